package com.android.launcher3;

import android.view.View;

import java.util.List;

/**
 * Hears how a drag out of a list ended.
 */
public interface DragEndListener {

    void onDragEnd(View target, List<DragController.DragItem> dragItems, boolean deleted, boolean success);
}
