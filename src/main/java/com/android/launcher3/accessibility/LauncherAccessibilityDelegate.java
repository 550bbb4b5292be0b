package com.android.launcher3.accessibility;

import com.android.launcher3.CellLayout;

/**
 * The accessibility actions of the launcher's items.
 */
public class LauncherAccessibilityDelegate {

    /**
     * A view that items can be dragged out of through the accessibility actions.
     */
    public interface AccessibilityDragSource {
        void startDrag(CellLayout.CellInfo info, boolean accessible);
    }
}
