package com.android.launcher3;

import android.view.View;

import java.util.List;

/**
 * Where a drag starts: the workspace, the hotseat, a folder, the all-apps list, a popup or a
 * menu. It hears how the drag ended.
 */
public interface DragSource {

    /**
     * The scale of the icon that the drag view shows, relative to a workspace icon.
     */
    float getIntrinsicIconScaleFactor();

    /**
     * Called once the drag is over, with the view that took the drop (null when none did).
     */
    void onDropCompleted(View target, List<DropTarget.DragObject> dragObjects, boolean isFlingToDelete, boolean success);
}
