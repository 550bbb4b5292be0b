package com.transsion.xlauncher.powersavemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherTest;
import com.transsion.itel.launcher.R;
import com.transsion.theme.common.dialog.PromptAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PowerSaverTest {

    private static final String MODE = "super_power_saving_mode";

    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
    }

    @Test
    public void theSettingPutsTheFloatingDockOverHomeAndItsQuitButtonTakesItAway() {
        Context context = ApplicationProvider.getApplicationContext();
        Launcher launcher = LauncherTest.openHome(context);
        try {
            Settings.Secure.putInt(context.getContentResolver(), MODE, 1);
            LauncherTest.runLoader();

            PowerSaverContainer container = LauncherTest.findView(launcher.getDragLayer(), PowerSaverContainer.class);
            assertNotNull("the container is over the drag layer", container);
            assertEquals(View.GONE, launcher.getHotseat().getVisibility());

            PowerSaverFloatingView floating = container.getFloatingView();
            BubbleTextView quit = (BubbleTextView) floating.getChildAt(floating.getChildCount() - 1);
            assertEquals(context.getString(R.string.quit), quit.getText().toString());
            quit.performClick();
            ((PromptAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            LauncherTest.runLoader();

            assertEquals(0, Settings.Secure.getInt(context.getContentResolver(), MODE, 0));
            assertEquals(View.VISIBLE, launcher.getHotseat().getVisibility());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertNull(LauncherTest.findView(launcher.getDragLayer(), PowerSaverContainer.class));
            assertEquals("it left after the hide animation", 0f, floating.getAlpha(), 0f);
        } finally {
            Settings.Secure.putInt(context.getContentResolver(), MODE, 0);
            LauncherTest.runLoader();
        }
    }
}
