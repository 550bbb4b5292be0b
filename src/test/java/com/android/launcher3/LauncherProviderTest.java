package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.launcher.util.AppHelper;
import foundation.kit.core.feature.ScreenConfig;

/**
 * The workspace database as the model reaches it: through the content resolver and the provider
 * declared in the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Context context = ApplicationProvider.getApplicationContext();
        AppHelper.setApplication(ApplicationProvider.getApplicationContext());
        resolver = context.getContentResolver();
    }

    private static ContentValues shortcut(long id, long screen, int cellX, int cellY) {
        ContentValues values = new ContentValues();
        values.put(LauncherSettings.Favorites._ID, id);
        values.put(LauncherSettings.Favorites.ITEM_TYPE, ItemInfo.ITEM_TYPE_APPLICATION);
        values.put(LauncherSettings.Favorites.CONTAINER, ItemInfo.CONTAINER_DESKTOP);
        values.put(LauncherSettings.Favorites.SCREEN, screen);
        values.put(LauncherSettings.Favorites.CELLX, cellX);
        values.put(LauncherSettings.Favorites.CELLY, cellY);
        values.put(LauncherSettings.Favorites.INTENT, "#Intent;component=a.b/.C;end");
        return values;
    }

    @Test
    public void storesMovesAndDeletesWorkspaceItems() {
        long id = LauncherSettings.generateItemId();
        long screen = LauncherSettings.generateScreenId();
        resolver.insert(LauncherSettings.Favorites.CONTENT_URI, shortcut(id, screen, 1, 2));

        ContentValues move = new ContentValues();
        move.put(LauncherSettings.Favorites.CELLX, 3);
        assertEquals(1, resolver.update(LauncherSettings.Favorites.getContentUri(id), move, null, null));

        try (Cursor c = resolver.query(LauncherSettings.Favorites.CONTENT_URI, null, "screen=?",
                new String[]{String.valueOf(screen)}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(3, c.getInt(c.getColumnIndexOrThrow(LauncherSettings.Favorites.CELLX)));
            assertEquals(2, c.getInt(c.getColumnIndexOrThrow(LauncherSettings.Favorites.CELLY)));
        }
        assertEquals(1, resolver.delete(LauncherSettings.Favorites.getContentUri(id), null, null));
        try (Cursor c = resolver.query(LauncherSettings.Favorites.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void newIdsNeverReuseStoredOnes() {
        // The first screen of an empty workspace is the one the model always keeps.
        assertEquals(ScreenConfig.FIRST_SCREEN_ID, LauncherSettings.generateScreenId());
        long first = LauncherSettings.generateItemId();
        // A row written with a larger id than handed out moves the counter past it.
        resolver.insert(LauncherSettings.Favorites.CONTENT_URI, shortcut(first + 10, 1, 0, 0));
        long next = LauncherSettings.generateItemId();
        assertTrue(next > first + 10);
        assertNotEquals(LauncherSettings.generateScreenId(), LauncherSettings.generateScreenId());
    }

    @Test
    public void aFailedBatchChangesNothing() throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(LauncherSettings.Favorites.CONTENT_URI)
                .withValues(shortcut(5, 1, 0, 0)).build());
        // A row without an id is refused, which undoes the whole batch.
        ContentValues noId = shortcut(6, 1, 1, 0);
        noId.remove(LauncherSettings.Favorites._ID);
        ops.add(ContentProviderOperation.newInsert(LauncherSettings.Favorites.CONTENT_URI).withValues(noId).build());
        try {
            resolver.applyBatch(LauncherProvider.AUTHORITY, ops);
        } catch (IllegalArgumentException expected) {
            // The provider refuses the row.
        }
        try (Cursor c = resolver.query(LauncherSettings.Favorites.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void sortReplacesRowsAndTheEmptyFlagClears() {
        resolver.insert(LauncherSettings.Favorites.CONTENT_URI, shortcut(7, 1, 0, 0));
        Bundle extras = new Bundle();
        extras.putStringArray(LauncherSettings.EXTRA_VALUE, new String[]{"7"});
        extras.putParcelableArray(LauncherSettings.EXTRA_VALUE2, new ContentValues[]{shortcut(8, 2, 3, 3)});
        Bundle result = LauncherSettings.Global.call(LauncherSettings.METHOD_SMART_SORT, null, extras);
        assertTrue(result.getBoolean(LauncherSettings.EXTRA_VALUE));
        try (Cursor c = resolver.query(LauncherSettings.Favorites.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(8, c.getLong(c.getColumnIndexOrThrow(LauncherSettings.Favorites._ID)));
        }

        Bundle flag = LauncherSettings.Global.call(LauncherSettings.METHOD_WAS_EMPTY_DB_CREATED, null);
        assertTrue(flag.getBoolean(LauncherSettings.EXTRA_VALUE));
        LauncherSettings.Global.call(LauncherSettings.METHOD_CLEAR_EMPTY_DB_FLAG, null);
        flag = LauncherSettings.Global.call(LauncherSettings.METHOD_WAS_EMPTY_DB_CREATED, null);
        assertFalse(flag.getBoolean(LauncherSettings.EXTRA_VALUE));
    }
}
