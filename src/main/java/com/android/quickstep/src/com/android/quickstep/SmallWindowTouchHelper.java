package com.android.quickstep.src.com.android.quickstep;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.os.UserManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.android.systemui.shared.system.ActivityManagerWrapper;

/**
 * The touch regions of the gestures: the strip at the bottom of the screen where a swipe up
 * starts, its two corners (the assistant), and the four edge zones where a swipe that is
 * dragged there turns the app into a small floating window.
 */
public class SmallWindowTouchHelper {

    /** The share of the screen's width or height that each small-window edge zone takes. */
    private static final float EDGE_ZONE = 0.2f;

    private final Context context;
    private final PointF downPoint = new PointF();
    private int navBarGestureHeight;
    private int screenWidth;
    private int screenHeight;
    private boolean touchInProgress;

    public SmallWindowTouchHelper(Context context) {
        this.context = context;
        updateGestureTouchRegions();
    }

    /** Reads the screen size and the navigation bar's gesture height again. */
    public void updateGestureTouchRegions() {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        int id = res.getIdentifier("navigation_bar_gesture_height", "dimen", "android");
        navBarGestureHeight = id != 0 ? res.getDimensionPixelSize(id) : (int) (48 * dm.density);
    }

    public void setNavBarGestureHeight(int height) {
        navBarGestureHeight = height;
    }

    public void updateTouchState(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downPoint.set(ev.getX(), ev.getY());
            touchInProgress = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchInProgress = false;
        }
    }

    public boolean isInSwipeUpTouchRegion(MotionEvent ev) {
        return isPointerInside(ev, 0);
    }

    /** Whether the pointer at the index touches the strip where a swipe up starts. */
    public boolean isPointerInside(MotionEvent ev, int pointerIndex) {
        float y = ev.getY(pointerIndex);
        return y >= screenHeight - navBarGestureHeight && y <= screenHeight;
    }

    /** The corners of the swipe-up strip, each as wide as two strips are high. */
    public boolean isInAssistantRegion(MotionEvent ev) {
        float x = ev.getX();
        int corner = navBarGestureHeight * 2;
        return isInSwipeUpTouchRegion(ev) && (x < corner || x > screenWidth - corner);
    }

    public boolean isInLeftTouchRegion(MotionEvent ev) {
        return ev.getX() < screenWidth * EDGE_ZONE;
    }

    public boolean isInRightTouchRegion(MotionEvent ev) {
        return ev.getX() > screenWidth * (1 - EDGE_ZONE);
    }

    public boolean isInTopTouchRegion(MotionEvent ev) {
        return ev.getY() < screenHeight * EDGE_ZONE;
    }

    public boolean isInBottomTouchRegion(MotionEvent ev) {
        return ev.getY() > screenHeight * (1 - EDGE_ZONE) && ev.getY() < screenHeight - navBarGestureHeight;
    }

    /** Small windows are offered when the device runs free-form windows and not for a child. */
    public boolean isEnabled() {
        return getThunderBackEnabled() && !getIsChildMode();
    }

    public boolean getThunderBackEnabled() {
        return ActivityManagerWrapper.getInstance().supportsFreeformMultiWindow(context);
    }

    /** Whether the current user is a restricted (child's) profile. */
    public boolean getIsChildMode() {
        UserManager userManager = context.getSystemService(UserManager.class);
        return userManager != null && userManager.isRestrictedProfile();
    }

    public void reset() {
        touchInProgress = false;
        downPoint.set(0, 0);
    }
}
