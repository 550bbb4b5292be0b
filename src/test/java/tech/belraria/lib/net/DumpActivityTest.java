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

import java.io.PrintWriter;
import java.io.StringWriter;

@RunWith(RobolectricTestRunner.class)
public class DumpActivityTest {

    /**
     * The dump page starts the PalmID service; a dump of the service (as dumpsys asks for it) with
     * "-mode test" switches the process to the test servers.
     */
    @Test
    public void startsPalmIdServiceWhoseDumpSetsTheServerMode() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent().setClassName(app, DumpActivity.class.getName());
        assertNotNull("declared in the manifest", app.getPackageManager().resolveActivity(intent, 0));

        Activity activity = Robolectric.buildActivity(DumpActivity.class, intent).setup().get();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PalmIdService.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        PalmIdService service = Robolectric.buildService(PalmIdService.class, started).create().startCommand(0, 1).get();
        StringWriter out = new StringWriter();
        try {
            service.dump(null, new PrintWriter(out), new String[] {"-mode", "test"});
            assertEquals(AppMode.TESTING, AppMode.mode);
            assertTrue(out.toString().contains("App is test"));
        } finally {
            AppMode.mode = AppMode.PRODUCTION;
        }
    }
}
