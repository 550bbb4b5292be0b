package com.android.launcher3.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.launcher.util.ItelUtils;

@RunWith(RobolectricTestRunner.class)
public class XThemeModelTest {

    @Test
    public void themeChangedBroadcastStoresTheThemeInUse() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File theme = new File(app.getFilesDir(), "blue.zip");
        theme.createNewFile();
        app.sendBroadcast(new Intent(XThemeModel.ACTION_THEME_CHANGED)
                .putExtra("theme_themepath", theme.getPath())
                .putExtra("theme_themepkgname", "org.example.blue"));
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = ItelUtils.getDirectBootSp(app, "theme_using_info");
        assertEquals(theme.getPath(), prefs.getString("theme_using_filepath", ""));
        assertEquals("org.example.blue", prefs.getString("theme_using_pkgname", ""));
    }
}
