/*
 * Reacts to the clean drawable's effect by driving the particle burst over the CellLayout and
 * tearing down the clean layer when the effect ends. applyParticleStyle sets owner.exploding,
 * which CleanLayerCallback reads for visibility and wave drawing, then configures and fires the
 * shared ParticleEmitter. onComplete has two outcomes. On a normal end it restores the layout's
 * saved layer type, releases the wave and reports the result if CleanAnimationCallback set
 * needsRefresh. On an abnormal end with finishOnMainThread set, it only stops both shake
 * animations.
 */
package com.transsion.xlauncher.clean;

import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import com.android.launcher3.CellLayout;
import com.android.launcher3.Launcher;
import com.transsion.itel.launcher.R;

class CleanEffectCallback implements CleanDrawable.CleanListener {
    final MemoryRecorder cleanState;
    final Launcher launcher;
    final WaveDistortion shockwave;
    final CleanShakeAnimation shakeAnimation;
    final CleanWidgetHelper.WidgetClickListener clickHandler;
    final int layerType;
    final CellLayout layout;
    final CleanShakeAnimation secondShakeAnimation;
    final boolean finishOnMainThread;
    final ParticleEmitter particles;
    final CellLayout secondLayout;
    final CleanWidgetHelper owner;

    CleanEffectCallback(CleanWidgetHelper owner, Launcher launcher, ParticleEmitter particles, WaveDistortion shockwave, CellLayout layout, int layerType, CleanWidgetHelper.WidgetClickListener clickHandler, MemoryRecorder cleanState, boolean finishOnMainThread, CleanShakeAnimation shakeAnimation,
                        CleanShakeAnimation secondShakeAnimation, CellLayout secondLayout) {
        this.owner = owner;
        this.launcher = launcher;
        this.particles = particles;
        this.shockwave = shockwave;
        this.layout = layout;
        this.layerType = layerType;
        this.clickHandler = clickHandler;
        this.cleanState = cleanState;
        this.finishOnMainThread = finishOnMainThread;
        this.shakeAnimation = shakeAnimation;
        this.secondShakeAnimation = secondShakeAnimation;
        this.secondLayout = secondLayout;
    }

    @Override
    public void applyParticleStyle(boolean start, float angle) {
        owner.exploding = start;
        Launcher launcher = this.launcher;
        ParticleEmitter particles = this.particles;
        float scale = launcher.getScaleInfo().profile.getScaleRatio(launcher.getResources());
        // The count scales with the profile ratio and the cast truncates: a ratio of 1.5 gives 75
        // particles for the burst and 22 (from 22.5) otherwise.
        int count = (int) ((start ? 50 : 15) * scale);
        // Both branches set the same color; only the burst also takes the start angle.
        if (start) {
            particles.setColor(ContextCompat.getColor(launcher, R.color.clean_widget_particle_color));
            particles.setStartAngle(angle);
        } else {
            particles.setColor(ContextCompat.getColor(launcher, R.color.clean_widget_particle_color));
        }
        Resources resources = launcher.getResources();
        if (start) {
            particles.setRadiusRange(resources.getDimensionPixelSize(R.dimen.clean_widget_particle_explode_radius));
        } else {
            particles.setRadiusRange(resources.getDimensionPixelSize(R.dimen.clean_widget_particle_radius));
        }
        particles.setSizeRange(resources.getDimensionPixelSize(R.dimen.clean_widget_particle_speed));
        particles.setScale(scale);
        particles.emit(start, count);
    }

    @Override
    public void onComplete(boolean normal) {
        if (normal) {
            owner.exploding = false;
            particles.clear();
            // Teardown: the hardware layer is turned off, and the layer type saved before
            // startCleanAnimation switched to LAYER_TYPE_NONE is restored. Removing the clean
            // layer stops CleanLayerCallback from drawing.
            layout.enableHardwareLayer(false);
            layout.setLayerType(layerType, null);
            layout.setShowCleanLayer(null);
            shockwave.release();
            // needsRefresh is set to true only by CleanAnimationCallback's non-finishing path and
            // is cleared by onCleanFinished.
            if (owner.needsRefresh) {
                clickHandler.onWidgetClick(launcher, cleanState);
            }
        } else if (finishOnMainThread) {
            shakeAnimation.stopShake(layout);
            secondShakeAnimation.stopShake(secondLayout);
        }
    }
}
