/*
 * Runs the launcher's unlock animation on the current workspace page. While the keyguard is
 * locked, prepareViewsAndAlpha records every icon, the hotseat and the page indicator and hides
 * them. On user-present, a spring-driven ValueAnimator, configured from 2.2 to 1, scales them in
 * rings spreading from the screen center while fading them in. The screen, visibility and
 * user-present callbacks share the readyToAnimate flag: preparation sets it and resetViewsAndAlpha
 * clears it. When liteLauncherUnlockSupport is set, most public callbacks forward to an
 * UnlockAnimator delegate and none of the local animator state is built.
 */
package app.unlock;

import android.animation.ValueAnimator;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.launcher3.CellLayout;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ViewAlphaUtils;
import com.android.launcher3.Workspace;
import com.android.launcher3.WorkspaceScreenPage;
import com.android.launcher3.util.SpringAnimBuilder;
import com.android.launcher3.util.SystemTrace;
import com.android.quickstep.src.com.android.quickstep.AnimatedFloatHolder;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.library.gaussian.GaussianLayer;

import app.util.CommonUtils;
import app.launcher.util.ItelUtils;
import app.config.LauncherFlags;

import java.util.ArrayList;
import java.util.List;

/**
 * 解锁动画管理类，部分情况下交由{@link UnlockAnimator}
 * 类来进行管理。
 *
 */
public class UnlockManager {
    static final String TAG = "UnlockManager-";

    Launcher launcher = null;
    private KeyguardManager keyguardManager;
    private ValueAnimator animator = null;
    private UnlockAnimator delegate = null;
    SpringAnimBuilder springBuilder = null;
    float maxRadius = 0;
    int launcherWidth = 0;
    int launcherHeight = 0;
    List<View> views = null; // record the views in current page
    /**
     * Holds one row per child of the current page, then the hotseat and the page indicator in the
     * last two rows; x and y are view centers in window coordinates.
     */
    int[][] cellPositions = null; // record the cell<positionX, positionY, index> in current page

    /**
     * Set once views are hidden for an unlock; onUserPresent starts the animator only while it is
     * true, and resetViewsAndAlpha clears it.
     */
    private boolean readyToAnimate;
    private boolean allowUnlockAnimation; // 是否允许锁屏动画
    private float[][] pivots = null; // used to save the org pivot data before animation and restore it after
    private int childCount = 0;

    /**
     * The spring animator drives this holder's value; the update listener reads the animated
     * fraction rather than this value.
     */
    private final AnimatedFloatHolder springConfig = new AnimatedFloatHolder();
    PendingRunnables pendingRunnables = new PendingRunnables();
    ImageView maskView;

    public UnlockManager(Launcher launcher) {
        this.launcher = launcher;

        // In delegate mode keyguardManager, views, animator and springBuilder stay null and
        // allowUnlockAnimation stays false; public methods then forward to the delegate or, like
        // forceReset, only log or return, because no animation is needed and nothing was prepared.
        if(LauncherFlags.liteLauncherUnlockSupport){
            delegate = new UnlockAnimator(launcher) {
            };
        } else {
            keyguardManager = (KeyguardManager) launcher.getSystemService(Context.KEYGUARD_SERVICE);
            views = new ArrayList<>();

            launcherWidth = launcher.getDeviceProfile().widthPx;
            launcherHeight = launcher.getDeviceProfile().heightPx;
            // launcherWidth / 2 uses integer division before squaring, so a 1081-pixel width gives
            // 540 squared, 291600.
            double temp = Math.pow(launcherWidth / 2, 2);
            maxRadius = (float) CommonUtils.sqrtPowAdd(launcherHeight / 2, 2, temp);

            SpringAnimBuilder springAnimBuilder = new SpringAnimBuilder(this.launcher);
            // 2.2 is also the value computeScale returns for views whose ring delay has not yet
            // elapsed.
            springAnimBuilder.setStartValue(2.2f);
            springAnimBuilder.setEndValue(1f);
            springAnimBuilder.setStartVelocity(0f);
            springAnimBuilder.setMinimumVisibleChange(0.05f);
            springAnimBuilder.setDampingRatio(0.989f);
            springAnimBuilder.setStiffness(350f);
            springAnimBuilder.computeParams();
            this.springBuilder = springAnimBuilder;

            // Both listeners are built after springBuilder is assigned, because
            // UnlockUpdateListener reads its duration in its constructor.
            animator = springBuilder.build(springConfig, AnimatedFloatHolder.VALUE);
            animator.addUpdateListener(new UnlockUpdateListener(this));
            animator.addListener(new UnlockAnimatorListener(this));

            // Starts disabled while the user is locked; onUserPresent turns it on.
            allowUnlockAnimation = !ItelUtils.isUserLocked(launcher);
            CommonUtils.logBuilderBoolean(CommonUtils.newBuilderWithString("UnlockManager-init allowUnlockAnimation:"), allowUnlockAnimation);

            // findViewById returns null when the view is absent; every later use checks for null.
            maskView  = launcher.findViewById(R.id.launcher_masking);
        }

    }

