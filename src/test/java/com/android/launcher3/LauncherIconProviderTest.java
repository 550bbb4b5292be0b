package com.android.launcher3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class LauncherIconProviderTest {
    private static final Uri URI = Uri.parse("content://com.transsion.itel.launcher.iconprovider");

    private static Bundle ask(Application app, String caller, ComponentName cn) {
        Bundle extras = new Bundle();
        extras.putString("call_package_name", caller);
        extras.putString("icon_package_name", cn.getPackageName());
        extras.putString("icon_class_name", cn.getClassName());
        // Through the provider's binder side, which records the caller's package.
        ContentProvider provider = ShadowContentResolver.getProvider(URI);
        try {
            return provider.getIContentProvider().call(app.getAttributionSource(), URI.getAuthority(),
                    "get_icon", null, extras);
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void givesTheAppsIconToACallerThatNamesItself() {
        Application app = ApplicationProvider.getApplicationContext();
        ComponentName notes = LauncherTest.installApp(app, "org.example.notes", "org.example.notes.Main");

        Bundle result = ask(app, app.getPackageName(), notes);
        Bitmap icon = result.getParcelable("icon_bitmap");
        assertNotNull(icon);

        assertFalse("a caller naming another package gets nothing",
                ask(app, "org.example.other", notes).containsKey("icon_bitmap"));
    }
}
