/*
 * Writes the folder-close transition to the views on each onUpdate, from seven AnimatedFloat
 * tracks. Position and size move between the given start and end values, the icon view fades in
 * from 0 to 1, and the container and title fade out from 1 to 0. A null icon view or null
 * container skips that view's branch, and the title is only touched together with the container.
 */
package com.transsion.xlauncher.folder;

import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.android.quickstep.src.com.android.quickstep.util.AnimationUpdater;

class FolderCloseAnimation extends AnimationUpdater {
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

    FolderCloseAnimation(FolderStateAnimation folderStateAnimation,  float translationStartX, float translationEndX, Interpolator interpolator,   float translateY, float translateY2,  float scaleStartX,  float scaleEndX,  float scaleStartY,  float scaleEndY,  View iconView, FolderStateAnimation.FolderPreviewInfo iconSizes,  FolderViewContainer folderContainer,  FolderStateAnimation.FolderPivot folderContainerInfo, FolderTitleContainer titleContainer) {
        this.translationXStart = translationStartX;
        this.translationXEnd = translationEndX;
        this.interpolator = interpolator;
        this.translationYStart = translateY;
        this.translationYEnd = translateY2;
        this.scaleXStart = scaleStartX;
        this.scaleXEnd = scaleEndX;
        this.scaleYStart = scaleStartY;
        this.scaleYEnd = scaleEndY;
        this.iconView = iconView;
        this.iconSizes = iconSizes;
        this.folderContainer = folderContainer;
        this.folderContainerInfo = folderContainerInfo;
        this.titleContainer = titleContainer;
        // The four motion tracks and the icon fade share the timing arguments 0 and 350, so the
        // icon's size, position and fade move together.
        this.translationXAnimator = new AnimatedFloat(translationStartX, translationEndX, 0.0f, 350.0f, interpolator);
        this.translationYAnimator = new AnimatedFloat(translateY, translateY2, 0.0f, 350.0f, interpolator);
        this.scaleXAnimator = new AnimatedFloat(scaleStartX, scaleEndX, 0.0f, 350.0f, interpolator);
        this.scaleYAnimator = new AnimatedFloat(scaleStartY, scaleEndY, 0.0f, 350.0f, interpolator);
        this.iconAlphaAnimator = new AnimatedFloat(0.0f, 1.0f, 0.0f, 350.0f, interpolator);
        // 218.75 is 5/8 of 350 and 131.25 is 3/8 of 350, so the container and title fades use
        // shorter timing values than the motion tracks.
        this.containerAlphaAnimator = new AnimatedFloat(1.0f, 0.0f, 0.0f, 218.75f, interpolator);
        this.titleAlphaAnimator = new AnimatedFloat(1.0f, 0.0f, 0.0f, 131.25f, interpolator);
    }

    @Override
    public void onUpdate(float t) {
        // The t argument is not read here. Each frame uses only the current AnimatedFloat values.
        View view = this.iconView;
        if(view != null) {
            // The scale tracks hold sizes, not factors, and dividing by the preview size gives the
            // factor. For example, a value of 300 over a previewWidth of 150 sets scaleX to 2.
            float sx = this.scaleXAnimator.value / this.iconSizes.previewWidth;
            float sy = this.scaleYAnimator.value / this.iconSizes.previewHeight;
            this.iconView.setScaleX(sx);
            this.iconView.setScaleY(sy);
            // The translation tracks give where the pivot should land, so the pivot is subtracted.
            // With a value of 400 and getPivotX() of 100, translationX becomes 300.
            this.iconView.setTranslationX(this.translationXAnimator.value - this.iconView.getPivotX());
            this.iconView.setTranslationY(this.translationYAnimator.value - this.iconView.getPivotY());
            this.iconView.setAlpha(this.iconAlphaAnimator.value);
        }
        FrameLayout folderContainer = this.folderContainer;
        if(folderContainer != null) {
            float sx = this.scaleXAnimator.value;
            FolderStateAnimation.FolderPivot pivot = this.folderContainerInfo;
            // The same size tracks are divided by the container's own width and height from the
            // FolderPivot, so the scaled container ends up exactly that many pixels wide and high.
            float sy = sx / pivot.width;
            float sy2 = this.scaleYAnimator.value / pivot.height;
            folderContainer.setScaleX(sy);
            this.folderContainer.setScaleY(sy2);
            // These offsets come from the stored pivot array, with index 0 for x and 1 for y, not
            // from the container's own getPivotX or getPivotY.
            this.folderContainer.setTranslationX(this.translationXAnimator.value - this.folderContainerInfo.pivot[0]);
            this.folderContainer.setTranslationY(this.translationYAnimator.value - this.folderContainerInfo.pivot[1]);
            this.folderContainer.setAlpha(this.containerAlphaAnimator.value);
            // titleContainer has no null check, so it must be non-null whenever folderContainer
            // is.
            this.titleContainer.setAlpha(this.titleAlphaAnimator.value);
        }
    }
}