    /**
     * restore the alpha of all views on the workspace
     * @param clearCurrent - true to skip while the unlock or all apps animation is running
     */
    private void resetViewsAndAlpha(boolean clearCurrent) {
        if (launcher == null || launcher.getWorkspace() == null) {
            Logger.logDebug("UnlockManager-resetViewsAndAlpha fail");
            return;
        }
        // With clearCurrent true, a running unlock or all-apps animation wins and nothing is
        // reset; these early returns also leave readyToAnimate unchanged.
        if (isUnlockAnimRunning() && clearCurrent) {
            Logger.logDebug("UnlockManager-resetViewsAndAlpha fail isUnLockAnimRunning...");
            return;
        } else if (clearCurrent && (launcher.getAllAppsController() != null ? launcher.getAllAppsController().isAnimating() : false)) {
            Logger.logDebug("UnlockManager-isAllAppStateAnimRunning...");
            return;
        }

        // Views are restored only when an unlock animation would apply or views were hidden for
        // one; otherwise only the launcher state is logged.
        if (!needStartUnlockAnim() && !readyToAnimate) {
            StringBuilder sb = CommonUtils.newBuilderWithString("resetViewsAndAlpha  \n getLauncherState():").append(launcher.getLauncherState())
                    .append("\n workspace.getState():").append(launcher.getWorkspace().getState())
                    .append("\n mLauncher.isWorkspaceLoading():").append(launcher.isWorkspaceLoading())
                    .append("\n mLauncher.isInPowerSaverMode():").append(false);
            Log.e(TAG, sb.toString());
        } else {
            try {
                Log.i(TAG, "resetViewsAndAlpha");
                // Every workspace page is restored, not just the current page that
                // prepareViewsAndAlpha hid.
                int pageCount = launcher.getWorkspace().getChildCount();
                for (int i = 0; i < pageCount; i++) {
                    View child = launcher.getWorkspace().getChildAt(i);
                    if (child instanceof CellLayout == false) continue;

                    CellLayout cellLayout = (CellLayout) child;
                    ViewGroup viewGroup = cellLayout.getShortcutsAndWidgets();
                    if (null != viewGroup) {
                        this.childCount = viewGroup.getChildCount();
                        View cell = null;
                        for (int j = 0; j < childCount; j++) {
                            if (j < childCount) {
                                cell = viewGroup.getChildAt(j);
                            }
                            if (cell != null) {
                                ViewAlphaUtils.setAlpha(cell, 1f);
                            }
                        }
                    }
                }

                if (null != maskView) {
                    ViewAlphaUtils.setAlpha(maskView, 1f);
                }

                // The hotseat and page indicator are restored only when the hotseat is shown.
                if (!launcher.isHotseatHidden()) {
                    View hotseat = launcher.getHotseat();
                    ViewAlphaUtils.setAlpha(hotseat, 1f);
                    View pageIndicator = launcher.getPageIndicator();
                    ViewAlphaUtils.setAlpha(pageIndicator, 1f);
                }
            } catch (Exception e) {
                CommonUtils.logErrorException("UnlockManager-resetViewsAndAlpha error:", e);
            }
        }
        // Cleared on every path past the guards above, so a later onUserPresent will not start the
        // animator until the views are prepared again.
        readyToAnimate = false;
    }

