package tech.belraria.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DumpActivityTest {

    @Test
    public void startsPalmIdServiceAndFinishes() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent().setClassName(app, DumpActivity.class.getName());
        assertNotNull("declared in the manifest", app.getPackageManager().resolveActivity(intent, 0));

        Activity activity = Robolectric.buildActivity(DumpActivity.class, intent).setup().get();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PalmIdService.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
