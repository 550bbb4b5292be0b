/*
 * Plays a RemoteAnimator's list of view animations inside one layout, loading each animation
 * resource from the animator's own package. Play type 0 starts every entry together and counts
 * endings down from the list size. Type 1 starts entries one at a time, each from the previous
 * entry's onAnimationEnd. When the run ends, recycle tells the listener and drops the animator,
 * layout, list and package context.
 */
package com.transsion.remote.render;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.transsion.remote.common.AnimDesc;
import com.transsion.remote.common.RemoteAnimator;
import com.transsion.remote.utils.KolunRemoteLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class RemoteViewAnimHelper implements Animation.AnimationListener {
    private static final String TAG = RemoteViewAnimHelper.class.getSimpleName();
    private View mAnimLayout;
    private boolean inAnimExecute = false;
    private Context remoteContext;
    private RemoteAnimator mAnimator;
    private RemoteViewExecuteListener mCallback;
    /**
     * Index of the entry now playing in sequential mode.
     */
    private AtomicInteger animStep = new AtomicInteger(0);
    /**
     * Parallel animations that have not yet ended or failed.
     */
    private AtomicInteger executeCount = new AtomicInteger(0);
    private List<AnimDesc> animList;

    public RemoteViewAnimHelper(View animLayout, RemoteAnimator animator, RemoteViewExecuteListener callback) {
        mAnimator = animator;
        try {
            // If the package can't be found, the context stays null and startAnim returns false.
            remoteContext = animLayout.getContext().createPackageContext(mAnimator.packageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mAnimLayout = animLayout;
        animList = mAnimator.getAnimList();
        mCallback = callback;
    }

    /**
     * Starts all animations at once (play type 0) or the first one of a sequence.
     *
     * @return whether the animation was started
     */
    public boolean startAnim() {
        // The listener's start callback fires before any view animates. In parallel mode, a view
        // or resource that fails to start counts as ended at once. For example, with 3 entries and
        // one missing view the count goes from 3 to 2, and the two real endings bring it to 0; if
        // all fail, recycle runs here.
        int animSize = mAnimator.animSize();
        if (animSize == 0 || mAnimLayout == null) {
            return false;
        }
        if (remoteContext == null) {
            KolunRemoteLog.w(TAG, "startAnim remoteContext create error");
            return false;
        }
        if (mCallback != null) {
            mCallback.onAnimationStart(mAnimator);
        }
        if (mAnimator.getPlayType() == 0) {
            executeCount.set(animSize);
            for (int i = 0; i < animSize; i++) {
                if (!startViewAnim(remoteContext, mAnimLayout, animList.get(i))
                        && executeCount.decrementAndGet() <= 0) {
                    recycle();
                }
            }
        } else {
            // Only sequential mode marks the helper as busy.
            inAnimExecute = true;
            // animStep is 0 on a fresh helper, so this starts the first entry.
            startViewAnim(remoteContext, mAnimLayout, animList.get(animStep.get()));
        }

        return true;
    }

    /**
     * Calls the listener before clearing. Because mAnimator is cleared, later calls reach the
     * guard in onAnimationEnd and never call the listener a second time.
     */
    private void recycle() {
        KolunRemoteLog.i(TAG, "onExecuteEnd " + (mAnimator != null ? mAnimator.packageName() : ""));
        if (mCallback != null && mAnimator != null) {
            mCallback.onAnimationEnd(mAnimator);
        }
        inAnimExecute = false;
        remoteContext = null;
        mAnimator = null;
        mAnimLayout = null;
        animList = null;
    }

    /**
     * Returns false when the view id isn't in the layout or the resource gives no animation. This
     * helper is set as the listener, so each ending drives the play order.
     */
    private boolean startViewAnim(Context remoteContext, View parent, AnimDesc animDesc) {
        View animView = parent.findViewById(animDesc.viewId());
        if (animView == null) {
            KolunRemoteLog.w(TAG, "startViewAnim animView is null");
            return false;
        }
        Animation animation = AnimationUtils.loadAnimation(remoteContext, animDesc.animRes());
        if (animation == null) {
            KolunRemoteLog.w(TAG, "startViewAnim animView animation null");
            return false;
        }
        int during = animDesc.during();
        // A duration of 0 keeps the one set in the resource.
        if (during != 0) {
            animation.setDuration(during);
        }
        animation.setFillAfter(animDesc.fillAfter());
        // Shown before starting, so a view hidden in the layout is visible while animating.
        if (animDesc.visibleOnStart()) {
            animView.setVisibility(View.VISIBLE);
        }
        animation.setAnimationListener(this);
        animView.startAnimation(animation);
        KolunRemoteLog.w(TAG, "startViewAnim " + animDesc + " success");
        return true;
    }

    public boolean inAnimExecute() {
        return inAnimExecute;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        KolunRemoteLog.w(TAG, "======>> onAnimationStart animStep " + animStep + " executeCount " + executeCount);
    }

    /**
     * Sequential mode moves to the next entry and recycles after the last one. If the next entry
     * can't start, the method calls itself again to skip it; e.g. with 3 entries, when entry 0
     * ends and entry 1's view is missing, entry 2 starts. Parallel mode counts down and recycles
     * at 0.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        KolunRemoteLog.w(TAG, "======>> onAnimationEnd animStep " + animStep + " executeCount " + executeCount);
        // Endings that arrive after recycle land here; recycle runs again but skips the listener.
        if (mAnimator == null || animList == null) {
            recycle();
            return;
        }

        if (mAnimator.getPlayType() == 1) {
            int i = animStep.incrementAndGet();
            if (i > animList.size() - 1) {
                recycle();
            } else if (!startViewAnim(remoteContext, mAnimLayout, animList.get(animStep.get()))) {
                onAnimationEnd(animation);
            }
        } else {
            int s = executeCount.decrementAndGet();
            if (s <= 0) {
                recycle();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Receives the start and end of a whole run, not of each view animation.
     */
    public static abstract class RemoteViewExecuteListener {
        protected abstract void onAnimationStart(RemoteAnimator animator);
        protected abstract void onAnimationEnd(RemoteAnimator animator);
    }
}
