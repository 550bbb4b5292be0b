/*
 * Writes the folder-open transition to the views on each onUpdate, from seven AnimatedFloat
 * tracks. Position and size move between the given start and end values, the icon view fades out
 * from 1 to 0, and the container and title fade in from 0 to 1. A null icon view or null container
 * skips that view's branch, and the title is only updated together with the container.
 */
package com.transsion.xlauncher.folder;

import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.android.quickstep.src.com.android.quickstep.util.AnimationUpdater;

class FolderOpenAnimation extends AnimationUpdater {
    final View iconView;
    AnimatedFloat iconAlphaAnimator;
    final FolderStateAnimation.FolderPreviewInfo iconSizes;
    AnimatedFloat containerAlphaAnimator;
    final FolderViewContainer folderContainer;
    final FolderStateAnimation.FolderPivot folderContainerInfo;
    final Interpolator interpolator;
    final float scaleXEnd;
    AnimatedFloat scaleXAnimator;
    final float scaleXStart;
    final float scaleYEnd;
    AnimatedFloat scaleYAnimator;
    final float scaleYStart;
    AnimatedFloat titleAlphaAnimator;
    final FolderTitleContainer titleContainer;
    final float translationXEnd;
    AnimatedFloat translationXAnimator;
    final float translationXStart;
    final float translationYEnd;
    AnimatedFloat translationYAnimator;
    final float translationYStart;

    FolderOpenAnimation(FolderStateAnimation folderStateAnimation,  float translationStartX, float translationEndX,   Interpolator interpolator, float translationStartY,  float translationEndY, float scaleStartX, float endX,  float scaleStartY,  float endY,  View iconView, FolderStateAnimation.FolderPreviewInfo iconSizes,  FolderViewContainer folderContainer,  FolderStateAnimation.FolderPivot folderContainerInfo,  FolderTitleContainer titleContainer) {
        this.translationXStart = translationStartX;
        this.translationXEnd = translationEndX;
        this.interpolator = interpolator;
        this.translationYStart = translationStartY;
        this.translationYEnd = translationEndY;
        this.scaleXStart = scaleStartX;
        this.scaleXEnd = endX;
        this.scaleYStart = scaleStartY;
        this.scaleYEnd = endY;
        this.iconView = iconView;
        this.iconSizes = iconSizes;
        this.folderContainer = folderContainer;
        this.folderContainerInfo = folderContainerInfo;
        this.titleContainer = titleContainer;
        // The four motion tracks share the timing arguments 0 and 350, so the icon and container
        // move and resize together.
        this.translationXAnimator = new AnimatedFloat(translationStartX, translationEndX, 0.0f, 350.0f, interpolator);
        this.translationYAnimator = new AnimatedFloat(translationStartY, translationEndY, 0.0f, 350.0f, interpolator);
        this.scaleXAnimator = new AnimatedFloat(scaleStartX, endX, 0.0f, 350.0f, interpolator);
        this.scaleYAnimator = new AnimatedFloat(scaleStartY, endY, 0.0f, 350.0f, interpolator);
        // The icon fade uses 175, half of 350, as its last timing value.
        this.iconAlphaAnimator = new AnimatedFloat(1.0f, 0.0f, 0.0f, 175.0f, interpolator);
        this.containerAlphaAnimator = new AnimatedFloat(0.0f, 1.0f, 0.0f, 350.0f, interpolator);
        // The title fade is the only track here whose third argument is nonzero, set to 175, the
        // same value as its last argument.
        this.titleAlphaAnimator = new AnimatedFloat(0.0f, 1.0f, 175.0f, 175.0f, interpolator);
    }

    @Override
    public void onUpdate(float t) {
        // The t argument is not read here, and each frame takes the current AnimatedFloat values.
        View view = this.iconView;
        if(view != null) {
            // The scale tracks are sizes, so dividing by the preview size gives a factor. A value
            // of 75 over a previewHeight of 150 gives a scaleY of 0.5.
            float sx = this.scaleXAnimator.value / this.iconSizes.previewWidth;
            float sy = this.scaleYAnimator.value / this.iconSizes.previewHeight;
            this.iconView.setScaleX(sx);
            this.iconView.setScaleY(sy);
            // Subtracting the pivot makes the track value the pivot's landing point. A value of
            // 250 with getPivotY() of 50 gives a translationY of 200.
            this.iconView.setTranslationX(this.translationXAnimator.value - this.iconView.getPivotX());
            this.iconView.setTranslationY(this.translationYAnimator.value - this.iconView.getPivotY());
            this.iconView.setAlpha(this.iconAlphaAnimator.value);
        }
        FrameLayout folderContainer = this.folderContainer;
        if(folderContainer != null) {
            float sx = this.scaleXAnimator.value;
            FolderStateAnimation.FolderPivot pivot = this.folderContainerInfo;
            // Dividing by the FolderPivot width and height makes the container's scaled size equal
            // the track value in pixels.
            float sy = sx / pivot.width;
            float sy2 = this.scaleYAnimator.value / pivot.height;
            folderContainer.setScaleX(sy);
            this.folderContainer.setScaleY(sy2);
            // The offsets use the stored pivot array, with index 0 for x and 1 for y, rather than
            // the view's own pivot.
            this.folderContainer.setTranslationX(this.translationXAnimator.value - this.folderContainerInfo.pivot[0]);
            this.folderContainer.setTranslationY(this.translationYAnimator.value - this.folderContainerInfo.pivot[1]);
            this.folderContainer.setAlpha(this.containerAlphaAnimator.value);
            // titleContainer is not null-checked, so it must be present whenever folderContainer
            // is.
            this.titleContainer.setAlpha(this.titleAlphaAnimator.value);
        }
    }
}