    /**
     * Snapshots each recorded view's pivot at the same index as views; with no views, the previous
     * snapshot is kept.
     */
    static void savePivots(UnlockManager unlockManager) {
        if (unlockManager.views != null && unlockManager.views.size() > 0) {
            unlockManager.pivots = new float[unlockManager.views.size()][2];
            for (int i = 0; i < unlockManager.views.size(); i++) {
                unlockManager.pivots[i][0] = unlockManager.views.get(i).getPivotX();
                unlockManager.pivots[i][1] = unlockManager.views.get(i).getPivotY();
            }
        }
    }

    static void restorePivots(UnlockManager unlockManager) {
        if (unlockManager.pivots != null && unlockManager.pivots.length > 0) {
            // Restores only when the view count still matches the snapshot; each view's scale and
            // alpha are also set back to 1.
            if (unlockManager.views.size() == unlockManager.pivots.length) {
                for (int i = 0; i < unlockManager.views.size(); i++) {
                    // restore each view's pivot to init pivot before animation
                    unlockManager.views.get(i).setPivotX(unlockManager.pivots[i][0]);
                    unlockManager.views.get(i).setPivotY(unlockManager.pivots[i][1]);
                    ViewAlphaUtils.setScale(unlockManager.views.get(i), 1f, 1f);
                    ViewAlphaUtils.setAlpha(unlockManager.views.get(i), 1f);
                }
            }
        }
    }

    /**
     * Called at animation end or cancel: if the keyguard is locked again, the views are hidden
     * again for the next unlock, otherwise they are restored. keyguardManager is set only outside
     * delegate mode, the only mode in which the listener calling this exists.
     */
    static void unlockOrReset(UnlockManager unlockManager) {
        boolean keyguardFlag = unlockManager.keyguardManager.isKeyguardLocked();
        if (keyguardFlag) {
            unlockManager.prepareViewsAndAlpha();
        } else {
            unlockManager.resetViewsAndAlpha(true);
        }
    }

    /**
     * record the position of every view
     *
     * @param v     - the button/widget
     * @param index - the index in cellPositions
     */
    private void recordCellPosition(View v, int index) {
        views.add(v);
        // getLocationInWindow writes the view's top-left window coordinates into the row's first
        // two slots, and the next lines move them to the center; for example, top-left (100, 200)
        // with size 80x120 gives (140, 260).
        v.getLocationInWindow(cellPositions[index]);
        cellPositions[index][0] += (v.getWidth() / 2); // icon's center X
        cellPositions[index][1] += (v.getHeight() / 2); // icon's center Y

        int cellIndex;
        // The column count picks the fallback ring for views whose tag is not an ItemInfo.
        int ax = LauncherAppState.getInstance().getInvariantDeviceProfile().numColumns;

        if (v.getTag() instanceof ItemInfo) {
            ItemInfo mInfo = (ItemInfo) v.getTag();

            int cellX = mInfo.cellX;
            int cellY = mInfo.cellY;
            int spanX = mInfo.spanX;
            int spanY = mInfo.spanY;
            // A spanned item takes the smallest ring among all the cells it covers; a 2x2 widget
            // at (1,1) on the 5x5 grid covers rings 4, 2, 1 and 0, so it gets 0.
            if (spanX > 1 || spanY > 1) {
                cellIndex = getCellIndex(cellX, cellY);
                for (int x = 0; x < spanX; x++) {
                    for (int y = 0; y < spanY; y++) {
                        int cell = getCellIndex(cellX + x, cellY + y);
                        if (cell < cellIndex)
                            cellIndex = cell;
                    }
                }
            } else {
                cellIndex = getCellIndex(cellX, cellY);
            }
        } else {
            // 5 and 8 match the outermost rings getCellIndex gives for four and five columns, so
            // these views start after the tagged ones.
            cellIndex = (ax == 4) ? 5 : 8;
        }

        // third column: the ring index of the cell, counted from the center
        cellPositions[index][2] = cellIndex;
    }

