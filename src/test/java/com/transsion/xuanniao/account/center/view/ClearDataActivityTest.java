package com.transsion.xuanniao.account.center.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.model.data.AccountRes;

import account.sdk.lib.core.common.key.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearDataActivityTest {

    /** The cloud app's sync state table: one row per kind of synced data. */
    public static class CloudApp extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"category", "string_id", "sync_state"});
            cursor.addRow(new Object[]{"1", String.valueOf(R.string.xn_logout_account), "true"});
            cursor.addRow(new Object[]{"2", String.valueOf(R.string.xn_removing), "false"});
            cursor.addRow(new Object[]{"3", String.valueOf(R.string.xn_loading), "true"});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        Robolectric.buildContentProvider(CloudApp.class).create("tech.belraria.cloud.CloudSyncStateProvider");
        AccountRes account = new AccountRes();
        account.username = "palm_user";
        AccountManager.Holder.INSTANCE.saveAccount(context, account);
    }

    @After
    public void tearDown() {
        AccountManager.Holder.INSTANCE.clearAccount(context);
    }

    @Test
    public void theListLeavesOutWlanAndNextGoesOnWithTheRowPicked() {
        ClearDataActivity activity = Robolectric.buildActivity(ClearDataActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());

        shadowOf(list).performItemClick(1);
        assertArrayEquals(new int[]{1}, activity.cloudAdapter.getUnselectedCategories());
        activity.findViewById(R.id.next).performClick();
        assertTrue(activity.loadingDialog.isShowing());
    }

    @Test
    public void aPasswordSetOnTheWayIsKeptWithTheStoredAccount() {
        ClearDataActivity activity = Robolectric.buildActivity(ClearDataActivity.class).setup().get();
        activity.onActivityResult(2002, Activity.RESULT_OK, null);
        assertTrue(AccountManager.Holder.INSTANCE.getAccount(context).existPassword);
    }
}
