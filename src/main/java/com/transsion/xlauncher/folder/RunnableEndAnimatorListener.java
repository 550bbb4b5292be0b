/*
 * Runs a single Runnable from both the cancel and end hooks of an animator. With a null Runnable,
 * neither hook does anything.
 */
package com.transsion.xlauncher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RunnableEndAnimatorListener extends AnimatorListenerAdapter {
    final Runnable callback;

    RunnableEndAnimatorListener(FolderStateAnimation folderStateAnimation, Runnable runnable) {
        this.callback = runnable;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        Runnable runnable = this.callback;
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        Runnable runnable = this.callback;
        if (runnable != null) {
            runnable.run();
        }
    }
}
