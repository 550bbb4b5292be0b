package com.transsion.xlauncher.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.LauncherTest;
import com.transsion.itel.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * A cloud folder (a game or app category folder) opens with its store bar: a tap on it searches
 * the app store for more apps of the folder's kind.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFolderStoreTest {

    private Launcher launcher;

    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
    }

    @After
    public void leaveTrackerClean() {
        if (launcher != null) {
            Launcher.ACTIVITY_TRACKER.onActivityDestroyed(launcher);
        }
    }

    @Test
    public void theCloudFoldersStoreBarSearchesTheStore() {
        Application app = ApplicationProvider.getApplicationContext();
        ComponentName game = LauncherTest.installApp(app, "org.example.game", "org.example.game.Main");
        ContentValues screen = new ContentValues();
        screen.put(LauncherSettings.WorkspaceScreens._ID, 0);
        screen.put(LauncherSettings.WorkspaceScreens.SCREEN_RANK, 0);
        app.getContentResolver().insert(LauncherSettings.WorkspaceScreens.CONTENT_URI, screen);
        ContentValues folder = row(40, ItemInfo.ITEM_TYPE_FOLDER, ItemInfo.CONTAINER_DESKTOP);
        folder.put(LauncherSettings.Favorites.TITLE, "Games");
        folder.put(LauncherSettings.Favorites.CATEGORY, 12);
        app.getContentResolver().insert(LauncherSettings.Favorites.CONTENT_URI, folder);
        ContentValues item = row(41, ItemInfo.ITEM_TYPE_APPLICATION, 40);
        item.put(LauncherSettings.Favorites.INTENT, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setComponent(game).toUri(0));
        app.getContentResolver().insert(LauncherSettings.Favorites.CONTENT_URI, item);
        LauncherSettings.Global.call(LauncherSettings.METHOD_CLEAR_EMPTY_DB_FLAG, null);

        launcher = LauncherTest.openHome(app);
        FolderIcon icon = LauncherTest.findView(launcher.getWorkspace(), FolderIcon.class);
        assertNotNull(icon);
        icon.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(launcher.isFolderOpen());

        Folder open = icon.getFolder();
        View bar = open.findViewById(R.id.layoutSearch);
        assertEquals("the store bar shows", View.VISIBLE, bar.getVisibility());
        open.findViewById(R.id.searchItem).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the store opens", started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("appstore", started.getData().getScheme());
        assertEquals("Search", started.getData().getQueryParameter("entryType"));
        assertEquals("a game folder searches games", "FL_G_S", started.getData().getQueryParameter("_source"));
    }

    private static ContentValues row(long id, int type, long container) {
        ContentValues v = new ContentValues();
        v.put(LauncherSettings.Favorites._ID, id);
        v.put(LauncherSettings.Favorites.ITEM_TYPE, type);
        v.put(LauncherSettings.Favorites.CONTAINER, container);
        v.put(LauncherSettings.Favorites.SCREEN, 0);
        v.put(LauncherSettings.Favorites.CELLX, 1);
        v.put(LauncherSettings.Favorites.CELLY, 1);
        v.put(LauncherSettings.Favorites.SPANX, 1);
        v.put(LauncherSettings.Favorites.SPANY, 1);
        return v;
    }
}
