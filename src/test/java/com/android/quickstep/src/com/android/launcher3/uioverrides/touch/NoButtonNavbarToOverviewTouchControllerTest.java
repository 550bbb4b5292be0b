package com.android.quickstep.src.com.android.launcher3.uioverrides.touch;

import static org.junit.Assert.assertEquals;

import com.android.launcher3.LauncherTest;
import com.android.quickstep.src.com.android.launcher3.uioverrides.QuickstepLauncher;
import com.android.quickstep.src.com.android.quickstep.SysUINavigationMode;
import com.android.quickstep.src.com.android.quickstep.TaskStartRecorder;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.android.quickstep.views.RecentsViewTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TaskStartRecorder.class)
public class NoButtonNavbarToOverviewTouchControllerTest {

    @After
    public void letTheLoaderFinish() {
        LauncherTest.runLoader();
        // The pause goes on to overview, whose duration made this singleton with this test's
        // application: a later test makes it again with its own.
        ReflectionHelpers.setField(SysUINavigationMode.INSTANCE, "value", null);
    }

    /** The value the view's pending animation moves the property (a ViewPropertyAnimator constant) to. */
    private static float animationTarget(RecentsView view, int property) {
        for (Object holder : (List<?>) ReflectionHelpers.getField(view.animate(), "mPendingAnimations")) {
            if ((int) ReflectionHelpers.getField(holder, "mNameConstant") == property) {
                return (float) ReflectionHelpers.getField(holder, "mFromValue")
                        + (float) ReflectionHelpers.getField(holder, "mDeltaValue");
            }
        }
        throw new AssertionError("no animation of " + property);
    }

    @Test
    public void theFirstPauseSlidesRecentsInToItsStartAndScale() throws Exception {
        QuickstepLauncher launcher = RecentsViewTest.openHome();
        NoButtonNavbarToOverviewTouchController tc = new NoButtonNavbarToOverviewTouchController(launcher);
        RecentsView recents = tc.recentsView;
        tc.onDragStart(true, -10f);
        NoButtonNavbarToOverviewTouchController.onMotionPauseDetected(tc);

        // No move since the drag start: recents slides to the 1/3-progress offset (recents is not
        // laid out, so of the device width) at 0.85 of its full-screen scale.
        float width = launcher.getDeviceProfile().widthPx;
        assertEquals(-Math.abs(1 / 3f * 0.57777864f - 0.7888893f) * width,
                animationTarget(recents, 1 /* TRANSLATION_X */), 0.01f);
        assertEquals(0.85f * recents.getMaxScaleForFullScreen(),
                animationTarget(recents, 8 /* SCALE_X */), 0.001f);
    }
}
