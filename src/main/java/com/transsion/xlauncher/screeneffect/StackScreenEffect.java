/*
 * Stacks pages for progress in −1..1, excluding 0. It slides the page by width × progress, turns
 * it about its vertical centre line by −90 × progress degrees and fades its content. Outside that
 * range it resets.
 */
package com.transsion.xlauncher.screeneffect;

import android.view.View;

import com.android.launcher3.CellLayout;
import com.android.launcher3.ViewAlphaHelper;

public class StackScreenEffect extends ScreenEffect {
    public StackScreenEffect(int type, float cameraDistance) {
        this.type = type;
        this.cameraDistance = cameraDistance;
    }

    @Override
    public float getScale() {
        return 0;
    }

    @Override
    public int getDuration() {
        return 400;
    }

    @Override
    public void update(float progress, View view, boolean fadeEarly) {
        if (progress == 0 || Math.abs(progress) > 1) {
            reset(view);
            // Alongside the reset, sets CellLayout content alpha back to 1 when this effect is
            // doing the fading.
            if (!fadeEarly && view instanceof CellLayout) {
                ViewAlphaHelper.setAlpha(((CellLayout)view).getShortcutsAndWidgets(), 1f);
            }
            return;
        }

        final float width = view.getMeasuredWidth();
        final float pivotX = width / 2f;
        // The measured height is divided as an int before it is converted to float.
        final float height = view.getMeasuredHeight() / 2;
        // At progress ±0.5, alpha is 0.5, translX is ±half the width, and rotationY is ∓45°.
        float alpha = 1 - Math.abs(progress);
        if (!fadeEarly) {
            if (view instanceof CellLayout) {
                ViewAlphaHelper.setAlpha(((CellLayout)view).getShortcutsAndWidgets(), alpha);
            } else {
                ViewAlphaHelper.setAlpha(view, alpha);
            }
        }
        view.setTranslationX(width*progress);
        view.setPivotX(pivotX);
        view.setPivotY(height);
        view.setRotation(0);
        view.setRotationX(0);
        view.setRotationY(progress * -90);
        view.setCameraDistance(cameraDistance);
    }
}
