/*
 * Cross-fades two folder preview images. On each progress callback it reads four animated floats
 * and pushes them onto the scale and alpha of the outgoing and incoming previews. The floats are
 * built once in the constructor, so applyProgress keeps no other state.
 */
package com.transsion.xlauncher.folder;

import com.android.quickstep.src.com.android.quickstep.util.AnimationUpdater;

class FolderIconScaleAnimator extends AnimationUpdater {
    final ResizeFolderAnimView.ImagePreviewState fromView;
    final ResizeFolderAnimView.ImagePreviewState toView;

    AnimatedFloat fromScaleAnim;
    AnimatedFloat fromAlphaAnim;
    AnimatedFloat toScaleAnim;
    AnimatedFloat toAlphaAnim;

    @Override
    public void applyProgress(float v) {
        fromView.applyScale(fromScaleAnim.value, fromScaleAnim.value);
        fromView.previewImage.setAlpha(fromAlphaAnim.value);
        toView.applyScale(toScaleAnim.value, toScaleAnim.value);
        toView.previewImage.setAlpha(toAlphaAnim.value);
    }
    
    FolderIconScaleAnimator(final ResizeFolderAnimView resizeFolderAnimView, final int duration, final int startTime, final int endTime, final ResizeFolderAnimView.ImagePreviewState fromView, final ResizeFolderAnimView.ImagePreviewState toView) {
        this.fromView = fromView;
        this.toView = toView;
        // The old preview shrinks and fades out, then the new one grows and fades in
        fromScaleAnim = new AnimatedFloat(1.0f, 0.8f, 0.0f, duration, ResizeFolderAnimView.PREVIEW_INTERPOLATOR);
        fromAlphaAnim = new AnimatedFloat(1.0f, 0.0f, 0.0f, duration, ResizeFolderAnimView.PREVIEW_INTERPOLATOR);
        toScaleAnim = new AnimatedFloat(0.8f, 1.0f, startTime, endTime, ResizeFolderAnimView.ALPHA_INTERPOLATOR);
        toAlphaAnim = new AnimatedFloat(0.0f, 1.0f, startTime, endTime, ResizeFolderAnimView.ALPHA_INTERPOLATOR);
    }
}
