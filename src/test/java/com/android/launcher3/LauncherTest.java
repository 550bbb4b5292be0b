package com.android.launcher3;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void homeOpensWithWorkspaceAndDockOverTheManifestsApplication() {
        Application app = ApplicationProvider.getApplicationContext();
        assertTrue("the manifest's application", app instanceof XApplication);

        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(home, 0);
        assertNotNull("MAIN/HOME is declared", info);
        home.setClassName(app, info.activityInfo.name);

        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();

        assertNotNull(launcher.getWorkspace());
        assertNotNull(launcher.getHotseat());
        assertTrue("the home activity stays open", !launcher.isFinishing());
    }
}