    /**
     * Maps a cell to a ring number, 0 at the grid center and growing outward, for grids of 6x5,
     * 6x4, 5x5 and 5x4 (rows by columns). Unlisted cells get the largest ring, and any other grid
     * size gives 0 for every cell.
     */
    private int getCellIndex(int cellX, int cellY) {
        int cellIndex = 0;
        InvariantDeviceProfile idp = LauncherAppState.getInstance().getInvariantDeviceProfile();
        int ax = idp.numRows; // rows
        int ay = idp.numColumns; // columns
        // For 6 rows by 5 columns, cell (3,1) fails the earlier tests, matches the (1 or 3, 1 or
        // 4) test and gets ring 4.
        if (ax == 6 && ay == 5) { // 6*5
            if (cellX == 2 && (cellY == 2 || cellY == 3)) // center(2,2) and vertical(2,3)
                cellIndex = 0;
            else if ((cellX == 1 || cellX == 3) && (cellY == 2 || cellY == 3)) // horizontal(1,2) (3,2)
                cellIndex = 1;
            else if (cellX == 2 && (cellY == 1 || cellY == 4)) // horizontal(2,1) (2,4)
                cellIndex = 2;
            else if ((cellX == 0 || cellX == 4) && (cellY == 2 || cellY == 3)) // vertical(0,2) (4,2)
                cellIndex = 3;
            else if ((cellX == 1 || cellX == 3) && (cellY == 1 || cellY == 4)) // horizontal(1,1) (3,1)
                cellIndex = 4;
            else if (cellX == 2 && (cellY == 0 || cellY == 5)) // corner(2,0) (2,5)
                cellIndex = 5;
            else if ((cellX == 0 || cellX == 4) && (cellY == 1 || cellY == 4)) // horizontal(0,1) (4,1)
                cellIndex = 6;
            else if ((cellX == 1 || cellX == 3) && (cellY == 0 || cellY == 5)) // corner(1,0) (3,5)
                cellIndex = 7;
            else
                cellIndex = 8; // outage
        } else if (ax == 6 && ay == 4) { // 6*4
            // With four columns, the two middle columns 1 and 2 share each ring.
            if ((cellX == 1 || cellX == 2) && (cellY == 2 || cellY == 3)) // center(1,2) and vertical(2,3)
                cellIndex = 0;
            else if ((cellX == 0 || cellX == 3) && (cellY == 2 || cellY == 3)) // horizontal(0,2) (3,2)
                cellIndex = 1;
            else if ((cellX == 1 || cellX == 2) && (cellY == 1 || cellY == 4)) // horizontal(2,1) (2,4)
                cellIndex = 2;
            else if ((cellX == 0 || cellX == 3) && (cellY == 1 || cellY == 4)) // vertical(0,1) (3,4)
                cellIndex = 3;
            else if ((cellX == 1 || cellX == 2) && (cellY == 0 || cellY == 5)) // corner(2,0) (2,5)
                cellIndex = 4;
            else
                cellIndex = 5; // outage
        } else if (ax == 5 && ay == 5) { // 5*5
            if (cellX == 2 && cellY == 2) // center(2,2)
                cellIndex = 0;
            else if ((cellX == 1 || cellX == 3) && cellY == 2) // horizontal(1,2) (3,2)
                cellIndex = 1;
            else if (cellX == 2 && (cellY == 1 || cellY == 3)) // horizontal(2,1) (2,3)
                cellIndex = 2;
            else if ((cellX == 0 || cellX == 4) && cellY == 2) // vertical(0,2) (4,2)
                cellIndex = 3;
            else if ((cellX == 1 || cellX == 3) && (cellY == 1 || cellY == 3)) // horizontal(1,1) (3,1)
                cellIndex = 4;
            else if (cellX == 2 && (cellY == 0 || cellY == 4)) // corner(2,0) (2,4)
                cellIndex = 5;
            else if ((cellX == 0 || cellX == 4) && (cellY == 1 || cellY == 3)) // horizontal(0,1) (4,1)
                cellIndex = 6;
            else if ((cellX == 1 || cellX == 3) && (cellY == 0 || cellY == 4)) // corner(1,0) (3,4)
                cellIndex = 7;
            else
                cellIndex = 8; // outage
        } else if (ax == 5 && ay == 4) { // 5*4
            if ((cellX == 1 || cellX == 2) && cellY == 2) // center(1,2) (2,2)
                cellIndex = 0;
            else if ((cellX == 0 || cellX == 3) && cellY == 2) // horizontal(0,2) (3,2)
                cellIndex = 1;
            else if ((cellX == 1 || cellX == 2) && (cellY == 1 || cellY == 3)) // horizontal(2,1) (2,3)
                cellIndex = 2;
            else if ((cellX == 0 || cellX == 3) && (cellY == 1 || cellY == 3)) // vertical(0,1) (3,3)
                cellIndex = 3;
            else if ((cellX == 1 || cellX == 2) && (cellY == 0 || cellY == 4)) // corner(2,0) (2,4)
                cellIndex = 4;
            else
                cellIndex = 5; // outage
        }

        return cellIndex;
    }

