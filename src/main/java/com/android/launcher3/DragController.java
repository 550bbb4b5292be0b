/*
 * Runs launcher drags of one or many items. startDrag or startDragWithoutView creates a DragObject
 * with its DragView, notifies DragListeners and marks the drag running; after that,
 * handleInterceptTouch and handleTouchEvent feed each clamped touch into updateDragPosition. That
 * path moves every drag view, finds the topmost enabled DropTarget under the point, sends enter,
 * over and exit calls, and arms a delayed ScrollRunnable when the finger rests in an edge zone. On
 * release the items are either flung onto the fling target or dropped at the point, and the
 * DragSource hears the result through onDropCompleted. clearDragState then removes the views,
 * fires onDragEnd and empties the shared dragObjects list, while the multi-select helper is kept
 * in step at each stage.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import com.android.launcher3.accessibility.DragViewStateAnnouncer;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.util.TouchController;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.folder.FolderIcon;

import app.log.UtilLog;
import app.systembar.ScreenUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/*
 *描述：桌面拖动控制器
 */
public class DragController implements TouchController {
    /**
     * One entry per dragged item, with several entries in a multi-select drag. The list is shared
     * with the multi-select helper through setDragObjects. Entries are removed only by
     * clearDragState or by removeMatchingItems.
     */
    private final ArrayList<DropTarget.DragObject> dragObjects;
    private InputMethodManager inputMethodManager;
    /**
     * True from startDrag or startDragWithoutView until clearDragState. handleTouchEvent ignores
     * every event while it is false.
     */
    private boolean dragging;
    private View moveHandlerView;
    private View scrollView;
    /**
     * Target tried first on release when the finger was flung. It is set through setFlingTarget;
     * while it is null, getFlingTargetVector returns null and no fling drop happens.
     */
    private DropTarget flingTarget;
    /**
     * Target that last got onDragEnter. updateDropTarget compares the new target against it to
     * choose between enter, exit and over calls.
     */
    private DropTarget currentDropTarget;
    /**
     * Copied from the startDrag argument. While it is true, both touch handlers return false
     * without looking at the event, and new drag objects are centred on the bitmap and flagged as
     * external.
     */
    private boolean touchBlocked;

    /**
     * Compared with the dragAction of startDragFromView; on a match the source view is set to
     * GONE. The field is static, so every controller instance shares it.
     */
    public static int hideIndex;

    /**
     * Distance in pixels the finger must travel from the down point before startMoving fires. It
     * is static and is overwritten by each constructor call.
     */
    public static float dragThreshold;

    /**
     * Minimum fling speed in pixels per second, scaled from the config value by screen density;
     * for example, 200 at density 2.5 gives 500.
     */
    protected int flingMinVelocity;

    /**
     * Builds the empty lists and reusable buffers. lastUpTime starts at -1, so getDropTime has a
     * marker before any release. The scroll zone width adds the waterfall left-edge size to the
     * dimension. The velocity tracker is obtained here, and again lazily after each recycle.
     */
    public DragController(Launcher launcher) {
        dragObjects = new ArrayList<>();
        hiddenDragViews = new ArrayList<>();
        dropTargets = new ArrayList<>();
        dragListeners = new ArrayList<>();
        hitRect = new Rect();
        tempLocation = new int[2];
        dragSource = null;
        scrollState = 0;
        scrollRunnable = new ScrollRunnable();
        lastTouchCoords = new int[2];
        lastUpTime = -1L;
        dragDistance = 0;
        clampedCoords = new int[2];
        visibleRect = new Rect();
        Resources resources = launcher.getResources();
        this.launcher = launcher;
        handler = new Handler();
        scrollZoneWidth = resources.getDimensionPixelSize(com.transsion.itel.launcher.R.dimen.scroll_zone) + ScreenUtils.getWaterfallLeftEdgeSize(launcher);
        velocityTracker = VelocityTracker.obtain();
        float density = resources.getDisplayMetrics().density;
        flingMinVelocity = (int) (resources.getInteger(com.transsion.itel.launcher.R.integer.config_flingToDeleteMinVelocity) * density);
        boolean layoutRtl = Utilities.isRtl(resources);
        isLayoutRtl = layoutRtl;
        // In left-to-right layouts the left edge uses direction 0 and the right edge uses 1; RTL
        // swaps them. The XOR keeps the two codes always different.
        leftDirection = layoutRtl ? 1 : 0;
        rightDirection = leftDirection ^ 1;
        dragThreshold = resources.getDimension(com.transsion.itel.launcher.R.dimen.drag_threshold);
    }

    private final boolean isLayoutRtl;

    /**
     * Raw screen position of the previous move event. handleTouchEvent compares against it to set
     * hasMoved, and resetRegistration puts it back to 0.
     */
    private float lastRawX;
    private float lastRawY;
    private boolean hasMoved;

    /**
     * Both TouchController callbacks decline every event; the drag handling is done in
     * handleInterceptTouch and handleTouchEvent.
     */
    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Decides whether the drag layer takes the touch stream: it returns true once a drag runs, or
     * for a second finger during a gesture in progress. A release ends any running drag here,
     * either as a fling onto the fling target or as a drop at the clamped point. It then clears
     * drag state even when no drag was running. A cancel calls cancelDrag.
     */
    public boolean handleInterceptTouch(MotionEvent ev) {
        if (touchBlocked) {
            return false;
        } else {
            addVelocityMovement(ev);
            int action;
            action = ev.getAction();
            // Clamping into the drag layer's visible rect keeps drop lookup and scroll zones from
            // ever seeing a point outside the layer.
            final int[] dragLayerXY = clampToVisibleRect(ev.getX(), ev.getY());
            int dragLayerX = dragLayerXY[0];
            int dragLayerY = dragLayerXY[1];
            // A second pointer going down before a drag starts may belong to a running gesture
            if (!dragging && (action & 255) == 5) {
                Launcher launcher = this.launcher;
                if (launcher != null && this.launcher.getGestureController() != null) {
                    if (this.launcher.getGestureController().isGestureInProgress()) {
                        return true;
                    }
                }
            }
            // Case values follow MotionEvent: 0 is down, 1 is up and 3 is cancel.
            switch (action) {
                case 0:
                    // The down point recorded here is what a later startDrag uses to measure the
                    // finger's offset inside the dragged view.
                    downX = dragLayerX;
                    downY = dragLayerY;
                    currentDropTarget = null;
                    break;
                case 1:
                    // Stored for getDropTime, which reports it once dragging is false.
                    lastUpTime = System.currentTimeMillis();
                    // dragEnding stays set if clearDragState keeps every drag view, so finishDrag
                    // can send onDragEnd later.
                    dragEnding = true;
                    if (dragging) {
                        // A non-null vector means three things hold: a fling target exists, it
                        // accepts the items, and the release velocity points upward within 35
                        // degrees.
                        PointF vec = this.getFlingTargetVector(dragSource);
                        if (vec != null) {
                            dropOnFlingToCreateFolder();
                        } else {
                            dropAtPoint(dragLayerX, dragLayerY);
                        }
                    }
                    clearDragState();
                    break;
                case 3:
                    cancelDrag();
            }
            return dragging;
        }
    }

