/*
 * Paints the clean effect on a CellLayout, particles first and then the wave distortion, with
 * owner.exploding both hiding the layer and choosing how the wave is drawn.
 */
package com.transsion.xlauncher.clean;

import android.graphics.Canvas;

import com.android.launcher3.CellLayout;

class CleanLayerCallback implements CellLayout.ShowCleanLayer {

    final WaveDistortion shockwave;
    final CleanWidgetHelper owner;
    final ParticleEmitter particles;

    CleanLayerCallback(CleanWidgetHelper owner, ParticleEmitter particles, WaveDistortion shockwave) {
        this.owner = owner;
        this.particles = particles;
        this.shockwave = shockwave;
    }

    @Override
    public boolean isLayerVisible() {
        return !owner.exploding;
    }

    @Override
    public void drawLayer(Canvas canvas) {
        particles.draw(canvas);
        shockwave.draw(canvas, owner.exploding);
    }
}
