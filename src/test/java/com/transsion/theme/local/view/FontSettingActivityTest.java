package com.transsion.theme.local.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;
import com.transsion.theme.font.config.FontPluginConfig;
import com.transsion.theme.font.util.FontPackageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The local fonts (the side menu's font row): without a font app the store offers to download
 * one; with the font app installed its font list opens inside the store's font screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FontSettingActivityTest {

    @Test
    public void fontAppsListOpensInTheFontScreen() throws Exception {
        Application context = ApplicationProvider.getApplicationContext();
        // The font check runs once a process, as the store's FontManager runs it on start.
        FontPluginConfig.hasCheckedSupport = false;
        FontPluginConfig.fontPackageName = null;
        FontPackageUtils.checkFontSupport(context);
        assertEquals("no font app: the download dialog", 2, FontPackageUtils.startFontActivity(context, false));

        PackageInfo fontApp = new PackageInfo();
        fontApp.packageName = "com.transsion.magicfont";
        fontApp.applicationInfo = new ApplicationInfo();
        fontApp.applicationInfo.packageName = fontApp.packageName;
        fontApp.applicationInfo.enabled = true;
        shadowOf(context.getPackageManager()).installPackage(fontApp);
        assertEquals(0, FontPackageUtils.startFontActivity(context, false));
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals(FontSettingActivity.class.getName(), intent.getComponent().getClassName());

        FontSettingActivity activity = Robolectric.buildActivity(FontSettingActivity.class, intent).setup().get();
        FrameLayout container = activity.findViewById(R.id.local_font);
        for (int i = 0; i < 200 && container.getChildCount() == 0 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // The font app's list stands in the screen, which stays open.
        assertFalse(activity.isFinishing());
        assertEquals(1, container.getChildCount());
    }
}
