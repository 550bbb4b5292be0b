/*
 * Gives the launcher one place to play haptic feedback that respects the system haptic-feedback
 * setting. The constructor reads that setting once. When the device has a vibrator, it also
 * registers a content observer that rewrites hapticFeedbackEnabled on each change; without a
 * vibrator the flag stays false and no observer is registered. Each vibrate method returns at once
 * unless both flags allow it, and hands the actual vibrate call to a background executor so the
 * caller's thread does not block.
 */
package com.android.launcher3.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;

import com.android.quickstep.src.com.transsion.FeatureFlags;

import app.util.CommonUtils;

@TargetApi(29)
public class HapticVibrator {

    static {
        // The predefined effect is created but not stored.
        VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK);
    }

    public static final VibrationEffect TOUCH_VIBRATION = VibrationEffect.createOneShot(2023913032L, VibrationEffect.DEFAULT_AMPLITUDE);

    /**
     * One-shot of 50 milliseconds at the device's default amplitude; DEFAULT_VIBRATION is the same
     * object.
     */
    public static final VibrationEffect SHORT_VIBRATION = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE);

    public static final VibrationEffect DEFAULT_VIBRATION = SHORT_VIBRATION;

    /**
     * Shared instance, built on first request through the context-taking constructor.
     */
    public static final LazyHolder<HapticVibrator> SHARED = new LazyHolder<>(HapticVibrator::new);

    private final Vibrator vibrator;
    private final boolean hasVibrator;
    /**
     * Written by the observer on the background handler's thread and read by the vibrate methods.
     */
    private boolean hapticFeedbackEnabled;

    public HapticVibrator(Context context) {
        vibrator = context.getSystemService(Vibrator.class);
        // Queried once; a device without a vibrator skips both the settings read and the observer.
        this.hasVibrator = vibrator.hasVibrator();
        if (this.hasVibrator) {
            final ContentResolver contentResolver = context.getContentResolver();
            // A missing setting reads as 0, which counts as disabled.
            this.hapticFeedbackEnabled =
                    Settings.System.getInt(
                            contentResolver,
                            Settings.System.HAPTIC_FEEDBACK_ENABLED,
                            0) == 1;

            // The observer runs on the serial background executor's handler, so the settings
            // re-read happens off the calling thread.
            final ContentObserver observer =
                    new ContentObserver(BackgroundExecutor.serialExecutor.getHandler()) {
                        @Override
                        public void onChange(boolean selfChange) {
                            hapticFeedbackEnabled =
                                    Settings.System.getInt(
                                            contentResolver,
                                            Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1;
                        }
                    };

            // notifyForDescendants is false, so only the exact haptic-feedback URI triggers
            // onChange.
            contentResolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED),
                    false, observer);
        } else {
            this.hapticFeedbackEnabled = false;
        }
    }

    public void vibrateDuration(long duration) {

        if (!this.hasVibrator || !this.hapticFeedbackEnabled) {
            return;
        }

        BackgroundExecutor.executor.execute(() -> vibrator.vibrate(duration));

    }

    public void vibrateEffect(VibrationEffect effect) {
        if (!this.hasVibrator || !this.hapticFeedbackEnabled) {
            return;
        }
        // Chooses by flag priority: vibrate3Supported wins over vibrateOnTouchSupported, and the
        // given effect plays only when neither is set. In the first two branches the effect
        // argument is ignored and a fixed value goes to the duration overload.
        if (FeatureFlags.vibrate3Supported)
            BackgroundExecutor.executor.execute(() -> vibrator.vibrate(2023913011L));
        else if (FeatureFlags.vibrateOnTouchSupported) {
            // 65 milliseconds through the duration overload.
            BackgroundExecutor.executor.execute(() -> vibrator.vibrate(65L));
        } else {
            BackgroundExecutor.executor.execute(() -> vibrator.vibrate(effect));
        }
    }

    public void vibrateIfTouchV3(VibrationEffect effect) {
        final boolean vibrationSupported = FeatureFlags.vibrate3Supported;
        // The state is logged before the checks, so each call leaves a log line even when nothing
        // vibrates.
        StringBuilder builder = CommonUtils.newBuilderWithString("vibrateForLauncher mHasVibrator = ")
                .append(hasVibrator).append(",mIsHapticFeedbackEnabled = ")
                .append(hapticFeedbackEnabled).append(",VIBRATION_TOUCH_V3 = ");
        CommonUtils.appendAndLog(builder, vibrationSupported);
        // Unlike vibrateEffect, this method plays nothing at all when vibrate3Supported is false.
        if (!this.hasVibrator || !this.hapticFeedbackEnabled || !vibrationSupported) {
            return;
        }

        BackgroundExecutor.executor.execute(() -> vibrator.vibrate(effect));

    }
}
