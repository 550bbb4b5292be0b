/*
 * Turns two-finger touch points into pinch and spread decisions and progress values, then moves
 * the workspace between its normal and overview layouts by interpolating between two
 * TransitionState snapshots. Callers pass each finger's down and current points. The classifiers
 * and progress methods only measure distances, while applyProgress writes scale, translation and
 * alpha to the workspace, its cell layouts, the page indicator, the drag-layer panel and the
 * wallpaper layout. One of the initStatesAndShow methods must run first, because applyProgress
 * does nothing until both states exist.
 */
package com.transsion.xlauncher.gesture;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.launcher3.CellLayout;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAnimUtils;
import com.android.launcher3.Utilities;
import com.android.launcher3.ViewAlphaUtils;
import com.android.launcher3.Workspace;
import com.android.launcher3.WorkspaceScreenPage;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.FreezerFolderController;

import app.launcher.util.SystemBarUtils;

import org.jetbrains.annotations.NotNull;

public class GestureTransitionController {
    private final Launcher launcher;

    private final Workspace workspace;

    private final FreezerFolderController overlayHost;

    /**
     * Mirrors whether the workspace was last put in overview mode, so that setOverviewMode is
     * called only when the switch point is crossed.
     */
    boolean overviewActive = false;

    private TransitionState overviewState;

    private TransitionState normalState;

    /**
     * Minimum starting finger separation for a pinch. Half of it is also the displacement an axis
     * needs before getFlingVelocity gives it a direction.
     */
    private float pinchMinDistance;

    /**
     * Scaled system touch slop: the change in separation that counts as a real pinch or spread
     * rather than jitter.
     */
    private float touchSlop;

    public GestureTransitionController(@NotNull Launcher launcher) {
        this.launcher = launcher;
        workspace = launcher.getWorkspace();
        overlayHost = launcher.getFreezerFolderController();
        pinchMinDistance = launcher.getResources().getDimension(R.dimen.gesture_follow_hands_pinch_in_min_distance);
        touchSlop = (float) ViewConfiguration.get(launcher.getApplicationContext()).getScaledTouchSlop();
    }

