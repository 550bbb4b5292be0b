package com.transsion.theme.local.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.theme.theme.model.ThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The local wallpapers page (the launcher's wallpaper menu and the store's "local" entry open it)
 * lists the wallpapers downloaded from the store.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingActivityTest {

    @Test
    public void listsTheDownloadedWallpapers() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File downloaded = new File(ThemeUtils.getWallpaperDir(), "201.jpg");
        try (FileOutputStream out = new FileOutputStream(downloaded)) {
            Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        WallpaperSettingActivity activity = Robolectric.buildActivity(WallpaperSettingActivity.class,
                new Intent(context, WallpaperSettingActivity.class)).setup().get();
        for (int i = 0; i < 300 && activity.wallpaperBeans.isEmpty(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(1, activity.wallpaperBeans.size());
        assertEquals(downloaded.getPath(), activity.wallpaperBeans.get(0).getPath());
    }

    @Test
    public void reopenedFromTheStoreReadsTheNewIntent() {
        Context context = ApplicationProvider.getApplicationContext();
        ActivityController<WallpaperSettingActivity> controller = Robolectric.buildActivity(
                WallpaperSettingActivity.class, new Intent(context, WallpaperSettingActivity.class)).setup();
        // The running page is brought back by the store's "local" entry.
        controller.newIntent(new Intent(context, WallpaperSettingActivity.class).putExtra("internal_jump", true));
        assertTrue(controller.get().internalJump);
    }
}
