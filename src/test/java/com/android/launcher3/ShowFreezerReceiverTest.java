package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The freezer broadcast, delivered to the receiver the manifest declares, opens the launcher's
 * home screen with the freezer shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowFreezerReceiverTest {

    @Test
    public void theBroadcastOpensHomeWithTheFreezer() {
        Application app = ApplicationProvider.getApplicationContext();
        app.sendBroadcast(new Intent("com.transsion.itel.launcher.action.SHOW_FREEZER"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(app.getPackageName(), started.getPackage());
        assertTrue(started.getBooleanExtra("XOSLauncher.ACTION_SHOW_FREEZER", false));
    }
}
