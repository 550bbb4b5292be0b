package com.transsion.theme.theme.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The theme in use as other apps read it: saveUsedTheme writes it through the provider's address,
 * which keeps only the latest one.
 */
@RunWith(RobolectricTestRunner.class)
public class ItelThemesUsingProviderTest {

    @Test
    public void answersTheLatestUsedTheme() {
        Context context = ApplicationProvider.getApplicationContext();
        ThemePathUtils.saveUsedTheme(context, "theme.blue", "/data/themes/101.xth");
        ThemePathUtils.saveUsedTheme(context, "theme.night", "/data/themes/102.xth");

        try (Cursor cursor = context.getContentResolver().query(ThemeUsedColumns.CONTENT_URI,
                new String[]{"theme_pkg_name", "theme_used_file_path"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals("theme.night", cursor.getString(0));
            assertEquals("/data/themes/102.xth", cursor.getString(1));
        }
    }
}