    @Override
    public boolean onControllerTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Obtains a new tracker lazily, because clearDragState recycles and nulls it at the end of
     * each drag.
     */
    private void addVelocityMovement(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    /**
     * Handles the touch stream while a drag runs and returns true to consume every event; outside
     * a drag, or while touchBlocked, it returns false. Move and up events update the drag position
     * and start moving once the finger passes dragThreshold. An up event drops the items and a
     * cancel abandons them.
     */
    public boolean handleTouchEvent(MotionEvent ev) {
        if (dragging && !touchBlocked) {
            addVelocityMovement(ev);
            int action = ev.getAction();
            final int[] dragLayerXY = clampToVisibleRect(ev.getX(), ev.getY());
            int dragLayerX = dragLayerXY[0];
            int dragLayerY = dragLayerXY[1];
            switch (action) {
                case 0:
                    downX = dragLayerX;
                    downY = dragLayerY;
                    // A down inside either edge zone schedules a page scroll after 800 ms
                    // directly. It sets scrollState to 1 so that updateAutoScroll, reached through
                    // updateDragPosition below, does not post a second one. scrollView must
                    // already be set through setScrollView.
                    if (dragLayerX < scrollZoneWidth || dragLayerX > scrollView.getWidth() - scrollZoneWidth) {
                        scrollState = 1;
                        handler.postDelayed(scrollRunnable, 800L);
                    } else {
                        scrollState = 0;
                    }

                    updateDragPosition(dragLayerX, dragLayerY);
                    break;
                case 1:
                    // The helper gets the current list before the drop so it can act on every
                    // dragged item.
                    launcher.getMultiSelectHelper().setDragObjects(dragObjects);
                    updateDragPosition(dragLayerX, dragLayerY);
                    // An up that crosses the threshold still fires onMovingStart before the drop
                    // runs.
                    if (!movingStarted) {
                        // For example, a step from down (100,100) to (106,108) is 10 px. That
                        // starts moving only if dragThreshold is below 10.
                        if (Math.hypot((double) (dragLayerX - downX), (double) (dragLayerY - downY)) > (double) dragThreshold) {
                            startMoving();
                        }
                    }

                    // The pending edge scroll is removed before the drop, so no page change can
                    // run after the items have been handed to a target.
                    handler.removeCallbacks(scrollRunnable);
                    dragEnding = true;
                    if (dragging) {
                        PointF dropTargetVector = this.getFlingTargetVector(dragSource);
                        if (dropTargetVector != null) {
                            dropOnFlingToCreateFolder();
                        } else {
                            dropAtPoint(dragLayerX, dragLayerY);
                        }
                    }
                    clearDragState();
                    break;
                case 2:
                    // hasMoved is true only when both raw coordinates changed; a purely horizontal
                    // or purely vertical step leaves it false.
                    hasMoved = lastRawX != ev.getRawX() && lastRawY != ev.getRawY();
                    lastRawX = ev.getRawX();
                    lastRawY = ev.getRawY();

                    updateDragPosition(dragLayerX, dragLayerY);
                    if (!movingStarted) {
                        if (Math.hypot((double) (dragLayerX - downX), (double) (dragLayerY - downY)) > (double) dragThreshold) {
                            startMoving();
                        }
                    }
                    break;
                case 3:
                    dragEnding = true;
                    handler.removeCallbacks(scrollRunnable);
                    cancelDrag();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called for each down, move and up during a drag. The target lookup runs first because it
     * fills tempLocation with target-local coordinates, which are then copied into every drag
     * object while each view follows the raw point. dragDistance adds the straight-line step from
     * the previous point, truncated to int after adding; for example, (100,100) to (103,104) adds
     * 5. updateAutoScroll uses that total to choose its delay.
     */
    private void updateDragPosition(int x, int y) {
        DropTarget dropTarget;
        dropTarget = findDropTargetAt(x, y, tempLocation);
        for (DropTarget.DragObject dragObject : dragObjects) {
            dragObject.dragView.moveTo(x, y);
            dragObject.x = tempLocation[0];
            dragObject.y = tempLocation[1];
        }
        updateDropTarget(dropTarget);
        dragDistance = (int) ((double) dragDistance + Math.hypot((double) (lastTouchCoords[0] - x), (double) (lastTouchCoords[1] - y)));
        lastTouchCoords[0] = x;
        lastTouchCoords[1] = y;
        updateAutoScroll(x, y);
    }

    /**
     * Computes velocity in pixels per second, capped at the system's maximum fling speed. A vector
     * is returned only when the Y velocity is below flingMinVelocity and the angle to straight up
     * (0,-1) is at most 35 degrees. For example, (0,-2000) has angle 0 and is returned, while
     * (1000,-1000) has 45 degrees and gives null.
     */
    private PointF getFlingVector(DragSource source) {
        ViewConfiguration configuration = ViewConfiguration.get(launcher.getApplicationContext());
        velocityTracker.computeCurrentVelocity(1000, configuration.getScaledMaximumFlingVelocity());
        if ((float) flingMinVelocity > velocityTracker.getYVelocity()) {
            PointF vel = new PointF(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
            PointF upVec = new PointF(0.0F, -1.0F);
            // angle between the fling velocity and the upward direction
            float theta = (float) Math.acos((vel.x * upVec.x + vel.y * upVec.y) / (vel.length() * upVec.length()));
            return theta <= Math.toRadians(35.0D) ? vel : null;
        } else {
            return null;
        }
    }

    /**
     * Returns null unless a fling target is set and accepts the current drag objects; only then is
     * the release velocity examined.
     */
    private PointF getFlingTargetVector(DragSource source) {
        if (flingTarget == null) {
            return null;
        } else if (!flingTarget.acceptDrop(dragObjects)) {
            return null;
        } else {
            return getFlingVector(source);
        }
    }

    /**
     * Nulls the field after recycling so that addVelocityMovement knows to obtain a fresh tracker.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
    /**
     * Drag views that showDragViews set to GONE, stored in order of descending drag-object index.
     * showHiddenView reveals them again one at a time.
     */
    private final ArrayList<DragView> hiddenDragViews;

    /**
     * Lays out the stack of drag views for a multi-item drag. Walking from the last object to the
     * first, it shows any view not yet attached at the down point, keeps the first three and last
     * three visible with staggered move delays, and hides the rest. With 8 objects the counter
     * starts at 6: indices 7, 6 and 5 get 150, 120 and 90 ms, indices 4 and 3 are hidden, and
     * indices 2, 1 and 0 get 60, 30 and 0 ms.
     */
    private void showDragViews() {
        // Starting from an empty list keeps hiddenDragViews holding only the views hidden in this
        // pass.
        clearHiddenViews();

        int size = dragObjects.size();
        int lastRange = Math.min(size, 6);
        for (int i = size - 1; i >= 0; i--) {
            DragView dragView = dragObjects.get(i).dragView;
            if (dragView.getParent() == null) {
                dragView.show(downX, downY);
            }
            // only the first three and the last three drag views stay visible
            if (i < 3 || i >= size - 3) {
                dragView.setDelayMove(--lastRange * 30);
                dragView.setVisibility(View.VISIBLE);
            } else {
                hiddenDragViews.add(dragView);
                dragView.setVisibility(View.GONE);
            }

        }
    }

    public void clearHiddenViews() {
        hiddenDragViews.clear();
    }

    /**
     * A null handle on either side counts as a match. So items without a user, or a null user
     * argument, always match.
     */
    private boolean isSameUser(UserHandleCompat user1,UserHandleCompat user2){
        if(user1!=null&&user2!=null){
            return user1.equals(user2);
        }
        return true;
    }
    /**
     * Sends the target callbacks for the current point. A new target gets onDragEnter after the
     * old one gets onDragExit, every call with a target ends in onDragOver, and leaving all
     * targets sends onDragExit to the previous one. Each drag object's dropTarget field is
     * rewritten only when switching directly from one target to another.
     */
    private void updateDropTarget(DropTarget dropTarget) {
        if (dropTarget != null) {
            if (currentDropTarget != dropTarget) {
                if (currentDropTarget != null) {
                    Iterator<DropTarget.DragObject> iterator = dragObjects.iterator();
                    while (iterator.hasNext()){
                        iterator.next().dropTarget = dropTarget;
                    }
                    currentDropTarget.onDragExit(dragObjects);
                }

                dropTarget.onDragEnter(dragObjects);
            }
            dropTarget.onDragOver(dragObjects);
        } else {
            if (currentDropTarget != null) {
                currentDropTarget.onDragExit(dragObjects);
            }
        }
        currentDropTarget = dropTarget;
    }

    private void dropAtPoint(float x, float y) {
        UtilLog.debug("DragController multipleChoice-->drop() 2 params starts");
        dropWithTarget(x, y, null);
    }

    /**
     * Drops every drag object on the given target, or on the topmost target at (x, y) when none is
     * given. tempLocation holds target-local coordinates only after a successful lookup; with a
     * passed-in target it keeps the values from the last lookup. The target always gets onDragExit
     * before acceptDrop. dragSource must be non-null here, and it hears the result with the target
     * view or null.
     */
    private void dropWithTarget(float x, float y, DropTarget target) {
        UtilLog.debug("DragController multipleChoice-->drop() 3 params starts");

        DropTarget dropTarget = target;
        int[] touchCoords = this.tempLocation;
        if (dropTarget == null) {
            dropTarget = findDropTargetAt((int) x, (int) y, touchCoords);
        }
        // Target and source receive a fresh list rather than dragObjects itself, so changes to
        // dragObjects during their callbacks leave that list intact.
        ArrayList<DropTarget.DragObject> dragObjectsList = new ArrayList(dragObjects.size());
        ArrayList<DropTarget.DragObject> dragObjectsCopy = new ArrayList(dragObjects);
        boolean success = false;
        Iterator iterator = dragObjectsCopy.iterator();
        while (true) {
            if (iterator.hasNext()) {
                DropTarget.DragObject dragObject = (DropTarget.DragObject) iterator.next();
                dragObject.x = touchCoords[0];
                dragObject.y = touchCoords[1];
                if (dropTarget != null) {
                    // dropHandled is set on each object whenever a target was found, even if the
                    // target then refuses the drop.
                    dragObject.dropHandled = true;
                }
                dragObjectsList.add(dragObject);
            } else {
                break;
            }
        }
        if (dropTarget != null) {
            dropTarget.onDragExit(dragObjectsList);
            if (dropTarget.acceptDrop(dragObjectsList)) {
                UtilLog.debug("DragController multipleChoice-->drop() acceptDroped");
                dropTarget.onDrop(dragObjectsList);
                success = true;
            }
        }
        dragSource.onDropCompleted((View) dropTarget, dragObjectsList, false, success);
        launcher.getMultiSelectHelper().onDropCompleted();
    }

    /**
     * Runs only after getFlingTargetVector returned a vector, which guarantees flingTarget is
     * non-null. The previous hover target gets onDragExit unless it is the fling target. Each
     * object is marked to return to its source, not keep its view, and count as handled before the
     * fling target is asked to accept. The source is told the drop was a fling.
     */
    private void dropOnFlingToCreateFolder() {
        UtilLog.debug("DragController multipleChoice-->dropOnFlingToCreateFolder() starts");

        if (currentDropTarget != null && flingTarget != currentDropTarget) {
            currentDropTarget.onDragExit(dragObjects);
        }
        int size = dragObjects.size();
        boolean successDrop = false;
        if(size!=0){
            for (DropTarget.DragObject obj:dragObjects){
                obj.keepDragView=false;
                obj.returnToSource=true;
                obj.dropHandled=true;
            }
        }

        if (flingTarget.acceptDrop(dragObjects)) {
            flingTarget.onDrop(dragObjects);
            successDrop = true;
        }

        if (dragSource != null) {
            dragSource.onDropCompleted((View) flingTarget,dragObjects, true, successDrop);
            launcher.getMultiSelectHelper().onDropCompleted();
        }
    }

    /**
     * Ends a drag and always recycles the velocity tracker. onDragEnd fires at once when there
     * were no objects, or when at least one drag view was removed. When no view is removed,
     * dragEnding is left as it was, so finishDrag can send onDragEnd later. Each object's dragView
     * reference is cleared either way before the list is emptied.
     */
    private void clearDragState() {
        // With more than one dragged item the workspace clears its data first, even when no drag
        // is active.
        if(dragObjects.size()>1){
            launcher.getWorkspace().clearData();
        }
        if (dragging) {
            dragging = false;
            touchBlocked = false;
            cancelAutoScroll();
            boolean endDrag = dragObjects.isEmpty();
            if(!endDrag){
                for(DropTarget.DragObject dragObject:dragObjects){
                    DragView dg = dragObject.dragView;
                    if(dg!=null){
                        if(!dragObject.keepDragView){
                            dg.remove();
                            endDrag=true;
                        }
                        dragObject.dragView=null;
                    }
                }
            }
            if (endDrag) {
                ArrayList<DragListener> dragListenersList = new ArrayList(dragListeners);

                DragListener dragListener;
                // The for header fetches each listener in the body and calls onDragEnd in the
                // update step, after that fetch. A copy is iterated so listeners may unregister
                // inside the callback.
                for (Iterator<DragListener> iterator = dragListenersList.iterator(); iterator.hasNext(); dragListener.onDragEnd()) {
                    dragListener = iterator.next();
                }
                dragEnding = false;
            }
            dragObjects.clear();
            launcher.getMultiSelectHelper().onDragCleared();
        }
        recycleVelocityTracker();
    }

    /**
     * Writes the raw point into every drag object, then scans the registered targets from last
     * added to first, so later registrations win where targets overlap. The first enabled target
     * whose drag-layer hit rect contains the point is returned, and dropCoordinates is mapped into
     * that target's own coordinates. When none match, it returns null and leaves dropCoordinates
     * untouched.
     */
    private DropTarget findDropTargetAt(int x, int y, int[] dropCoordinates) {
        ArrayList<DropTarget.DragObject> dragObjectsList;
        if (dragObjects.size() != 0) {
            dragObjectsList = new ArrayList(dragObjects);
        } else {
            dragObjectsList = null;
        }
        if (dragObjectsList != null && !dragObjectsList.isEmpty()) {
            for (DropTarget.DragObject dragObject : dragObjectsList) {
                dragObject.x = x;
                dragObject.y = y;
            }
        }

        DropTarget topDropTarget = null;
        Rect dropHitRect = this.hitRect;
        ArrayList<DropTarget> targets = this.dropTargets;
        final int dropTargetAt = targets.size() - 1;
        for (int i = dropTargetAt; i >= 0; i--) {
            DropTarget candidate = targets.get(i);
            if (candidate.isDropEnabled()) {
                candidate.getHitRectRelativeToDragLayer(dropHitRect);
                if (dropHitRect.contains(x, y)) {
                    dropCoordinates[0] = x;
                    dropCoordinates[1] = y;
                    launcher.getDragLayer().mapCoordInSelfToDescendent((View) candidate, dropCoordinates);
                    topDropTarget = candidate;
                    break;
                }
            }
        }

        return topDropTarget;
    }

    private final int[] tempLocation;
    private int[] clampedCoords;
    private Rect visibleRect;

    /**
     * Clamps a point into the drag layer's visible rect, inclusive of the last pixel. With a rect
     * 1080 wide starting at 0, x 1200 becomes 1079 and x -5 becomes 0. The returned array is the
     * shared clampedCoords, which getRegistrationXY reads later, and the next call overwrites it.
     */
    private int[] clampToVisibleRect(float x, float y) {
        Launcher launcher = this.launcher;
        launcher.getDragLayer().getLocalVisibleRect(visibleRect);
        clampedCoords[0] = (int) Math.max((float) visibleRect.left, Math.min(x, (float) (visibleRect.right - 1)));
        clampedCoords[1] = (int) Math.max((float) visibleRect.top, Math.min(y, (float) (visibleRect.bottom - 1)));
        return clampedCoords;
    }

    private final ArrayList<DragListener> dragListeners;
    Launcher launcher;
    private final ArrayList<DropTarget> dropTargets;
    private Rect hitRect;
    /**
     * 0 while no edge scroll is armed and 1 once one is. It gates updateAutoScroll so that one
     * entry into a zone posts at most one scroll.
     */
    int scrollState;
    /**
     * Set on release or cancel; cleared once onDragEnd has been sent by clearDragState or
     * finishDrag.
     */
    private boolean dragEnding;
    private ScrollRunnable scrollRunnable;
    /**
     * Down point in drag-layer coordinates. startDrag measures the registration offset from it,
     * and showDragViews shows new views at it.
     */
    private int downX;
    private int downY;
    private Handler handler;

    DragSource dragSource;

    /**
     * Gives haptic feedback, re-shows the drag views at the down point, and re-runs the target and
     * scroll checks there.
     */
    public void restartDrag() {
        launcher.getDragLayer().performHapticFeedback(1);
        showDragViews();
        updateDragPosition(downX, downY);
    }

    /**
     * Posted by updateAutoScroll or handleTouchEvent when the finger rests in an edge zone. When
     * it runs, it pages in the stored direction (0 calls scrollLeft, anything else calls
     * scrollRight), resets scrollState and dragDistance, and sends the exit callbacks. It then
     * re-checks the last touch point, so a finger still in the zone arms the next page.
     */
    private final class ScrollRunnable implements Runnable {

        private int mDirection;

        ScrollRunnable() {

        }

        @Override
        public void run() {
            // When no scroll handler is set, nothing runs and scrollState stays 1.
            if (scrollHandler != null) {
                if (mDirection == 0) {
                    scrollHandler.scrollLeft();
                } else {
                    scrollHandler.scrollRight();
                }
                scrollState = 0;
                // With dragDistance back at 0, the immediate re-check below is under the touch
                // slop and so uses the 1000 ms delay.
                dragDistance = 0;
                scrollHandler.onExitScrollArea();
                launcher.getDragLayer().onExitScrollArea();
                if (isDragging()) {
                    updateAutoScroll(lastTouchCoords[0], lastTouchCoords[1]);
                }
            }
        }

        void setDirection(int direction) {
            mDirection = direction;
        }
    }

    /**
     * Last point given to updateDragPosition. It is used for the step distance, the edge-scroll
     * re-check and updateTargetAtLastTouch.
     */
    int[] lastTouchCoords;
    /**
     * Time of the last release in milliseconds, or -1 before any release or after resetLastUpTime.
     */
    long lastUpTime;
    /**
     * Pixels travelled since the last page scroll; reaching the window touch slop shortens the
     * edge-scroll delay.
     */
    int dragDistance;
    DragScroller scrollHandler;
    private VelocityTracker velocityTracker;
    /**
     * Edge zone width in pixels, including the waterfall left edge. Overview mode uses its own
     * dimension instead.
     */
    private int scrollZoneWidth;

    public boolean isDragging() {
        return dragging;
    }

    /**
     * False from startDrag until the finger passes dragThreshold, then true until the next
     * startDrag.
     */
    private boolean movingStarted;

    public boolean isMovingStarted() {
        return movingStarted;
    }

    /**
     * Removes shortcut items whose intent component is in componentNames, or whose package is in
     * packageNames, when the user matches. Each removed item leaves the multi-select helper, loses
     * its drag view, and is taken out through the iterator so the loop stays valid. Items that are
     * not ShortcutInfo, or that have no component, are kept. If nothing is left the drag is
     * cancelled; otherwise showDragViews recomputes which views stay visible.
     */
    public void removeMatchingItems(ArrayList<String> packageNames, HashSet<ComponentName> componentNames, UserHandleCompat user) {
        if (dragObjects.size() != 0) {
            Iterator<DropTarget.DragObject> iterator = dragObjects.iterator();
            launcher.getWorkspace();
            while (iterator.hasNext()) {
                DropTarget.DragObject dragObject = iterator.next();

                if (dragObject != null && (dragObject.dragInfo instanceof ShortcutInfo)) {
                    ShortcutInfo shortcutItem = (ShortcutInfo) dragObject.dragInfo;
                    if (shortcutItem != null) {
                        Intent intent = shortcutItem.intent;
                        if (intent != null) {
                            ComponentName componentName = intent.getComponent();
                            if (componentName != null) {
                                String packageName = componentName.getPackageName();
                                boolean removedFlag = false;
                                if (componentNames != null) {
                                    for (ComponentName com : componentNames) {
                                        if (componentName.equals(com) && isSameUser(shortcutItem.user, user)) {
                                            launcher.getMultiSelectHelper().removeItem(dragObject.dragInfo);
                                            DragView dragView = dragObject.dragView;
                                            if (dragView != null) {
                                                dragView.remove();
                                            }
                                            iterator.remove();
                                            removedFlag = true;
                                            break;
                                        }
                                    }
                                }
                                // The package check is skipped for an item already removed by
                                // component, so no item is removed twice.
                                if (!removedFlag && packageNames != null && packageNames.contains(packageName) && isSameUser(shortcutItem.user, user)) {
                                    launcher.getMultiSelectHelper().removeItem(dragObject.dragInfo);
                                    DragView dragView = dragObject.dragView;
                                    if (dragView != null) {
                                        dragView.remove();
                                    }
                                    iterator.remove();
                                }
                            }
                        }
                    }
                }
            }

            if (dragObjects.isEmpty()) {
                cancelDrag();
            } else {
                showDragViews();
            }
        }
    }

    /**
     * Removes the given view, if any. If a release or cancel left onDragEnd pending, it sends it
     * and clears the flag, so the event fires once.
     */
    public void finishDrag(DragView dragView) {
        if (dragView != null) {
            dragView.remove();
        }
        if (dragEnding) {
            ArrayList<DragListener> dragListenersList = new ArrayList(dragListeners);

            DragListener dragListener;
            for (Iterator<DragListener> iterator = dragListenersList.iterator(); iterator.hasNext(); dragListener.onDragEnd()) {

                dragListener = iterator.next();
            }

            dragEnding = false;
        }
    }

    /**
     * Empties the hidden-view list and removes the view of each listed object, so each listed
     * object must still hold a drag view. Any pending onDragEnd is then sent.
     */
    public void removeDragObjects(List<DropTarget.DragObject> removedDragObjects) {
        clearHiddenViews();
        if (removedDragObjects != null) {
            for (DropTarget.DragObject obj : removedDragObjects) {
                obj.dragView.remove();
            }
        }
        finishDrag(null);
    }

    public static int defaultDirection = 1;

    /**
     * Starts a drag of one item from a bitmap. Listeners hear onDragStart first unless drags are
     * suppressed. Then the drag is marked running, and a DragObject with its DragView is added and
     * handed to the multi-select helper. The registration offset is the down point minus the view
     * position: a touch at (300,500) on a view drawn at (260,440) gives (40,60). The view is shown
     * at the down point and the first position update runs, so a target under the finger gets
     * onDragEnter at once.
     */
    public DragView startDrag(View v, Bitmap b, int dragLayerX, int dragLayerY, DragSource source, Object dragInfo, int dragAction, Point dragOffset, Rect dragRegion, float initialDragViewScale, boolean touchBlocked) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) launcher.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        View currentFocus = launcher.getCurrentFocus();
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        ArrayList<DragListener> dragListeners = new ArrayList(this.dragListeners);
        Iterator<DragListener> dragListenerIterator = dragListeners.iterator();
        while (dragListenerIterator.hasNext()) {
            DragListener dragListener = dragListenerIterator.next();
            if(!launcher.isDragSuppressed()){
                dragListener.onDragStart(source, dragInfo, dragAction);
            }
        }
        final int registrationOffsetX = downX - dragLayerX;
        final int registrationOffsetY = downY - dragLayerY;
        int dragRegionLeft = dragRegion == null ? 0 : dragRegion.left;
        int dragRegionTop = dragRegion == null ? 0 : dragRegion.top;
        dragging = true;
        this.touchBlocked = touchBlocked;
        this.dragSource = source;
        DropTarget.DragObject dragObject = new DropTarget.DragObject();
        dragObject.dropHandled = false;
        DragView dragView = new DragView(launcher, b, registrationOffsetX, registrationOffsetY, 0, 0, b.getWidth(), b.getHeight(), initialDragViewScale);
        dragObject.dragView = dragView;
        dragView.setPivotScale(v, b, initialDragViewScale);
        // A blocked drag centres the item on the bitmap and marks it external. Otherwise the
        // offsets come from the down point, with only the region's left edge subtracted
        // horizontally, and an accessibility announcer is attached.
        if (this.touchBlocked) {
            dragObject.xOffset = b.getWidth() / 2;
            dragObject.yOffset = b.getHeight() / 2;
            dragObject.isExternal = true;
        } else {
            dragObject.xOffset = downX - (dragLayerX + dragRegionLeft);
            dragObject.yOffset = downY - dragLayerY;
            dragObject.accessibilityAnnouncer = DragViewStateAnnouncer.createFor(dragObject.dragView);
        }
        dragObject.dragSource = source;
        dragObject.dragInfo = dragInfo;
        dragObjects.add(dragObject);
        launcher.getMultiSelectHelper().setDragObjects(dragObjects);
        if (dragOffset != null) {
            dragView.setDragVisualizeOffset(new Point(dragOffset));
        }
        if (dragRegion != null) {
            dragView.setDragRegion(new Rect(dragRegion));
        }
        launcher.getDragLayer().performHapticFeedback(1);
        dragView.show(downX, downY);
        // Any press animation still running on the source view is cancelled.
        if (v instanceof BubbleTextView) {
            ((BubbleTextView) v).cancelPressAnimation();
        }
        if (v instanceof FolderIcon) {
            FolderIcon folderIcon = (FolderIcon) v;
            folderIcon.cancelPressAnimator();
        }
        if (v instanceof LauncherAppWidgetHostView) {
            LauncherAppWidgetHostView widgetHosterView = (LauncherAppWidgetHostView) v;
            widgetHosterView.cancelPressAnimator();
        }
        updateDragPosition(downX, downY);
        // Reset after the first position update, so onMovingStart needs a later event to cross the
        // threshold.
        movingStarted = false;
        return dragView;
    }

    /**
     * Sets movingStarted and sends onMovingStart to a copy of the listener list, so listeners may
     * unregister during the call.
     */
    public void startMoving() {
        movingStarted = true;
        ArrayList<DragListener> dragListeners = new ArrayList(this.dragListeners);
        Iterator<DragListener> dragListenerIterator = dragListeners.iterator();
        while (dragListenerIterator.hasNext()) {
            dragListenerIterator.next().onMovingStart();
        }
    }

    /**
     * Starts a drag from a view's position in the drag layer, after asking AbstractFloatingView to
     * close open floating views. The position is shifted by half the bitmap's growth under the
     * initial scale: a 100 px wide bitmap at scale 1.2 moves 10 px. dragRegion must not be null
     * here.
     */
    public void startDragFromView(View v, Bitmap b, DragSource source, Object dragInfo, Rect dragRegion, int dragAction, float initialDragViewScale) {
        int[] loc = this.tempLocation;
        launcher.getDragLayer().getLocationInDragLayer(v, loc);
        AbstractFloatingView.closeOpenViews(launcher, false, 64);
        int left = loc[0] + dragRegion.left;
        startDrag(v, b, ((int) (((float) b.getWidth() * initialDragViewScale - (float) b.getWidth()) / 2.0F)) + left, loc[1] + dragRegion.top + ((int) (((float) b.getHeight() * initialDragViewScale - (float) b.getHeight()) / 2.0F)), source, dragInfo, dragAction, null, null, initialDragViewScale, false);
        if (dragAction == hideIndex) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the down point without a touch event and forgets the hover target, so the next update
     * sends onDragEnter.
     */
    public void setDragOrigin(int x, int y) {
        downX = x;
        downY = y;
        currentDropTarget = null;
    }

    public void addDragListener(DragListener dragListener) {
        dragListeners.add(dragListener);
    }

    public void removeDragListener(DragListener dragListener) {
        dragListeners.remove(dragListener);
    }

    /**
     * Order matters: findDropTargetAt checks the most recently added target first.
     */
    public void addDropTarget(DropTarget dropTarget) {
        dropTargets.add(dropTarget);
    }

    public void removeDropTarget(DropTarget dropTarget) {
        dropTargets.remove(dropTarget);
    }


    void resetLastUpTime() {
        lastUpTime = -1L;
    }


    public void setScrollHandler(DragScroller scrollHandler) {
        this.scrollHandler = scrollHandler;
    }

    public void setFlingTarget(DropTarget v) {
        flingTarget = v;
    }

    /**
     * Key moves that no focused view handles are forwarded to this view by dispatchUnhandledMove.
     */
    void setMoveHandlerView(View v) {
        moveHandlerView = v;
    }

    /**
     * Must be set before a drag reaches handleTouchEvent or updateAutoScroll, which read its width
     * for the right edge zone.
     */
    public void setScrollView(View result) {
        this.scrollView = result;
    }

    /**
     * index counts from the end of hiddenDragViews. With hidden views stored as [from index 4,
     * from index 3], index 0 shows the view from drag index 3. Out-of-range indices do nothing.
     */
    public void showHiddenView(int index) {
        int size = hiddenDragViews.size();
        int realIndex=size-1-index;
        if (realIndex >= 0 && realIndex < size) {
            View view = hiddenDragViews.get(realIndex);

            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Abandons a running drag unless drags are suppressed, in which case nothing is cleared. The
     * hover target gets onDragExit, each object is marked to return to its source, and the source
     * hears a failed drop with a null target. clearDragState then runs even when no drag was
     * running.
     */
    public void cancelDrag() {
        if(launcher.isDragSuppressed()){
            return;
        }
        if (dragging) {
            ArrayList<DropTarget.DragObject> dragObjectsList = new ArrayList(dragObjects);
            if (currentDropTarget != null) {
                currentDropTarget.onDragExit(dragObjectsList);
            }
            if(dragObjectsList.size()!=0){
                for(DropTarget.DragObject object:dragObjectsList){
                    object.keepDragView=false;
                    object.returnToSource=true;
                    object.dropHandled=true;
                }
            }
            if (dragSource != null) {
                dragSource.onDropCompleted((View)null, dragObjectsList, false, false);
                launcher.getMultiSelectHelper().onDropCompleted();
            } else {
                LauncherLog.d("cancelDrag dragSource not inited. It's null!");
            }
        }
        clearDragState();
    }

    /**
     * Arms a page scroll when the point is inside an edge zone. The delay is 1000 ms until
     * dragDistance reaches the window touch slop, then 500 ms in overview mode or 800 ms
     * otherwise. A new post needs scrollState 0. The scroll handler may decline through
     * onEnterScrollArea; then scrollState stays 1 and nothing runs until the point leaves the
     * zone. Outside both zones, any pending scroll is cancelled. scrollHandler and scrollView must
     * be set.
     */
    void updateAutoScroll(int rawX, int rawY) {
        int slop = ViewConfiguration.get(launcher.getApplicationContext()).getScaledWindowTouchSlop();
        int delay = 1000;
        if (launcher.getWorkspace().isInOverviewMode()) {
            delay = dragDistance >= slop ? 500 : 1000;
        } else {
            delay = dragDistance >= slop ? 800 : 1000;
        }

        DragLayer dragLayer = launcher.getDragLayer();
        int zoneWidth = launcher.getWorkspace().isInOverviewMode() ? launcher.getResources().getDimensionPixelSize(com.transsion.itel.launcher.R.dimen.overview_scroll_zone) : scrollZoneWidth;
        if (rawX < zoneWidth) {
            if (scrollState == 0) {
                scrollState = 1;
                if (scrollHandler.onEnterScrollArea(rawX, rawY, leftDirection)) {
                    dragLayer.onEnterScrollArea(leftDirection);
                    scrollRunnable.setDirection(leftDirection);
                    handler.postDelayed(scrollRunnable, delay);
                }
            }
        } else if (rawX > scrollView.getWidth() - zoneWidth) {
            if (scrollState == 0) {
                scrollState = 1;
                if (scrollHandler.onEnterScrollArea(rawX, rawY, rightDirection)) {
                    dragLayer.onEnterScrollArea(rightDirection);
                    scrollRunnable.setDirection(rightDirection);
                    handler.postDelayed(scrollRunnable, delay);
                }
            }
        } else {
            cancelAutoScroll();
        }
    }

    /**
     * Direction codes passed to onEnterScrollArea and ScrollRunnable, fixed by the constructor
     * from the layout direction.
     */
    public int leftDirection;
    public int rightDirection;

    /**
     * Forgets the raw-move tracking and the registration of every drag view, so hasMovedSinceDown
     * and getRegistrationXY start over.
     */
    public void resetRegistration() {

        lastRawX = 0;
        lastRawY = 0;
        registrationXY = null;
        hasMoved = false;

        for (DropTarget.DragObject dragObject : dragObjects) {
            dragObject.dragView.setRegistrationXY(null);
        }
    }

    private float[] registrationXY;

    /**
     * Always removes a pending scroll. Only when a scroll was armed does it reset scrollState,
     * restore direction 1 and send the exit callbacks, so repeated calls send the exits once.
     */
    public void cancelAutoScroll() {
        handler.removeCallbacks(scrollRunnable);
        if (scrollState == 1) {
            scrollState = 0;
            scrollRunnable.setDirection(1);
            scrollHandler.onExitScrollArea();
            launcher.getDragLayer().onExitScrollArea();
        }
    }

    /**
     * Drops at the x and y held in the array, for accessibility: it updates hover state there,
     * lets the target prepare, drops, and clears the drag.
     */
    public void dropAccessibility(int[] motionEvent) {
        int[] touchCoords = this.tempLocation;
        DropTarget dropTarget = findDropTargetAt(motionEvent[0], motionEvent[1], touchCoords);

        for (DropTarget.DragObject dragObject : dragObjects) {
            dragObject.x = touchCoords[0];
            dragObject.y = touchCoords[1];
        }

        updateDropTarget(dropTarget);

        if (dropTarget != null) {
            dropTarget.prepareAccessibilityDrop();
        }
        dropAtPoint(motionEvent[0], motionEvent[1]);
        clearDragState();
    }

    /**
     * Works like startDrag, except the DragView is built and returned without being shown and no
     * first position update runs. The view is told whether multi-select mode is on. The offsets
     * subtract both region edges. When relativeDragCoordinate is given, it becomes a temporary
     * registration measured from the down point: down (300,500) and (280,450) give (20,50).
     */
    public DragView startDragWithoutView(Bitmap b, int dragLayerX, int dragLayerY, int[] relativeDragCoordinate, DragSource source, Object dragInfo, int dragAction, Point dragOffset, Rect dragRegion, float initialDragViewScale, boolean touchBlocked) {
        boolean canvas = launcher.getMultiSelectHelper().isMultiSelectMode();
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) launcher.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        View currentFocus = launcher.getCurrentFocus();
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        ArrayList<DragListener> dragListeners = new ArrayList(this.dragListeners);
        Iterator<DragListener> dragListenerIterator = dragListeners.iterator();
        while (dragListenerIterator.hasNext()) {
            DragListener dragListener = dragListenerIterator.next();
            if(!launcher.isDragSuppressed()){
                dragListener.onDragStart(source, dragInfo, dragAction);
            }
        }
        final int registrationX = downX - dragLayerX;
        final int registrationY = downY - dragLayerY;
        int dragRegionLeft = dragRegion == null ? 0 : dragRegion.left;
        int dragRegionTop = dragRegion == null ? 0 : dragRegion.top;
        dragging = true;
        this.touchBlocked = touchBlocked;
        this.dragSource = source;
        DropTarget.DragObject dragObject = new DropTarget.DragObject();
        dragObject.dropHandled = false;
        if (this.touchBlocked) {
            dragObject.xOffset = b.getWidth() / 2;
            dragObject.yOffset = b.getHeight() / 2;
            dragObject.isExternal = true;
        } else {
            dragObject.xOffset = downX - (dragLayerX + dragRegionLeft);
            dragObject.yOffset = downY - (dragLayerY + dragRegionTop);
        }
        dragObject.dragSource = source;
        dragObject.dragInfo = dragInfo;
        dragObjects.add(dragObject);
        launcher.getMultiSelectHelper().setDragObjects(dragObjects);
        int[] tempRegistration = relativeDragCoordinate;
        if (tempRegistration != null) {
            tempRegistration = new int[]{downX - relativeDragCoordinate[0], downY - relativeDragCoordinate[1]};
        } else {
            tempRegistration = null;
        }
        DragView dragView = new DragView(launcher, b, registrationX, registrationY, 0, 0, b.getWidth(), b.getHeight(), initialDragViewScale, canvas);
        dragObject.dragView = dragView;
        dragView.setTempRegistration(tempRegistration);
        if (dragOffset != null) {
            dragView.setDragVisualizeOffset(new Point(dragOffset));
        }
        if (dragRegion != null) {
            dragView.setDragRegion(new Rect(dragRegion));
        }
        return dragView;
    }

    /**
     * While a drag runs, every key event is claimed; the event itself is not inspected.
     */
    public boolean shouldHandleKey(KeyEvent event) {
        return dragging;
    }

    public boolean dispatchUnhandledMove(View focused, int direction) {
        return moveHandlerView != null && moveHandlerView.dispatchUnhandledMove(focused, direction);
    }

    /**
     * Re-runs the target lookup at the last touch point without moving any view. When no target
     * matches, the objects get whatever tempLocation already held.
     */
    public void updateTargetAtLastTouch() {

        int[] touchCoords = this.tempLocation;
        DropTarget dropTarget = findDropTargetAt(lastTouchCoords[0], lastTouchCoords[1], touchCoords);

        for (DropTarget.DragObject dragObject : dragObjects) {
            dragObject.x = touchCoords[0];
            dragObject.y = touchCoords[1];
        }

        updateDropTarget(dropTarget);
    }

    /**
     * Returns null when no drag objects exist.
     */
    public DragView getFirstDragView() {
        return dragObjects.isEmpty() ? null : dragObjects.get(0).dragView;
    }

    public boolean hasMovedSinceDown() {
        return hasMoved;
    }

    /**
     * Reports the current time while dragging; afterwards, the last release time or -1.
     */
    long getDropTime() {
        return dragging ? System.currentTimeMillis() : lastUpTime;
    }

    /**
     * Returns the last clamped touch point minus the registration of the last drag object's view,
     * when that registration is non-null. For example, touch (500,800) with registration (40,60)
     * gives (460,740). Every drag object must still hold its view. The same array is reused across
     * calls.
     */
    public float[] getRegistrationXY() {

        if (registrationXY == null) {
            registrationXY = new float[2];
        }

        float[] sRegRegistration = null;
        for (DropTarget.DragObject dragObject : dragObjects) {
            sRegRegistration = dragObject.dragView.getRegistrationXY();
        }

        float[] registrationXY = this.registrationXY;
        registrationXY[0] = (float) clampedCoords[0];
        registrationXY[1] = (float) clampedCoords[1];

        if (sRegRegistration != null) {
            registrationXY[0] -= sRegRegistration[0];
            registrationXY[1] -= sRegRegistration[1];
        }
        return registrationXY;
    }

    /**
     * Receives drag lifecycle events: onDragStart when a drag begins, onMovingStart once the
     * threshold is crossed, and onDragEnd from clearDragState or finishDrag.
     */
    public interface DragListener {
        void onDragStart(DragSource source, Object info, int dragAction);

        void onMovingStart();

        void onDragEnd();
    }

    /**
     * One item dragged out of a list, while its drop is pending.
     */
    public static class DragItem {
        public Object info;
        /**
         * Cleared only by cleanupDrag.
         */
        public boolean pending = true;

        public DragItem(Object info) {
            this.info = info;
        }
    }

    /**
     * Sources registered through addDragSource, each at most once.
     */
    private final ArrayList<DragSource> dragSources = new ArrayList<>();

    /**
     * Whether a drag runs or its drop still settles.
     */
    public boolean isActive() {
        return dragging || isSettling();
    }

    /**
     * Whether the drag view still flies to where it was dropped.
     */
    public boolean isSettling() {
        return launcher.getDragLayer() != null && launcher.getDragLayer().isAnimating();
    }

    /**
     * Forwards to showHiddenView; resetMultiDrag below likewise forwards to clearHiddenViews.
     */
    public void updateMultiDragView(int index) {
        showHiddenView(index);
    }

    public void resetMultiDrag() {
        clearHiddenViews();
    }

    /**
     * Forwards to updateTargetAtLastTouch.
     */
    public void forceTouchMove() {
        updateTargetAtLastTouch();
    }

    /**
     * Puts the items of a refused drop back where they came from.
     */
    public void onDropFailed(List<DropTarget.DragObject> dropObjects) {
        // Nothing is restored when the launcher has no workspace.
        if (launcher.getWorkspace() != null) {
            launcher.getWorkspace().restoreDraggedItems(dropObjects);
        }
    }

    public void addDragSource(DragSource source) {
        if (!dragSources.contains(source)) {
            dragSources.add(source);
        }
    }

    /**
     * Marks the item as no longer pending; null is ignored.
     */
    public void cleanupDrag(DragItem item) {
        if (item != null) {
            item.pending = false;
        }
    }

    /**
     * Takes the wallpaper blur of a popup away once the popup is closed.
     */
    public void restoreBlur(long duration) {
        // The argument is true only when duration is 0; with no blur helper nothing happens.
        if (launcher.gaussianHelper != null) {
            launcher.gaussianHelper.finishWpGaussian(duration == 0L);
        }
    }
}
