/*
 * Gives a ViewGroup a layout animation for its children, unless animators are globally disabled.
 * It also installs a listener that removes itself when the layout animation ends. If the group is
 * a BaseDockMenu, that listener then recomputes the scroll bar rectangle.
 */
package com.transsion.xlauncher.utils;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.dockmenu.BaseDockMenu;

public class LayoutAnimUtils {
    public static void applyLayoutAnimation(final ViewGroup target){
        LayoutAnimationController controller = target.getLayoutAnimation();
        // An existing controller is kept. Only a missing one is built, from the dock menu
        // animation with each child delayed by a quarter of the animation's duration, in normal
        // order.
        if (null == controller) {
            Animation animation = AnimationUtils.loadAnimation(target.getContext(),
                    R.anim.dock_menu_animation);
            controller =
                    new LayoutAnimationController(animation, 0.25f);
            controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        }
        // The listener below is installed even when animation is disabled; it fires only if a
        // layout animation actually runs.
        if (!LauncherMiscUtils.isWindowAnimationDisabled()) {
            target.setLayoutAnimation(controller);
        }
        target.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes itself first, so the scroll bar update happens once per layout
                // animation.
                target.setLayoutAnimationListener(null);
                if(target instanceof BaseDockMenu){
                    ((BaseDockMenu)target).setScrollBarRect();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
