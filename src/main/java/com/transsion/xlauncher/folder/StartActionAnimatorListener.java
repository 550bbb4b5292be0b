/*
 * Animator listener that calls start on the given CardInterface when the animation starts. The
 * delegate is not null-checked, so it must be supplied.
 */
package com.transsion.xlauncher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.press.card.anim.CardInterface;

class StartActionAnimatorListener extends AnimatorListenerAdapter {
    final CardInterface delegate;

    StartActionAnimatorListener(FolderStateAnimation folderStateAnimation, CardInterface cardInterface) {
        this.delegate = cardInterface;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        this.delegate.start();
    }
}
