/*
 * Turns each page about one vertical edge, reaching 90 degrees at full progress, and hides it near
 * the end of the turn.
 */
package com.transsion.xlauncher.screeneffect;

import android.view.View;

public class FlipScreenEffect extends ScreenEffect {
    public FlipScreenEffect(int type, float cameraDistance) {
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
        float viewProgress = Math.abs(progress);
        if (progress == 0 || viewProgress > 1) {
            reset(view);
            return;
        }

        final float width = view.getMeasuredWidth();
        final float height = view.getMeasuredHeight() / 2;
        // The page hides above 0.99, or above 0.95 once setEnabled(true) has been called on this
        // effect.
        if (viewProgress > 0.99f || (enabled && viewProgress > 0.95f)) {
            view.setAlpha(0f);
        } else {
            view.setAlpha(1f);
        }
        // Negative progress hinges on the left edge and positive on the right. rotationY is −90 ×
        // progress, so 0.5 gives −45°.
        view.setPivotX(progress < 0 ? 0 : width);
        view.setPivotY(height);
        view.setRotation(0);
        view.setRotationX(0);
        view.setRotationY(progress * -90);
        view.setCameraDistance(cameraDistance);
    }
}
