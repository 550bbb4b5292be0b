package app.defaultlauncher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.Launcher;
import com.android.launcher3.util.BackgroundExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferredActivityReceiverTest {

    private static void idle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(BackgroundExecutor.WORKER_EXECUTOR.getLooper()).idle();
        }
    }

    @Test
    public void preferredHomeChangeUpdatesTheDefaultLauncherFlag() {
        Application app = ApplicationProvider.getApplicationContext();
        // The application registers the receiver once the main queue goes idle (an idle handler).
        // This host runs idle handlers only after it ran a message, so the test gives it one.
        new Handler(Looper.getMainLooper()).post(() -> { });
        idle();
        Intent changed = new Intent("android.intent.action.ACTION_PREFERRED_ACTIVITY_CHANGED");
        assertTrue("the receiver is registered", shadowOf(app).hasReceiverForIntent(changed));
        Launcher.sIsDefaultLauncher = false;

        app.sendBroadcast(changed);
        // Under load the check may land a little later: give it a few more rounds.
        for (int i = 0; i < 20 && !Launcher.sIsDefaultLauncher; i++) {
            idle();
        }

        assertTrue("the only home app is the default one", Launcher.sIsDefaultLauncher);
    }
}
