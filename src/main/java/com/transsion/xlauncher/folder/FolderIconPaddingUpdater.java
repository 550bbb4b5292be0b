/*
 * Animator listener that turns an animated padding value into padding on the folder icon's
 * background view, with a matching cross-axis padding and corner radius.
 */
package com.transsion.xlauncher.folder;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;

public final class FolderIconPaddingUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final FolderIcon folderIcon;
    public final int crossPaddingMax;
    public final int paddingMax;
    public final int radiusAtMax;
    public final int radiusAtZero;
    public final int corner;

    public FolderIconPaddingUpdater(FolderIcon folderIcon, int crossPaddingMax, int paddingMax, int radiusAtMax, int radiusAtZero, int corner) {
        this.folderIcon = folderIcon;
        this.crossPaddingMax = crossPaddingMax;
        this.paddingMax = paddingMax;
        this.radiusAtMax = radiusAtMax;
        this.radiusAtZero = radiusAtZero;
        this.corner = corner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int padding = (Integer) valueAnimator.getAnimatedValue();
        // The cross padding scales with the padding in integer arithmetic, which truncates.
        // crossPaddingMax 20, paddingMax 40 and padding 10 give 20*10/40 = 5. paddingMax must not
        // be 0, or this throws ArithmeticException.
        int crossPadding = this.crossPaddingMax * padding / this.paddingMax;
        // Corner radius moves linearly from radiusAtZero to radiusAtMax as the padding grows
        float radius = this.radiusAtMax - (this.paddingMax - padding) * (this.radiusAtMax - this.radiusAtZero) * 1.0F / this.paddingMax;
        // The radius is only applied to a GradientDrawable background. The padding is set either
        // way.
        if (this.folderIcon.backgroundView.getDrawable() instanceof GradientDrawable) {
            ((GradientDrawable) this.folderIcon.backgroundView.getDrawable()).setCornerRadius(radius);
        }
        // The padding is applied away from the anchored corner
        switch (this.corner) {
            // Corner 0 pads right and bottom, 1 pads left and bottom, 2 pads right and top, and 3
            // pads left and top. Any other value leaves the padding unchanged.
            case 0:
                this.folderIcon.backgroundView.setPadding(0, 0, padding, crossPadding);
                break;
            case 1:
                this.folderIcon.backgroundView.setPadding(padding, 0, 0, crossPadding);
                break;
            case 2:
                this.folderIcon.backgroundView.setPadding(0, crossPadding, padding, 0);
                break;
            case 3:
                this.folderIcon.backgroundView.setPadding(padding, crossPadding, 0, 0);
                break;
        }
    }
}
