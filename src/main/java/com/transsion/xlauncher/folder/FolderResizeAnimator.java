/*
 * Drives a folder resize frame by frame. The constructor captures start and end geometry and
 * builds one AnimatedFloat per animated property. applyProgress, called with the progress fraction
 * of durationAnimator, copies their current values onto the view's translation and size, the
 * layout params shared by both preview images, their alphas and an optional popup. Geometry, popup
 * and preview alpha updates stop once elapsed time reaches 350 ms; after that only the folder
 * name's alpha changes.
 */
package com.transsion.xlauncher.folder;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

import com.android.launcher3.DragLayer;
import com.android.quickstep.src.com.android.quickstep.util.AnimationUpdater;
import com.transsion.xlauncher.popup.PopupContainer;
import com.transsion.xlauncher.popup.PopupInterpolators;

class FolderResizeAnimator extends AnimationUpdater {
    final ResizeFolderAnimView animatedView;
    final float startX;
    final float startY;
    final float startWidth;
    final float startHeight;
    final float endWidth;
    final float endHeight;
    final float paddingStart;
    final float paddingEnd;
    final long duration;
    final float childStartX;
    final float childStartY;
    final float childEndX;
    final float childEndY;
    final float leftMarginEnd;
    final float topMarginEnd;
    final float contentWidthScale;
    final float contentHeightScale;
    final int columnCount;
    final int rowCount;
    final ResizeFolderAnimView.ViewPreviewState startState;
    final ResizeFolderAnimView.ViewPreviewState endState;
    final PopupContainer popupContainer;
    final float popupPivotX;
    final float popupPivotY;
    final ValueAnimator durationAnimator;
    AnimatedFloat translateXAnim;
    AnimatedFloat translateYAnim;
    AnimatedFloat widthAnim;
    AnimatedFloat heightAnim;
    AnimatedFloat popupScaleXAnim;
    AnimatedFloat popupScaleYAnim;
    AnimatedFloat leftMarginAnim;
    AnimatedFloat topMarginAnim;
    AnimatedFloat childWidthAnim;
    AnimatedFloat childHeightAnim;
    AnimatedFloat childAlphaAnim;
    AnimatedFloat overlayAlphaAnim;
    AnimatedFloat titleAlphaAnim;
    private boolean finished = false;