    /**
     * Decides whether the workspace may play the unlock animation; each screen, visibility and
     * user-present trigger checks it together with isUnlockAnimSupported.
     */
    private boolean needStartUnlockAnim() {
        if (!allowUnlockAnimation) {
            Logger.logDebug("UnlockManager-needStartUnlockScreenAnim not allow UnlockAnimation");
            return false;
        }

        if (null == launcher) {
            return false;
        }

        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return false;
        }

        boolean b = launcher.isWorkspaceShowing()
                && workspace.getState() == WorkspaceScreenPage.State.NORMAL
                && !launcher.isInEditMode() && !launcher.isWorkspaceLoading() && !launcher.isWorkspaceLocked();
        return b;
    }

    final void recordCellPositions() {
        /*
         * record the position of every cell in the current page
         */
        if (launcher == null || launcher.getWorkspace() == null) {
            return;
        }
        // views is cleared before the page checks, so an early return below leaves it empty while
        // cellPositions keeps its previous rows.
        views.clear();
        // Only the current page is recorded.
        View mCurrentSide = launcher.getWorkspace().getChildAt(launcher.getWorkspace().getCurrentPage());
        if (mCurrentSide instanceof CellLayout == false) {
            return;
        }
        CellLayout cellLayout = (CellLayout) mCurrentSide;
        ViewGroup viewGroup = cellLayout.getShortcutsAndWidgets();
        if (null == viewGroup) {
            return;
        }

        this.childCount = viewGroup.getChildCount();
        // Two extra rows hold the hotseat and the page indicator; 12 icons give 14 rows, with the
        // hotseat at row 12 and the indicator at row 13.
        cellPositions = new int[childCount + 2][3];
        View cell = null;
        for (int i = 0; i < childCount; i++) {
            if (i < childCount) {
                cell = viewGroup.getChildAt(i);
            }
            if (cell != null) {
                recordCellPosition(cell, i);
            }
        }
        recordCellPosition(launcher.getHotseat(), cellPositions.length - 2);
        recordCellPosition(launcher.getPageIndicator(), cellPositions.length - 1);
    }


    /**
     * Delays each view by cellIndex: until curRadius passes it, the start scale 2.2 is returned,
     * and after that the spring's interpolated value at the remaining fraction. The update
     * listener passes 15 per ring and the spring duration as maxRadius, so with duration 530, ring
     * 2 and distance 130 the fraction is (130 - 30) / (530 - 30) = 0.2.
     */
    public float computeScale(float curRadius, int cellIndex, float maxRadius) {
        curRadius = curRadius - cellIndex;

        if (curRadius > 0) {
            float percent = curRadius / (maxRadius - cellIndex);
            return springBuilder.getInterpolatedValue(percent);
        } else {
            return 2.2f;
        }
    }

    public void cancelAnimation() {
        if (null != delegate) {
            delegate.cancelAnimation();
            return;
        }
        if (animator != null) {
            // A running animator is cancelled, which on Android also fires onAnimationEnd. An idle
            // one is ended only when an animation would be needed, so the end listener restores
            // pivots and then resets the views or hides them again.
            if (animator.isRunning()) {
                animator.cancel();
            } else if (needStartUnlockAnim()) {
                animator.end();
            }
            Logger.logDebug("UnlockManager- cancelAnimation");
        }
    }

    public boolean hasPendingTasks() {
        // Reports false whatever pendingRunnables holds.
        return false;
    }

    public boolean isDelegateAnimating() {
        return (null != delegate) && delegate.isAnimating();
    }

    public boolean isUnlockAnimRunning() {
        if (delegate != null) {
            return delegate.isUnlockAnimRunning();
        }
        return animator != null && animator.isRunning();
    }

    public void onScreenOff() {
        if (delegate != null) {
            delegate.onScreenOff();
            return;
        }
        boolean supportUnlock = launcher.isUnlockAnimSupported();
        // Screen-off while the keyguard is locked hides the views ahead of the next unlock; if
        // unlocked, they are restored instead, unless an unlock or all-apps animation is running.
        if (supportUnlock && needStartUnlockAnim() && !isUnlockAnimRunning()) {
            KeyguardManager keyguardManager = (KeyguardManager) launcher.getSystemService(Context.KEYGUARD_SERVICE);
            boolean keyguardFlag = keyguardManager.isKeyguardLocked();

            Log.i(TAG, "onScreenOff isunlocking:" + keyguardFlag);
            SystemTrace.beginTrace("UnlockManager#onScreenOff#"+keyguardFlag);

            if(keyguardFlag) {
                prepareViewsAndAlpha();
            } else {
                resetViewsAndAlpha(true);
            }
            SystemTrace.endNativeTrace();

            try {
                // The cast throws if the current page is not a CellLayout; the catch only logs,
                // leaving the Gaussian setting unchanged.
                CellLayout mCurrentSide = (CellLayout) launcher.getWorkspace().getChildAt(launcher.getWorkspace().getCurrentPage());
                if (mCurrentSide != null) {
                    if (GaussianLayer.sEnabled) {
                        mCurrentSide.setGaussianEnabled(false);
                    }
                }
            } catch (Exception e) {
                CommonUtils.logErrorException("UnlockManager-unlock screen off fail:", e);
            }
        }
    }

    public void onScreenOn() {
        if (delegate != null) {
            delegate.onScreenOn();
            return;
        }
        boolean supportUnlock = launcher.isUnlockAnimSupported();
        // Repeats the prepare-or-reset choice, so views hidden at screen-off stay hidden while the
        // keyguard is up; Gaussian state is not touched here.
        if (supportUnlock && needStartUnlockAnim() && !isUnlockAnimRunning()) {
            KeyguardManager keyguardManager = (KeyguardManager) launcher.getSystemService(Context.KEYGUARD_SERVICE);
            boolean keyguardFlag = keyguardManager.isKeyguardLocked();

            Log.i(TAG, "onScreenOn isunlocking:" + keyguardFlag);

            if(keyguardFlag) {
                prepareViewsAndAlpha();
            } else {
                resetViewsAndAlpha(true);
            }
        }
    }

    public void onUserPresent(Intent intent) {
        if (delegate != null) {
            delegate.onUserPresent(intent);
            return;
        }
        boolean supportUnlock = launcher.isUnlockAnimSupported();
        if (intent != null) {
            // The extras are only logged.
            Log.i(TAG, "onUserPresent unlock anim start EXTRA_KEYGUARD_VISIBLE:"+intent.getBooleanExtra("extra_keyguard_visible", true)
            +"EXTRA_FINGER_UNLOCK:"+intent.getBooleanExtra("extra_finger_unlock", false)+"unlockAnimSupport:"+supportUnlock);
        } else {
            Log.i(TAG, "onUserPresent unlock anim start unlockAnimSupport:" + supportUnlock);
        }
        // The animator starts only if the views were hidden beforehand; otherwise they are
        // restored at once, so nothing stays invisible.
        if (supportUnlock && needStartUnlockAnim() && readyToAnimate) {
            Logger.logDebug("UnlockManager-onUserPresent unlock anim start");
            if (animator != null) {
                Log.i(TAG, "onUserPresent unlock anim start mAnimator.isRunning():" + isUnlockAnimRunning());
                if (!isUnlockAnimRunning()) {
                    Log.i(TAG, "onUserPresent unlock anim start truely");
                    animator.start();
                } else {
                    // Passing false bypasses the running-animation guard in resetViewsAndAlpha.
                    resetViewsAndAlpha(false);
                }
            }
        } else {
            resetViewsAndAlpha(false);

            // 锁屏打开后，如有需要立即刷新一下所有应用的高斯壁纸。
            if (launcher.gaussianHelper != null) {
                // The all-apps Gaussian wallpaper is refreshed only when the layer is supported
                // and marked dirty, and the dirty flag is cleared first.
                if (launcher.gaussianHelper.supportGaussianWpLayer() && launcher.gaussianHelper.isWallpaperDirty()) {
                    Logger.logDebug("UnlockManager-#LauncherGaussianHelper onUserPresent updateAllAppsGuassianWp");
                    launcher.gaussianHelper.setWallpaperDirty(false);
                    launcher.updateAllAppsGaussianWallpaper();
                }
            }
        }
        // Set on every non-delegate call, so animations are allowed after the first unlock that
        // follows a user-locked start.
        allowUnlockAnimation = true;
    }

    public void onWindowVisibilityChanged(int visibility) {
        if (delegate != null) {
            delegate.onWindowVisibilityChanged(visibility);
            return;
        }
        boolean supportUnlock = launcher.isUnlockAnimSupported();
        // Only the window becoming INVISIBLE triggers the prepare-or-reset choice; other
        // visibilities are only logged.
        if (supportUnlock && needStartUnlockAnim() && visibility == View.INVISIBLE && !isUnlockAnimRunning()) {
            KeyguardManager keyguardManager = (KeyguardManager) launcher.getSystemService(Context.KEYGUARD_SERVICE);
            boolean keyguardFlag = keyguardManager.isKeyguardLocked();

            Log.i(TAG, "onWindowVisibilityChanged   keyguardflag:" + keyguardFlag);
            if(keyguardFlag) {
                prepareViewsAndAlpha();
            } else {
                resetViewsAndAlpha(true);
            }
        } else {
            Log.i(TAG, "onWindowVisibilityChanged   visibility:" + visibility);
        }
    }

    public void prepareViewsAndAlpha() {
        if (delegate != null) {
            return;
        }
        // A user id below zero counts as unknown, so preparation is skipped only when both ids are
        // known and differ.
        boolean currentUserValid = UserTracker.currentUserId >= 0 && UserTracker.processUserId >= 0;
        if (currentUserValid && UserTracker.processUserId != UserTracker.currentUserId) {
            CommonUtils.logBuilderInt(CommonUtils.newBuilderWithString("UnlockManager-# prepareViewsAndAlpha, but is not current user, processUserId: ")
                    .append(UserTracker.processUserId).append(", currentUserId: "), UserTracker.currentUserId);
            return;
        }
        // Refills views with the current page's items plus the hotseat and page indicator, all of
        // which are hidden next.
        recordCellPositions();
        // reset views and alpha 0 in order to start animation
        for (View view : views) {
            ViewAlphaUtils.setAlpha(view, 0f);
        }
        // Lets onUserPresent start the animator and makes resetViews leave the hidden views alone.
        readyToAnimate = true;

        if (null != maskView) {
            // The mask starts at 0.01, the same floor the update listener uses for the mask alpha.
            ViewAlphaUtils.setAlpha(maskView, 0.01f);
        }
    }

    public void resetViews() {
        if (delegate != null) {
            delegate.resetIfNotReady();
            return;
        }
        // While views are prepared for a pending unlock, they are left hidden; forceReset skips
        // this check.
        if (readyToAnimate) {
            Logger.logDebug("resetViewsAndAlpha(), but mReadyToAnimate is true");
        } else {
            resetViewsAndAlpha(true);
        }
    }

    /**
     * 强制重置视图和属性
     */
    public void forceReset() {
        // Still yields to a running unlock or all-apps animation, and unlike resetViews it does
        // not forward to the delegate.
        resetViewsAndAlpha(true);
    }
}