    private float distance(@NotNull PointF point1, @NotNull PointF point2) {
        float dx = point1.x - point2.x;
        float dy = point1.y - point2.y;
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    private float magnitude(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * A point with either coordinate exactly 0 counts as unset, so a touch lying exactly on the
     * left or top edge is rejected as well.
     */
    private boolean isInvalidPoint(PointF point) {
        if (point == null || point.x == 0f || point.y == 0f) {
            return true;
        }

        return false;
    }

    /**
     * dir holds -1, 0 or 1 per axis. After velocities under the threshold are zeroed, an axis
     * passes when its velocity is zero or has the opposite sign to dir, and every nonzero axis
     * must pass. With dir {0, 0} the last branch matches neither sign and returns false.
     */
    private boolean isSwipeDirection(int[] dir, float[] velocity) {
        float velocityThreshold = launcher.getResources().getDimensionPixelSize(R.dimen.gesture_restore_velocity_judgment_value);
        // Velocities below the threshold count as no movement on that axis
        float velocityX = velocity[0];
        float velocityY = velocity[1];
        if (Math.abs(velocityX) < velocityThreshold) {
            velocityX = 0;
        }
        if (Math.abs(velocityY) < velocityThreshold) {
            velocityY = 0;
        }
        boolean isXSameDir = false;
        boolean isYSameDir = false;
        if (dir[0] != 0 && dir[1] != 0) {
            isXSameDir = dir[0] < 0 && velocityX >= 0 || dir[0] > 0 && velocityX <= 0;
            isYSameDir = dir[1] < 0 && velocityY >= 0 || dir[1] > 0 && velocityY <= 0;
            return isXSameDir && isYSameDir;
        } else if (dir[0] != 0) {
            isXSameDir = dir[0] < 0 && velocityX >= 0 || dir[0] > 0 && velocityX <= 0;
            return isXSameDir;
        } else {
            isYSameDir = dir[1] < 0 && velocityY >= 0 || dir[1] > 0 && velocityY <= 0;
            return isYSameDir;
        }
    }

    /**
     * Counterpart of isSwipeDirection with no threshold. Each nonzero axis passes when its
     * velocity is zero or shares dir's sign, and dir {0, 0} again returns false.
     */
    private boolean isOppositeDirection(int[] dir, float[] velocity) {
        boolean isOpposite = false;
        boolean isXOppositeDir = false;
        boolean isYOppositeDir = false;
        if (dir[0] != 0 && dir[1] != 0) {
            isXOppositeDir = dir[0] < 0 && velocity[0] <= 0 || (dir[0] > 0 && velocity[0] >= 0);
            isYOppositeDir = dir[1] < 0 && velocity[1] <= 0 || (dir[1] > 0 && velocity[1] >= 0);
            isOpposite = isXOppositeDir && isYOppositeDir;
            return isOpposite;
        } else if (dir[0] != 0) {
            isXOppositeDir = dir[0] < 0 && velocity[0] <= 0 || (dir[0] > 0 && velocity[0] >= 0);
            isOpposite = isXOppositeDir;
            return isOpposite;
        } else {
            isYOppositeDir = dir[1] < 0 && velocity[1] <= 0 || (dir[1] > 0 && velocity[1] >= 0);
            isOpposite = isYOppositeDir;
            return isOpposite;
        }
    }

    /**
     * Returns a positive speed when the velocities agree with the swipe directions taken from the
     * earlier displacement, and a negative speed when they agree with the opposite directions.
     * Otherwise it returns 0. Velocity arrays are read as {x, y}.
     */
    public float getFlingVelocity(@NotNull PointF oldDownPoint, @NotNull PointF oldCurrPoint,
                                                          float[] oldVelocity, float[] newVelocity) {
        float ret = 0f;
        int[][] dir = new int[2][2];
        float temp = pinchMinDistance / 2;

        // For example, oldDx of +80 with a 100 px minimum clears the 50 px bar, giving oldDir x =
        // -1 and newDir x = +1. Below the bar the axis stays 0.
        float oldDx = oldCurrPoint.x - oldDownPoint.x;
        if (Math.abs(oldDx) >= temp) {
            dir[0][0] = oldDx > 0 ? -1 : 1;
            dir[1][0] = oldDx > 0 ? 1 : -1;
        } else {
            dir[0][0] = 0;
            dir[1][0] = 0;
        }

        float oldDy = oldCurrPoint.y - oldDownPoint.y;
        if (Math.abs(oldDy) >= temp) {
            dir[0][1] = oldDy > 0 ? -1 : 1;
            dir[1][1] = oldDy > 0 ? 1 : -1;
        } else {
            dir[0][1] = 0;
            dir[1][1] = 0;
        }
        int[] oldDir = dir[0];
        int[] newDir = dir[1];

        float velocityThreshold = launcher.getResources().getDimensionPixelSize(R.dimen.gesture_restore_velocity_judgment_value);
        float m1 = magnitude(oldVelocity[0], oldVelocity[1]);
        float m2 = magnitude(newVelocity[0], newVelocity[1]);
        // With a threshold of 2000, m1 = 3000 and m2 = 1000 uses only the old velocity and gives
        // 1500 if its direction passes. A speed exactly equal to the threshold fails every strict
        // comparison and leads to -1.
        if (m1 < velocityThreshold && m2 < velocityThreshold) {
            ret = 0;
        } else if (m1 > velocityThreshold && m2 > velocityThreshold) {
            if (isSwipeDirection(oldDir, oldVelocity) && isSwipeDirection(newDir, newVelocity)) {
                ret = (m1 + m2) / 2;
            } else {
                ret = -1;
            }
        } else if (m1 > velocityThreshold) {
            if (isSwipeDirection(oldDir, oldVelocity)) {
                ret = m1 / 2;
            } else {
                ret = -1;
            }
        } else if (m2 > velocityThreshold) {
            if (isSwipeDirection(newDir, newVelocity)) {
                ret = m2 / 2;
            } else {
                ret = -1;
            }
        } else {
            ret = -1;
        }
        if (ret > 0) {
            ret = ret;
        } else if (ret < 0) {
            oldDir = dir[0];
            newDir = dir[1];

            velocityThreshold = launcher.getResources().getDimensionPixelSize(R.dimen.gesture_restore_velocity_judgment_value);
            m1 = magnitude(oldVelocity[0], oldVelocity[1]);
            m2 = magnitude(newVelocity[0], newVelocity[1]);
            if (m1 < velocityThreshold && m2 < velocityThreshold) {
                ret = 0;
            } else if (m1 > velocityThreshold && m2 > velocityThreshold) {
                if (isOppositeDirection(oldDir, oldVelocity) && isOppositeDirection(newDir, newVelocity)) {
                    ret = (m1 + m2) / 2;
                } else {
                    ret = -1;
                }
            } else if (m1 > velocityThreshold) {
                if (isOppositeDirection(oldDir, oldVelocity)) {
                    ret = m1 / 2;
                } else {
                    ret = -1;
                }
            } else if (m2 > velocityThreshold) {
                if (isOppositeDirection(newDir, newVelocity)) {
                    ret = m2 / 2;
                } else {
                    ret = -1;
                }
            }
            if (ret > 0) {
                ret = -ret;
            } else if (ret < 0) {
                ret = 0;
            }
        }

        return ret;
    }

    /**
     * Progress is the growth in separation toward a target of 1.7 times the starting separation,
     * clamped to [0, 1]. For example, 200 px growing to 270 px gives 70 / 140 = 0.5. Any invalid
     * point, or fingers no farther apart than at the start, gives 0.
     */
    public float getPinchOutProgress(PointF oldDownPoint1, PointF oldCurrPoint1, PointF oldDownPoint2, PointF oldCurrPoint2) {
        if (isInvalidPoint(oldDownPoint1) || isInvalidPoint(oldDownPoint2)
                || isInvalidPoint(oldCurrPoint1) || isInvalidPoint(oldCurrPoint2)) {
            return 0f;
        }

        float oldDistance = distance(oldDownPoint1, oldDownPoint2);
        float currentDistance = distance(oldCurrPoint1, oldCurrPoint2);
        float overviewDistance = oldDistance * 1.7f;
        if (oldDistance > 0 && currentDistance > oldDistance) {
            return Math.min(Math.max(0, (currentDistance - oldDistance) / (overviewDistance - oldDistance)), 1);
        } else {
            return 0f;
        }
    }

    /**
     * Mirrors pinch-out progress with a target of half the starting separation, so 200 px
     * shrinking to 150 px gives 50 / 100 = 0.5.
     */
    public float getPinchInProgress(PointF oldDownPoint1, PointF oldCurrPoint1, PointF oldDownPoint2, PointF oldCurrPoint2) {
        if (isInvalidPoint(oldDownPoint1) || isInvalidPoint(oldDownPoint2)
                || isInvalidPoint(oldCurrPoint1) || isInvalidPoint(oldCurrPoint2)) {
            return 0f;
        }

        float oldDistance = distance(oldDownPoint1, oldDownPoint2);
        float currentDistance = distance(oldCurrPoint1, oldCurrPoint2);
        float normalDistance = oldDistance * 0.5f;
        if (oldDistance > 0 && oldDistance > currentDistance) {
            return Math.min(Math.max(0, (oldDistance - currentDistance) / (oldDistance - normalDistance)), 1);
        } else {
            return 0f;
        }
    }

    public TransitionState getNormalState() {
        return normalState;
    }

    public TransitionState getOverviewState() {
        return overviewState;
    }

    /**
     * A spread is recognised only in portrait, with workspace edge bounce enabled, at least two
     * pointers and valid points. The separation must also grow by more than the touch slop.
     */
    public boolean isSpreadGesture(MotionEvent event, PointF oldDownPoint1, PointF oldCurrPoint1, PointF oldDownPoint2, PointF oldCurrPoint2) {
        boolean isSpreadGesture = false;
        if ((launcher.getDeviceProfile() != null && !launcher.getDeviceProfile().isLandscape()
                && launcher.getWorkspace() != null && launcher.getWorkspace().isEdgeBounceEnabled())) {
            if (event.getPointerCount() < 2 || isInvalidPoint(oldDownPoint1) || isInvalidPoint(oldDownPoint2)
                    || isInvalidPoint(oldCurrPoint1) || isInvalidPoint(oldCurrPoint2)) {
                isSpreadGesture = false;
            } else {
                float oldDistance = distance(oldDownPoint1, oldDownPoint2);
                float currentDistance = distance(oldCurrPoint1, oldCurrPoint2);
                float distanceDiff = currentDistance - oldDistance;
                isSpreadGesture = distanceDiff > touchSlop;
            }
        }
        return isSpreadGesture;
    }

    /**
     * A pinch needs portrait, at least two pointers, valid points, a starting separation above
     * pinchMinDistance and a shrink beyond the touch slop.
     */
    public boolean isPinchGesture(MotionEvent event, PointF oldDownPoint1, PointF oldCurrPoint1, PointF oldDownPoint2, PointF oldCurrPoint2) {
        boolean isPinchEvent = false;
        if (launcher.getDeviceProfile() != null && !launcher.getDeviceProfile().isLandscape()) {
            if (event.getPointerCount() < 2 || isInvalidPoint(oldDownPoint1) || isInvalidPoint(oldDownPoint2)
                    || isInvalidPoint(oldCurrPoint1) || isInvalidPoint(oldCurrPoint2)) {
                isPinchEvent = false;
            } else {
                float oldDistance = distance(oldDownPoint1, oldDownPoint2);
                float currentDistance = distance(oldCurrPoint1, oldCurrPoint2);
                float distanceDiff = oldDistance - currentDistance;
                isPinchEvent = oldDistance > pinchMinDistance && distanceDiff > touchSlop;
                if (isPinchEvent) {
                    // Both fingers moving the same vertical way at a small angle is a swipe, not a pinch
                    if (oldDownPoint1.y < oldCurrPoint1.y && oldDownPoint2.y < oldCurrPoint2.y
                            || (oldDownPoint1.y > oldCurrPoint1.y && oldDownPoint2.y > oldCurrPoint2.y)) {
                        float vx1 = oldDownPoint1.x - oldCurrPoint1.x;
                        float vy1 = oldDownPoint1.y - oldCurrPoint1.y;
                        float vx2 = oldDownPoint2.x - oldCurrPoint2.x;
                        float vy2 = oldDownPoint2.y - oldCurrPoint2.y;
                        // The angle comes from acos of the normalised dot product of the two
                        // movement vectors. Both vectors have a nonzero vertical part in this
                        // branch, so neither length is zero. An angle under 15 whole degrees after
                        // rounding rejects the pinch.
                        double angle = Math.acos((vx1 * vx2 + vy1 * vy2) / (Math.sqrt(vx1 * vx1 + vy1 * vy1)
                                * Math.sqrt(vx2 * vx2 + vy2 * vy2)));
                        if (Math.round(angle * 180 / Math.PI) < 15) {
                            isPinchEvent = false;
                        }
                    }
                }
            }
        }
        return isPinchEvent;
    }

    /**
     * Rebuilds both snapshots from the current view positions and marks the workspace as already
     * in overview. The wallpaper layout is made visible for the fade.
     */
    public void initStatesAndShowLayout() {
        normalState = new TransitionState(WorkspaceScreenPage.State.NORMAL);
        overviewState = new TransitionState(WorkspaceScreenPage.State.OVERVIEW);
        overviewActive = overviewState.overview;
        FrameLayout wallpaperLayout = launcher.getWallpaperLayout();
        if (wallpaperLayout != null) {
            wallpaperLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rebuild, but it marks the workspace as starting in normal mode and makes the drag-layer
     * panel visible instead.
     */
    public void initStatesAndShowPanel() {
        normalState = new TransitionState(WorkspaceScreenPage.State.NORMAL);
        overviewState = new TransitionState(WorkspaceScreenPage.State.OVERVIEW);
        overviewActive = normalState.overview;
        ViewGroup panel = overlayHost.getDragLayer();
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any invalid point among the second down point and the two current points returns true
     * without measuring. Otherwise the separation must grow by more than the touch slop, with no
     * portrait or pointer-count condition.
     */
    public boolean isFingersSpreading(PointF oldDownPoint1, PointF oldCurrPoint1, PointF oldDownPoint2, PointF oldCurrPoint2) {
        if (isInvalidPoint(oldDownPoint2) || isInvalidPoint(oldCurrPoint1) || isInvalidPoint(oldCurrPoint2)) {
            return true;
        }
        float oldDistance = distance(oldDownPoint1, oldDownPoint2);
        float currentDistance = distance(oldCurrPoint1, oldCurrPoint2);
        return (currentDistance - oldDistance) > touchSlop;
    }

    /**
     * Same rule as isFingersSpreading, but true when the separation shrinks by more than the touch
     * slop.
     */
    public boolean isFingersConverging(PointF oldDownPoint1, PointF oldCurrPoint1, PointF oldDownPoint2, PointF oldCurrPoint2) {
        if (isInvalidPoint(oldDownPoint2) || isInvalidPoint(oldCurrPoint1) || isInvalidPoint(oldCurrPoint2)) {
            return true;
        }
        float oldDistance = distance(oldDownPoint1, oldDownPoint2);
        float currentDistance = distance(oldCurrPoint1, oldCurrPoint2);

        return (oldDistance - currentDistance) > touchSlop;
    }

    /**
     * zoomIn picks whether rate runs from normal toward overview or back from overview.
     */
    public void applyProgress(boolean zoomIn, float rate) {
        if (normalState == null || overviewState == null) {
            return;
        }

        rate = Math.min(Math.max(0, rate), 1);

        TransitionState initState = zoomIn ? normalState : overviewState;
        TransitionState endState = zoomIn ? overviewState : normalState;
        // Overview mode switches when rate passes 0.2 while zooming in or 0.14 while zooming out,
        // and switches back if rate falls to or below that point again.
        float startVal = zoomIn ? 0.2f : 0.14f;

        if (rate > startVal && overviewActive != endState.overview) {
            overviewActive = endState.overview;
            workspace.setOverviewMode(endState.state == WorkspaceScreenPage.State.OVERVIEW, null);
        } else if (rate <= startVal && overviewActive != initState.overview) {
            overviewActive = initState.overview;
            workspace.setOverviewMode(initState.state == WorkspaceScreenPage.State.OVERVIEW, null);
        }

        // Each property is a linear blend, so scale going from 1 to 0.8 at rate 0.5 gives 0.9.
        float scale = lerp(initState.scale, endState.scale, rate);
        float deltaY = lerp(initState.deltaY, endState.deltaY, rate);
        float pageScale = lerp(initState.pageScale, endState.pageScale, rate);
        float alpha = lerp(initState.alpha, endState.alpha, rate);

        workspace.setScaleX(scale);
        workspace.setScaleY(scale);
        ViewAlphaUtils.setTranslationY(workspace, deltaY);

        // Every workspace child is cast to CellLayout, so the workspace must hold only cell
        // layouts here.
        int childCount = workspace.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            CellLayout childAt = (CellLayout) workspace.getChildAt(i);
            childAt.setBackgroundAlpha(alpha);
            childAt.getShortcutsAndWidgets().setScaleX(pageScale);
            childAt.getShortcutsAndWidgets().setScaleY(pageScale);
            childAt.invalidate();
        }

        View wallpaperLayout = launcher.getWallpaperLayout();
        ViewGroup panel = overlayHost.getDragLayer();
        View pageIndicator = workspace.getPageIndicator();

        // -1 marks a missing gap. The page indicator is translated only when both states have a
        // real gap, but it is invalidated either way.
        float workspaceGap = -1f;
        if (pageIndicator != null) {
            if (initState.workspaceGap != -1f && endState.workspaceGap != -1f) {
                workspaceGap = lerp(initState.workspaceGap, endState.workspaceGap, rate);
            }
            if (workspaceGap != -1f) {
                ViewAlphaUtils.setTranslationY(pageIndicator, workspaceGap);
            }
            pageIndicator.invalidate();
        }

        // rate1 stays 0 until rate 0.25 and then rises to 1 at rate 1, so 0.625 gives 0.5. rate2
        // reaches 1 by rate 2/3. Zooming in fades the panel on the late curve and the wallpaper
        // layout on the early one, and zooming out swaps them. Offsets follow the plain rate.
        float rate1 = rate < 0.25 ? 0f : (rate - 0.25F) * (4 / 3f);
        float rate2 = Math.min(rate * 1.5f, 1);
        if (panel != null) {
            float rate2Temp = zoomIn ? rate1 : rate2;
            float panelAlpha = lerp(initState.panelAlpha, endState.panelAlpha, rate2Temp);
            ViewAlphaUtils.setAlpha(panel, panelAlpha);
            float panelOffset = lerp(initState.panelOffset, endState.panelOffset, rate);
            ViewAlphaUtils.setTranslationY(panel, panelOffset);
            panel.invalidate();
        }
        if (wallpaperLayout != null) {
            float rate2Temp = zoomIn ? rate2 : rate1;
            float alpha1 = lerp(initState.viewAlpha, endState.viewAlpha, rate2Temp);
            ViewAlphaUtils.setAlpha(wallpaperLayout, alpha1);
            float translateY = lerp(initState.viewOffset, endState.viewOffset, rate);
            ViewAlphaUtils.setTranslationY(wallpaperLayout, translateY);
            wallpaperLayout.invalidate();
        }
    }

    private float lerp(float start, float end, float rate) {
        return (end - start) * rate + start;
    }

    /**
     * Snapshot of every value applyProgress interpolates for one layout, computed once from the
     * current view sizes, device profile and translations.
     */
    public class TransitionState {
        private final WorkspaceScreenPage.State state;

        private boolean overview = false;

        private float alpha;

        private float viewAlpha;

        private float workspaceGap;

        private float scale = 1.0f;

        private float deltaY;

        private float pageScale;

        private float panelAlpha;

        private float panelOffset;

        private float viewOffset;

        /**
         * Any state other than NORMAL or OVERVIEW leaves state null and every other field at its
         * default, with scale 1 and the rest 0. isEmptyState reports this case.
         */
        public TransitionState(WorkspaceScreenPage.State state) {
            if (!(state == WorkspaceScreenPage.State.OVERVIEW || state == WorkspaceScreenPage.State.NORMAL)) {
                this.state = null;
                return;
            }

            this.state = state;
            boolean overviewEnable = state == WorkspaceScreenPage.State.OVERVIEW;
            boolean normalEnable = state == WorkspaceScreenPage.State.NORMAL;

            float deltaTemp = 0f;
            float newScaleTemp = 1f;
            float overViewHeightNew = 0.0F;

            ViewGroup panel = overlayHost.getDragLayer();
            View wallpaperLayout = launcher.getWallpaperLayout();
            View pageIndicator = workspace.getPageIndicator();

            overview = overviewEnable;
            // Cell backgrounds are opaque and page contents shrink to 95% only in overview, while
            // the wallpaper layout is visible only in normal.
            alpha = overviewEnable ? 1 : 0;
            pageScale = overviewEnable ? 0.95f : 1;
            workspaceGap = workspace.switchEffectAnimation(state);
            viewAlpha = normalEnable ? 1 : 0;
            // Offsets build on each view's translation at construction time. The overview state
            // pushes the wallpaper layout down by two thirds of its height. The panel stays in
            // place in overview and sits two thirds of its height lower in normal.
            if (wallpaperLayout != null) {
                if (overviewEnable) {
                    viewOffset = LauncherAnimUtils.getTranslationY(wallpaperLayout)
                            + wallpaperLayout.getHeight() * 0.667f;
                } else {
                    viewOffset = LauncherAnimUtils.getTranslationY(wallpaperLayout);
                }
            }
            panelAlpha = overviewEnable ? 1 : 0;
            if (panel != null) {
                int panelHeight = panel.getMeasuredHeight();
                // Before the panel has been measured its height is taken as 65 dp, so the normal
                // offset is still nonzero.
                if (panelHeight <= 0){
                    panelHeight = Utilities.pxFromDp(65f,
                            panel.getContext().getResources().getDisplayMetrics());
                }

                if (overviewEnable) {
                    panelOffset = LauncherAnimUtils.getTranslationY(panel);
                } else {
                    panelOffset = LauncherAnimUtils.getTranslationY(panel) + panelHeight * 0.667f;
                }
            }

            // Without a panel or page indicator, the state keeps scale 1 and no vertical shift.
            if (panel == null || pageIndicator == null) {
                newScaleTemp = 1F;
                deltaTemp = 0F;
            } else {
                DeviceProfile profile = launcher.getDeviceProfile();

                float workspaceHeightOld = workspace.getNormalChildHeight() + (launcher.getBottomBar() != null ? profile.bottomBarHeight : 0);
                int oldScreenHeight = workspace.getViewportHeight();
                // Overview height is the viewport minus the stacked overview chrome. For example,
                // a 2000 px viewport with 600 px of chrome leaves 1400, and over a 1750 px
                // workspace that later gives a scale of 0.8.
                int overViewHeight = profile.overviewPanelBottomMarginWithoutInsets + panel.getHeight()
                        + profile.pageIndicatorMarginBottomWithoutInsetsInOverview + pageIndicator.getHeight()
                        + profile.getIndicatorPanelTopMargin() + profile.getWorkspaceTopMarginInOverviewMod();

                overViewHeightNew = oldScreenHeight - overViewHeight;

                // With a 100 px overview top margin, half the lost height (1750 - 1400) / 2 = 175
                // and a 50 px top inset, the shift is 100 - 225 = -125.
                deltaTemp = profile.getWorkspaceTopMarginInOverviewMod() -
                        ((workspaceHeightOld - overViewHeightNew) / 2f + workspace.getInsets().top);

                if (launcher.isInMultiWindowMode()) {
                    // Shift by the part of the inset that the scaled workspace no longer covers
                    float defaultValue = launcher.getMultiWindowInsetHeight();
                    if (defaultValue != 0f) {
                        // An inset of 100 px scaled by 1400 / 1750 becomes 80, which adds (100 -
                        // 80) / 2 = 10. The value is also written into the shared device profile,
                        // and this runs when building either state.
                        float workspaceHeight = defaultValue * overViewHeightNew / workspaceHeightOld;
                        float value = (defaultValue - workspaceHeight) / 2f;
                        deltaTemp += value;
                        profile.setMultiWindowOffset(value);
                    }
                }

                newScaleTemp = overViewHeightNew / workspaceHeightOld;
                // An out-of-range scale is only logged here; the clamp below applies to the
                // overview state alone.
                if(newScaleTemp < 0 || newScaleTemp > 1){
                    Log.d("DemoLauncher",
                            "PinchData: current state scale value is abnormal. " +
                                    " mState =" + state + " \n mNewScaleTemp:" + newScaleTemp +
                                    " = overViewHeightNew:" + overViewHeightNew + " / workspaceHeightOld:" + workspaceHeightOld +
                                    "\n deltaTemp:" + deltaTemp +
                                    "\n mWorkspace.getNormalChildHeight():" + workspace.getNormalChildHeight() +
                                    "\n mWorkspace.getViewportHeight():" + workspace.getViewportHeight() +
                                    "\n panel.getHeight()：" + panel.getHeight() +
                                    " pageIndicator.getHeight():" + pageIndicator.getHeight() +
                                    "\n OVERVIEW_PANEL_BOTTOM_MARGIN_WITHOUT_INSETS:" + profile.overviewPanelBottomMarginWithoutInsets +
                                    "\n PAGE_INDICATOR_MARGIN_BOTTOM_WITHOUT_INSETS_IN_OVERVIEW:" + profile.pageIndicatorMarginBottomWithoutInsetsInOverview +
                                    "\n getIndicatorPanelTopMargin:" + profile.getIndicatorPanelTopMargin() +
                                    "\n getWorkspaceTopMarginInOverviewMod:" + profile.getWorkspaceTopMarginInOverviewMod() +
                                    "\n isInMultiWindowMode:" + launcher.isInMultiWindowMode());

                }
            }

            // The normal state keeps scale 1 and deltaY 0, so only the overview snapshot carries
            // the computed layout change.
            if (overviewEnable) {
                if (newScaleTemp < 0 || newScaleTemp > 1) {
                    newScaleTemp = Math.min(Math.max(0, newScaleTemp), 1);
                }
                scale = newScaleTemp;
            }
            deltaY = overviewEnable ? deltaTemp : 0F;
        }

        public boolean isEmptyState() {
            return this.state == null;
        }

        public boolean isNormal() {
            return this.state == WorkspaceScreenPage.State.NORMAL;
        }

        public boolean isOverview() {
            return this.state == WorkspaceScreenPage.State.OVERVIEW;
        }

        public float getAlpha() {
            return alpha;
        }

        public float getViewAlpha() {
            return viewAlpha;
        }

        public float getViewOffset() {
            return viewOffset;
        }

        public float getWorkspaceGap() {
            return workspaceGap;
        }

        public float getPanelAlpha() {
            return panelAlpha;
        }

        public float getPanelOffset() {
            return panelOffset;
        }

        public float getScale() {
            return scale;
        }

        public float getPageScale() { return pageScale; }

        public float getDeltaY() { return deltaY; }
    }
}