    @Override
    public void applyProgress(float v) {
        // The guard tests the value stored by the previous call, so the frame that first crosses
        // 350 ms still gets its geometry applied; later frames skip it.
        if (!this.finished) {
            this.animatedView.setTranslationX(this.translateXAnim.value);
            this.animatedView.setTranslationY(this.translateYAnim.value);
            final FrameLayout.LayoutParams params = (DragLayer.LayoutParams) this.animatedView.getLayoutParams();
            // widthAnim and heightAnim act as multipliers of the starting icon size; for example,
            // an iconWidth of 120 px at value 1.5 gives 180 px. The int cast truncates toward
            // zero.
            params.width = (int)(this.startState.iconWidth * this.widthAnim.value);
            params.height = (int)(this.startState.iconHeight * this.heightAnim.value);
            this.animatedView.setLayoutParams(params);
            // One LayoutParams object, taken from the start preview, is edited and then set on
            // both preview images, so the two stay the same size and position during the resize.
            final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)this.startState.previewImage.getLayoutParams();
            lp.leftMargin = (int)this.leftMarginAnim.value;
            lp.topMargin = (int)this.topMarginAnim.value;
            lp.width = (int)(this.startState.previewRect.width() * this.childWidthAnim.value);
            lp.height = (int)(this.startState.previewRect.height() * this.childHeightAnim.value);
            this.startState.previewImage.setLayoutParams(lp);
            this.endState.previewImage.setLayoutParams(lp);
            // The popup is realigned and scaled only while it exists and is at least partly
            // visible; at alpha 0 it is left untouched.
            if (this.popupContainer != null && this.popupContainer.getAlpha() > 0.0f) {
                this.popupContainer.alignToResizeFolder(this.animatedView.launcher, (int)this.popupPivotX, (int)this.popupPivotY, this.animatedView, lp);
                this.popupContainer.setScaleX(this.popupScaleXAnim.value);
                this.popupContainer.setScaleY(this.popupScaleYAnim.value);
            }
            // The start and end previews take separate alpha values, so one can fade out while the
            // other appears.
            this.startState.previewImage.setAlpha(this.childAlphaAnim.value);
            this.endState.previewImage.setAlpha(this.overlayAlphaAnim.value);
        }
        // Once the first 350 ms have passed, only the folder name keeps fading in
        this.finished = (v * this.durationAnimator.getDuration() >= 350.0f);
        if (this.finished) {
            this.animatedView.folderNameView.setAlpha(this.titleAlphaAnim.value);
        }
    }
    
    /**
     * Every value is stored as a field and also feeds the AnimatedFloats built below;
     * durationAnimator is kept so applyProgress can turn its fraction into milliseconds.
     */
    FolderResizeAnimator(final ResizeFolderAnimView animatedView, final float startX, final float startY, final float startWidth, final float startHeight, final float endWidth, final float endHeight, final float paddingStart, final float paddingEnd, final long duration, final float childStartX, final float childStartY, final float childEndX, final float childEndY, final float leftMarginEnd, final float topMarginEnd, final float contentWidthScale, final float contentHeightScale, final int columnCount, final int rowCount, final ResizeFolderAnimView.ViewPreviewState startState, final ResizeFolderAnimView.ViewPreviewState endState, final PopupContainer popupContainer, final float popupPivotX, final float popupPivotY, final ValueAnimator durationAnimator) {
        super();
        this.animatedView = animatedView;
        this.startX = startX;
        this.startY = startY;
        this.startWidth = startWidth;
        this.startHeight = startHeight;
        this.endWidth = endWidth;
        this.endHeight = endHeight;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        this.duration = duration;
        this.childStartX = childStartX;
        this.childStartY = childStartY;
        this.childEndX = childEndX;
        this.childEndY = childEndY;
        this.leftMarginEnd = leftMarginEnd;
        this.topMarginEnd = topMarginEnd;
        this.contentWidthScale = contentWidthScale;
        this.contentHeightScale = contentHeightScale;
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        this.startState = startState;
        this.endState = endState;
        this.popupContainer = popupContainer;
        this.popupPivotX = popupPivotX;
        this.popupPivotY = popupPivotY;
        this.durationAnimator = durationAnimator;
        // All AnimatedFloats are created here once, and applyProgress only reads their values.
        // Most of them use 0 and 350 with ZOOM_INTERPOLATOR; the popup scales use the given
        // duration with the popup interpolator.
        this.translateXAnim = new AnimatedFloat(startX, startY, 0.0f, 350.0f, ResizeFolderAnimView.ZOOM_INTERPOLATOR);
        this.translateYAnim = new AnimatedFloat(startWidth, startHeight, 0.0f, 350.0f, ResizeFolderAnimView.ZOOM_INTERPOLATOR);
        this.widthAnim = new AnimatedFloat(1.0f, endWidth, 0.0f, 350.0f, ResizeFolderAnimView.ZOOM_INTERPOLATOR);
        this.heightAnim = new AnimatedFloat(1.0f, endHeight, 0.0f, 350.0f, ResizeFolderAnimView.ZOOM_INTERPOLATOR);
        this.popupScaleXAnim = new AnimatedFloat(paddingStart, paddingEnd, 0.0f, duration, PopupInterpolators.POPUP_INTERPOLATOR);
        this.popupScaleYAnim = new AnimatedFloat(childStartX, childStartY, 0.0f, duration, PopupInterpolators.POPUP_INTERPOLATOR);
        this.leftMarginAnim = new AnimatedFloat(childEndX, childEndY, 0.0f, 350.0f, ResizeFolderAnimView.ZOOM_INTERPOLATOR);
        this.topMarginAnim = new AnimatedFloat(leftMarginEnd, topMarginEnd, 0.0f, 350.0f, ResizeFolderAnimView.ZOOM_INTERPOLATOR);
        this.childWidthAnim = new AnimatedFloat(1.0f, contentWidthScale, 0.0f, 350.0f, ResizeFolderAnimView.ZOOM_INTERPOLATOR);
        this.childHeightAnim = new AnimatedFloat(1.0f, contentHeightScale, 0.0f, 350.0f, ResizeFolderAnimView.ZOOM_INTERPOLATOR);
        this.childAlphaAnim = new AnimatedFloat(1.0f, 0.0f, columnCount, rowCount, ResizeFolderAnimView.FOLDER_INTERPOLATOR);
        this.overlayAlphaAnim = new AnimatedFloat(0.0f, 1.0f, columnCount, rowCount, ResizeFolderAnimView.FOLDER_INTERPOLATOR);
        // Passes 350 in the argument slot where FolderIconScaleAnimator passes its start time,
        // matching the threshold after which applyProgress updates only the folder name.
        this.titleAlphaAnim = new AnimatedFloat(0.0f, 1.0f, 350.0f, 200.0f, ResizeFolderAnimView.FOLDER_INTERPOLATOR);
    }
}
