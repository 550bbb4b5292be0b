/*
 * Carries out the side effects of the workspace unlock animation for its owning UnlockManager. At
 * start it records current-page view positions and snapshots their pivots. At end or cancel it
 * restores those pivots, then either hides the views again or restores them, depending on whether
 * the keyguard is still locked.
 */
package app.unlock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;

import com.android.launcher3.util.SystemTrace;
import com.android.quickstep.src.com.transsion.CpuBoostController;
import com.transsion.xlauncher.recentdock.RecentDockGuide;
import com.transsion.xlauncher.recentdock.RecentDockHelper;

class UnlockAnimatorListener extends AnimatorListenerAdapter {
    final UnlockManager owner;

    UnlockAnimatorListener(UnlockManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        UnlockManager.restorePivots(owner);
        // Android calls onAnimationEnd after onAnimationCancel, so a cancelled run restores pivots
        // and resets the views twice.
        UnlockManager.unlockOrReset(owner);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        SystemTrace.beginTrace("UnlockManager#onAnimationEnd");
        UnlockManager.restorePivots(owner);
        UnlockManager.unlockOrReset(owner);
        if (RecentDockHelper.RECENT_DOCK_SUPPORTED) {
            RecentDockGuide.showGuide(owner.launcher);
        }
        // Pairs with boostStartForNormal in onAnimationStart.
        CpuBoostController.INSTANCE.boostEndForNormal();
        Log.i(UnlockManager.TAG, "unlock animation: onAnimationEnd: ");

        SystemTrace.endNativeTrace();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Positions are recorded before pivots are saved, so the pivot snapshot matches the
        // freshly rebuilt views list.
        SystemTrace.beginTrace("UnlockManager#onAnimationStart");
        //此时要计算每个Item的x、y值
        owner.recordCellPositions();
        // save the origin pivot before animation
        UnlockManager.savePivots(owner);
        CpuBoostController controllerInstance = CpuBoostController.INSTANCE;
        controllerInstance.boostStartForNormal();
        Log.i(UnlockManager.TAG, "unlock animation: onAnimationStart: ");

        SystemTrace.endNativeTrace();

    }
}
