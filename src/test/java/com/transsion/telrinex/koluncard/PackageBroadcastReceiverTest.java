package com.transsion.telrinex.koluncard;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageBroadcastReceiverTest {

    private final List<String> events = new ArrayList<>();
    private final PackageBroadcastReceiver.PackageChange recorder = new PackageBroadcastReceiver.PackageChange() {
        @Override
        public void removed() {
            events.add("removed");
        }

        @Override
        public void replaced() {
            events.add("replaced");
        }
    };

    private static Intent packageIntent(String action) {
        return new Intent(action, Uri.parse("package:com.transsion.telrinex.assistant"));
    }

    /**
     * A removal reaches the callback on the main thread; a burst of replacements is reported once,
     * half a second after the first, and a removal inside that window is reported before it.
     */
    @Test
    public void removalComesFirstAndReplacementsCollapse() {
        Application app = RuntimeEnvironment.getApplication();
        PackageBroadcastReceiver receiver = PackageBroadcastReceiver.connect(null);
        receiver.registerCallBack(recorder);

        receiver.onReceive(app, packageIntent(Intent.ACTION_PACKAGE_REPLACED));
        receiver.onReceive(app, packageIntent(Intent.ACTION_PACKAGE_REPLACED));
        receiver.onReceive(app, packageIntent(Intent.ACTION_PACKAGE_REMOVED));
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertEquals(List.of("removed", "replaced"), events);
    }
}
