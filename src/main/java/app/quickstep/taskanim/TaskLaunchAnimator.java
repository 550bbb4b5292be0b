/*
 * Builds the animation set for launching a task, working through calls on the field a and the
 * helper u2. l plays the animator from a v built with 570 ms and a launcher animator of the same
 * length. It then adds an end listener whose work depends on launchingIntoPip. w reports whether
 * this path applies by asking u2.b for a TaskView.
 */
package app.quickstep.taskanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;

import com.android.launcher3.a5.s;
import com.android.launcher3.a5.u;
import com.android.launcher3.a5.v;
import com.android.launcher3.z3;
import com.android.quickstep.recents_ui_overrides.src.com.android.quickstep.u2;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;
import com.android.quickstep.src.com.android.launcher3.p;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;

public final class TaskLaunchAnimator extends p {

    public TaskLaunchAnimator(Context context) {
        super(context);
    }

    @Override
    protected void l(AnimatorSet animation, View view,
                                                 RemoteAnimationTargetCompat[] appTargetCompats,
                                                 RemoteAnimationTargetCompat[] wallpaperTargetCompats,
                                                 boolean launchingIntoPip) {
        RecentsView recentsView = (RecentsView) a.l1();
        TaskView taskView = u2.b(a, view, appTargetCompats);
        // Keeping this 570 ms equal to the launcher animator's duration in both branches makes the
        // two parts of the set, which start together, also end together.
        v shadeBackgroundAnimatorListener = new v(570L);
        u2.a(
                taskView, !launchingIntoPip, appTargetCompats, wallpaperTargetCompats,
                a.la(), shadeBackgroundAnimatorListener);
        animation.play(shadeBackgroundAnimatorListener.k());
        Animator launcherAnim;
        AnimatorListenerAdapter animatorListenerAdapter;
        AnimatorSet launcherAnimation;
        // With launchingIntoPip the adjacent pages animate and S receives null as its second set.
        // Otherwise the builder from D1().l supplies both the set given to S and the animator
        // played.
        if (launchingIntoPip) {
            launcherAnim = recentsView.createAdjacentPageAnimForTaskLaunch(taskView);
            launcherAnim.setInterpolator(u.B);
            launcherAnim.setDuration(570L);

            animatorListenerAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    a.D1().J();
                    a.D1().O();
                }
            };
            launcherAnimation = null;
        } else {
            s builder = a.D1().l(z3.o, 570L);
            builder.k();
            launcherAnimation = builder.r();
            launcherAnim = builder.n().setDuration(570L);
            animatorListenerAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    a.D1().A(z3.o, false);
                }
            };
        }
        animation.play(launcherAnim);
        a.D1().S(animation, launcherAnimation);
        // The listener is on the whole set, so its end work runs only after every animator added
        // above has finished.
        animation.addListener(animatorListenerAdapter);

    }

    /**
     * Returns true only when the state from a.D1().w(), cast to z3, has c set and u2.b finds a
     * TaskView. A state of any other type throws ClassCastException.
     */
    @Override
    protected boolean w(View launcherView, RemoteAnimationTargetCompat[] appTargetCompats) {
        if (((z3) a.D1().w()).c) {
            TaskView anim = u2.b(a, launcherView, appTargetCompats);
            return anim != null;
        }
        return false;
    }


}
