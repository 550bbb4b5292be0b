package com.android.quickstep.src.com.android.quickstep;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

import com.android.launcher3.anim.StateAnimation;
import com.android.launcher3.statemanager.BaseState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.util.WorkProfileUtils;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.systemui.shared.system.InputConsumerController;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Swipe-up handler used when home and overview are not the same activity: going home leaves the
 * recents animation and starts the default home app, with no launcher views to animate into.
 */
public class FallbackSwipeHandler<T extends StatefulActivity<S>, S extends BaseState<S>>
        extends AbsSwipeUpHandler<T, RecentsView, S> {

    public FallbackSwipeHandler(Context context, DeviceProfileProvider dpProvider,
                                GestureInteractionState interactionState, GestureState gestureState,
                                long touchTimeMs, boolean continuingLastGesture,
                                InputConsumerController inputConsumer) {
        super(context, dpProvider, interactionState, gestureState, touchTimeMs,
                continuingLastGesture, inputConsumer);
    }

    /** Finishes the recents animation, then brings the home app forward before the callback. */
    @Override
    protected void finishRecentsControllerToHome(Runnable callback) {
        AnimationController controller = mRecentsAnimationController;
        Objects.requireNonNull(controller);
        WorkProfileUtils.assertMainThread();
        controller.finish(true, () -> {
            context.startActivity(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            if (callback != null) {
                callback.run();
            }
        }, true);
    }

    /** The home app is not ours, so only the window animates: the activity part is empty. */
    @Override
    protected SpringAnimHelper.AnimationFactory createHomeAnimationFactory(
            ArrayList<IBinder> launchCookies, long duration, boolean isTargetTranslucent,
            boolean appCanEnterPip, RemoteAnimationTargetCompat runningTaskTarget,
            int smallWindowType) {
        return new SpringAnimHelper.AnimationFactory() {
            @NonNull
            @Override
            public StateAnimation createActivityAnimation() {
                return StateAnimation.wrap(new AnimatorSet(), duration);
            }
        };
    }
}
