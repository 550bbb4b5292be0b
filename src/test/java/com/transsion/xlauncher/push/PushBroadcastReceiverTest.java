package com.transsion.xlauncher.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.push.broadcast.IPushBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushBroadcastReceiverTest {

    @Test
    public void aPushMessageIsPassedOnToTheNewsCardsUnderItsId() {
        Application app = ApplicationProvider.getApplicationContext();
        app.sendBroadcast(new Intent(IPushBroadcastReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra(IPushBroadcastReceiver.EXTRA_MESSAGE_ID, 42L)
                .putExtra(IPushBroadcastReceiver.EXTRA_MESSAGE, "{\"pushType\":\"news\"}"));
        ShadowLooper.idleMainLooper();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent forwarded = null;
        for (Intent intent : sent) {
            if ("com.welrovan.action.remove.news".equals(intent.getAction())) {
                forwarded = intent;
            }
        }
        assertTrue("the message is passed on", forwarded != null);
        assertEquals("42", forwarded.getStringExtra("messageId"));
        assertEquals("{\"pushType\":\"news\"}", forwarded.getStringExtra("transData"));
    }

    @Test
    public void pushRowsAreStoredAndDeletedByIdThroughTheProvider() {
        Application app = ApplicationProvider.getApplicationContext();
        ContentValues values = new ContentValues();
        values.put("title", "Weekend sale");
        long id = Long.parseLong(app.getContentResolver().insert(PushProvider.DATA_URI, values).getLastPathSegment());

        try (Cursor cursor = app.getContentResolver().query(PushProvider.DATA_URI, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Weekend sale", cursor.getString(cursor.getColumnIndexOrThrow("title")));
        }
        assertEquals(1, app.getContentResolver().delete(PushProvider.buildDataUri(id), null, null));
        try (Cursor cursor = app.getContentResolver().query(PushProvider.DATA_URI, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }
}
