package com.android.launcher3;

import android.graphics.Rect;

import com.android.launcher3.accessibility.DragViewStateAnnouncer;

import java.util.List;

/**
 * A view that can take dragged items: the workspace, the hotseat, a folder, the drop bars.
 * A multi-selection drag carries one {@link DragObject} per selected item.
 */
public interface DropTarget {

    /**
     * One dragged item: where it is, the view that follows the finger and what it carries.
     */
    class DragObject {
        public int x = -1;
        public int y = -1;
        /** Where the touch was inside the drag view. */
        public int xOffset = -1;
        public int yOffset = -1;
        /** Whether the drag has ended (the drop or the cancel was handled). */
        public boolean dragComplete = false;
        public DragView dragView = null;
        public Object dragInfo = null;
        public DragSource dragSource = null;
        /** Set by the target that already took care of the drag view on drop. */
        public boolean dropHandled = false;
        /** Whether the drag came from outside the launcher's own touch stream. */
        public boolean isExternal = false;
        /** Whether the drag view is removed by the target's own animation. */
        public boolean deferDragViewCleanupPostAnimation = true;
        public DragViewStateAnnouncer accessibilityAnnouncer;
        /** Whether the drag view stays on screen after the drag (a target animates it away). */
        public boolean keepDragView = false;
        /** Whether the item goes back where it came from (a fling or a refused drop). */
        public boolean returnToSource = false;
        /** Cleared by a target that let the drop fall through, so the item shows where it was. */
        public boolean accepted = true;
        /** The target the drag is over now; a target that the drag leaves reads where it went. */
        public DropTarget dropTarget;
        /** Whether the drag was started from the accessibility actions. */
        public boolean accessibleDrag;
        /** The list item that this drag carries, when it came from a list. */
        public DragController.DragItem dragItem;

        /**
         * The centre of the drag view in drag layer coordinates.
         */
        public float[] getPosition(float[] recycle) {
            float[] res = recycle == null ? new float[2] : recycle;
            int w = dragView != null ? dragView.getMeasuredWidth() : 0;
            int h = dragView != null ? dragView.getMeasuredHeight() : 0;
            res[0] = x - xOffset + w / 2f;
            res[1] = y - yOffset + h / 2f;
            return res;
        }

        public DragObject() {
        }
    }

    boolean isDropEnabled();

    void onDrop(List<DragObject> dragObjects);

    void onDragEnter(List<DragObject> dragObjects);

    void onDragOver(List<DragObject> dragObjects);

    void onDragExit(List<DragObject> dragObjects);

    boolean acceptDrop(List<DragObject> dragObjects);

    void prepareAccessibilityDrop();

    /**
     * The target's bounds in drag layer coordinates, written into outRect.
     */
    void getHitRectRelativeToDragLayer(Rect outRect);
}
