package com.transsion.flashapp.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShortcutReceiverTest {

    @Test
    public void aConfirmedShortcutIsToldToTheUser() {
        Application app = ApplicationProvider.getApplicationContext();

        app.sendBroadcast(new Intent(app, ShortcutReceiver.class));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.send_shortcut_success), ShadowToast.getTextOfLatestToast());

        app.sendBroadcast(new Intent(app, com.transsion.xlauncher.h5center.receiver.ShortcutReceiver.class));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.send_success_to_desktop, ""), ShadowToast.getTextOfLatestToast());
    }
}
