/*
 * Drives a cube-like page transition for progress strictly between 0 and 1. In that range it
 * shrinks the page toward a pivot on its left edge, pushes it right and fades its content. Outside
 * that range it restores the view. The camera distance is supplied by whoever creates the effect.
 */
package com.transsion.xlauncher.screeneffect;

import android.view.View;

import com.android.launcher3.CellLayout;
import com.android.launcher3.ViewAlphaHelper;

public class CubeScreenEffect extends ScreenEffect {
    public CubeScreenEffect(int type, float cameraDistance) {
        this.type = type;
        this.cameraDistance = cameraDistance;
    }

    @Override
    public float getScale() {
        return 0f;
    }

    @Override
    public int getDuration() {
        return 400;
    }

    @Override
    public void update(float progress, View view, boolean fadeEarly) {
        // Zero, negative and finished progress all reset, so only one swipe direction animates.
        // CellLayout content alpha is set back to 1 separately from reset.
        if (progress <= 0 || progress >= 1) {
            reset(view);
            if (!fadeEarly && view instanceof CellLayout) {
                ViewAlphaHelper.setAlpha(((CellLayout)view).getShortcutsAndWidgets(), 1f);
            }
            return;
        }

        final float width = view.getMeasuredWidth();
        final float height = view.getMeasuredHeight() / 2;

        // Scale runs from 1 at progress 0 to 0.6 at progress 1. At 0.5 it is 0.8, and translX is
        // then 0.2 × width × 3 = 0.6 × width.
        float scale = 0.6f + (1 - progress) * 0.4f;
        float translX = (1 - scale) * width * 3;

        float scaleY = view.getScaleY();
        float translateY = view.getTranslationY();
        float pivotY = view.getPivotY();
        float alpha = 1 - progress;
        if (!fadeEarly) {
            if (view instanceof CellLayout) {
                ViewAlphaHelper.setAlpha(((CellLayout)view).getShortcutsAndWidgets(), alpha);
            } else {
                ViewAlphaHelper.setAlpha(view, alpha);
            }
        }

        view.setTranslationX(translX);
        // Offsets Y by the pivot change times (1 − current scaleY), so moving the pivot to
        // mid-height does not shift an already scaled view.
        view.setTranslationY(translateY + (pivotY - height) * (1 - scaleY));
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(0);
        view.setPivotY(height);
        view.setRotation(0);
        view.setRotationX(0);
        view.setRotationY(0);
        view.setCameraDistance(cameraDistance);
    }
}
