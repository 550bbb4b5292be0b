package com.transsion.xlauncher.dragndrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.pm.IPinItemRequest;
import android.content.pm.LauncherApps;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.util.ThreadPools;
import com.transsion.itel.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AddItemActivityTest {

    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
    }

    /** The system's side of a pin request: it hands out the shortcut and records the answer. */
    static class PinRequest extends IPinItemRequest.Stub {
        final ShortcutInfo shortcut;
        boolean accepted;

        PinRequest(ShortcutInfo shortcut) {
            this.shortcut = shortcut;
        }

        @Override public boolean isValid() { return true; }
        @Override public boolean accept(Bundle options) { accepted = true; return true; }
        @Override public ShortcutInfo getShortcutInfo() { return shortcut; }
        @Override public AppWidgetProviderInfo getAppWidgetProviderInfo() { return null; }
        @Override public Bundle getExtras() { return null; }
    }

    @Test
    public void aShortcutPinRequestIsConfirmedAndAcceptedFromTheAddButton() {
        Application app = ApplicationProvider.getApplicationContext();
        ShortcutInfo shortcut = new ShortcutInfo.Builder(app, "call-mum").setShortLabel("Call Mum")
                .setLongLabel("Call Mum").setIntent(new Intent(Intent.ACTION_DIAL)).build();
        PinRequest system = new PinRequest(shortcut);

        AddItemActivity activity = Robolectric.buildActivity(AddItemActivity.class, pinIntent(app, system)).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Call Mum", ((TextView) dialog.findViewById(R.id.widget_name)).getText().toString());

        dialog.findViewById(R.id.add_to_home).performClick();
        // The model adds the shortcut on its loader thread: the test lets that finish, else it
        // runs on into the next test's start and dies there, taking the thread with it.
        shadowOf(ThreadPools.WORKER.getLooper()).idle();
        ShadowLooper.idleMainLooper();

        assertTrue("the request is accepted", system.accepted);
        assertTrue(activity.isFinishing());
        Intent result = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("action_add_item_result_receiver".equals(sent.getAction())) {
                result = sent;
            }
        }
        assertEquals("call-mum", result.getStringExtra("add_item_info_id_key"));
    }

    @Test
    public void theLaunchersOwnBannerShortcutIsAddedAtOnceWithoutAConfirmDialog() {
        Application app = ApplicationProvider.getApplicationContext();
        ShortcutInfo shortcut = new ShortcutInfo.Builder(app, "banner").setShortLabel("Banner")
                .setLongLabel("send_h5banner_shortcut_intent").setIntent(new Intent(Intent.ACTION_VIEW)).build();
        PinRequest system = new PinRequest(shortcut);

        AddItemActivity activity = Robolectric.buildActivity(AddItemActivity.class, pinIntent(app, system)).setup().get();
        shadowOf(ThreadPools.WORKER.getLooper()).idle();
        ShadowLooper.idleMainLooper();

        assertTrue("the request is accepted", system.accepted);
        assertTrue(activity.isFinishing());
        assertNull("no confirm dialog on the finishing activity", ShadowDialog.getLatestDialog());
    }

    /** The pin request as the system hands it to the activity that the manifest names for it. */
    private static Intent pinIntent(Application app, PinRequest system) {
        Intent intent = new Intent(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT).setPackage(app.getPackageName())
                .putExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST,
                        new LauncherApps.PinItemRequest(system, LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT));
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("the manifest takes the pin request", info);
        return intent.setClassName(app, info.activityInfo.name);
    }
}
