package com.transsion.theme.discovery.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The lock screen resources as other apps reach them: through the provider declared in the
 * manifest, by its address.
 */
@RunWith(RobolectricTestRunner.class)
public class ItelVlifeDataProviderTest {

    @Test
    public void recordsAnswersAndForgetsResources() {
        ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("res_id", 42);
        values.put("res_name", "Ocean");
        values.put("res_path", "/sdcard/vlife/ocean.zip");
        values.put("res_downloaded", 0);
        Uri row = resolver.insert(VlifeContract.CONTENT_URI, values);
        assertNotNull(row);

        ContentValues done = new ContentValues();
        done.put("res_downloaded", 1);
        assertEquals(1, resolver.update(VlifeContract.CONTENT_URI, done, "res_id=?", new String[]{"42"}));

        try (Cursor cursor = resolver.query(VlifeContract.CONTENT_URI, null, "res_id=?", new String[]{"42"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Ocean", cursor.getString(cursor.getColumnIndexOrThrow("res_name")));
            assertEquals(1, cursor.getInt(cursor.getColumnIndexOrThrow("res_downloaded")));
        }

        assertEquals(1, resolver.delete(VlifeContract.CONTENT_URI, "res_id=?", new String[]{"42"}));
        try (Cursor cursor = resolver.query(VlifeContract.CONTENT_URI, null, null, null, null)) {
            assertFalse(cursor.moveToFirst());
        }
    }
}
