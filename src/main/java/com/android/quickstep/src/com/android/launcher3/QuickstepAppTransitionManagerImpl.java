package com.android.quickstep.src.com.android.launcher3;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.CancellationSignal;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;
import com.android.quickstep.src.com.android.quickstep.util.RecentsRemoteAnimationRunner;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;

/**
 * The launcher's app launch and close window animations. It holds the launcher, its current
 * device profile and the state the last launch left (so a close that interrupts a launch starts
 * where the launch stopped). Launches from the overview are built by the subclass.
 */
public abstract class QuickstepAppTransitionManagerImpl implements DeviceProfile.ProfileChangeListener {

    /** Duration of a launch from the overview, in milliseconds. */
    public static final long RECENTS_LAUNCH_DURATION = 336;

    protected final BaseQuickstepLauncher launcher;
    DeviceProfile deviceProfile;
    final TransitionState transitionState = new TransitionState();
    /** Whether a launch transition is animating; the end of the transition clears it. */
    final TaskStateHelper taskStateHelper = new TaskStateHelper();

    private RecentsRemoteAnimationRunner remoteAnimationProvider;

    public QuickstepAppTransitionManagerImpl(Context context) {
        launcher = (BaseQuickstepLauncher) Launcher.getLauncher(context);
        deviceProfile = launcher.getDeviceProfile();
        launcher.addOnDeviceProfileChangeListener(this);
    }

    @Override
    public void onDeviceProfileChanged(DeviceProfile dp) {
        deviceProfile = dp;
    }

    /**
     * Sets the animation for the next transition into the launcher. It is dropped when
     * cancellationSignal is cancelled, unless another provider has replaced it by then.
     */
    public void setRemoteAnimationProvider(RecentsRemoteAnimationRunner animationProvider,
            CancellationSignal cancellationSignal) {
        remoteAnimationProvider = animationProvider;
        cancellationSignal.setOnCancelListener(() -> {
            if (animationProvider == remoteAnimationProvider) {
                remoteAnimationProvider = null;
            }
        });
    }

    /** Whether the launch of v into targets starts from a task of the overview. */
    protected abstract boolean isLaunchingFromRecents(@NonNull View v,
            @Nullable RemoteAnimationTargetCompat[] targets);

    /** Adds to anim the launch of a task of the overview. */
    protected abstract void composeRecentsLaunchAnimator(@NonNull AnimatorSet anim, @NonNull View v,
            @NonNull RemoteAnimationTargetCompat[] appTargets,
            @NonNull RemoteAnimationTargetCompat[] wallpaperTargets,
            @NonNull RemoteAnimationTargetCompat[] nonAppTargets, boolean launcherClosing,
            boolean isTargetClickContinuous);

    /** Adds to anim the launch of a task of the overview that comes with non-app windows. */
    protected abstract void composeRecentsLaunchAnimatorWithNonApp(@NonNull AnimatorSet anim,
            @NonNull View v, @NonNull RemoteAnimationTargetCompat[] appTargets,
            @NonNull RemoteAnimationTargetCompat[] wallpaperTargets,
            @NonNull RemoteAnimationTargetCompat[] nonAppTargets, boolean launcherClosing,
            boolean isTargetClickContinuous);

    /**
     * How a window scaled into windowBounds is cut to the shape of contentBounds. first is true
     * when the window is the taller of the two (cut at top and bottom) and false when it is the
     * wider (cut at the sides); second is the length to cut, in windowBounds' pixels.
     */
    static Pair<Boolean, Float> computeCropInfo(QuickstepAppTransitionManagerImpl manager,
            RectF contentBounds, RectF windowBounds) {
        float contentRatio = contentBounds.height() / contentBounds.width();
        if (windowBounds.height() / windowBounds.width() > contentRatio) {
            return new Pair<>(true, windowBounds.height() - windowBounds.width() * contentRatio);
        }
        return new Pair<>(false, windowBounds.width() - windowBounds.height() / contentRatio);
    }

    /** Moves a target's screen-space crop to the window's own origin. */
    static void adjustWindowCrop(QuickstepAppTransitionManagerImpl manager, Rect crop) {
        crop.offsetTo(0, 0);
    }

    /** Marks a launch transition as running until it ends or is reset. */
    static final class TaskStateHelper {
        boolean active;

        void setActive(boolean active) {
            this.active = active;
        }

        void reset() {
            active = false;
        }
    }

    /**
     * Where the last launch animation stopped: its view, window offset and scale, icon alpha,
     * corner radius, crop progress, window alpha and bounds. A close on tablets starts from these
     * values; the end of a transition sets them back.
     */
    public static class TransitionState {
        public View targetView;
        /** Window offset along x. */
        public float startScaleValue;
        /** Window offset along y. */
        public float alphaStart;
        /** Scale of the start bounds (1 is the icon's own size). */
        public float radiusStart = 1f;
        /** Alpha of the floating icon. */
        public float scaleEnd;
        /** Corner radius of the window. */
        public float cornerStart;
        /** How far the window is still cut to the icon's shape (1 fully, 0 not). */
        public float alphaEndStart;
        /** Window alpha. */
        public float scaleStart;
        public float centerX;
        public float centerY;
        public float width;
        public float height;
    }
}
