package com.transsion.xlauncher.switchwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.transsion.itel.launcher.R;
import com.transsion.theme.theme.model.ThemeUtils;
import com.transsion.xlauncher.clean.CleanWidgetTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SwitchWallpaperTest {

    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
    }

    private static void saveImage(File dir, String name, int width) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            Bitmap.createBitmap(width, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void theSwitchWidgetFromTheWidgetListSetsOneOfTheSavedWallpapers() throws IOException {
        Launcher launcher = CleanWidgetTest.openHome();
        // The user's saved wallpapers, where the theme's wallpaper list finds them.
        File dir = new File(ThemeUtils.getWallpaperDir());
        for (File old : dir.listFiles()) {
            old.delete();
        }
        saveImage(dir, "a.png", 3);
        saveImage(dir, "b.png", 5);
        // Room on the data partition (the switch sets nothing when it is short of space).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000);

        BubbleTextView icon = CleanWidgetTest.placeFromWidgetList(launcher, SwitchWidget.class);
        assertEquals(launcher.getString(R.string.switch_wallpaper_title), icon.getText().toString());
        icon.performClick();
        // The switch loads and sets the wallpaper on a pool thread.
        Bitmap wallpaper = null;
        for (int i = 0; i < 100 && wallpaper == null; i++) {
            CleanWidgetTest.settle();
            wallpaper = shadowOf(WallpaperManager.getInstance(launcher)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        }
        assertNotNull("a wallpaper was set", wallpaper);
        assertTrue(wallpaper.getWidth() == 3 || wallpaper.getWidth() == 5);
        for (File saved : dir.listFiles()) {
            saved.delete();
        }
    }
}
