package com.transsion.xlauncher.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.push.broadcast.IPushBroadcastReceiver;
import com.transsion.xlauncher.push.bean.ProgramData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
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

    @Test
    public void deletingTheWholeTableRemovesEveryStoredPushRow() {
        Application app = ApplicationProvider.getApplicationContext();
        ContentValues values = new ContentValues();
        values.put("title", "Weekend sale");
        app.getContentResolver().insert(PushProvider.DATA_URI, values);
        app.getContentResolver().insert(PushProvider.DATA_URI, values);

        assertEquals(2, app.getContentResolver().delete(PushProvider.DATA_URI, null, null));
        try (Cursor cursor = app.getContentResolver().query(PushProvider.DATA_URI, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void aCachedDiscoveryEntryKeepsItsButtonSwitch() {
        Application app = ApplicationProvider.getApplicationContext();
        ContentValues values = new ContentValues();
        values.put("postionType", 5);
        values.put("gameType", 0);
        values.put("validStart", 1L);
        values.put("validEnd", Long.MAX_VALUE);
        values.put("deepLink", "game://race");
        values.put("buttonSwitch", "on");
        app.getContentResolver().insert(PushProvider.ENTERTAIN_URI, values);

        PushHelperDiscovery helper = ReflectionHelpers.callConstructor(PushHelperDiscovery.class,
                ClassParameter.from(Context.class, app));
        List<Object> loaded = new ArrayList<>();
        helper.callbackHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                loaded.add(msg.obj);
            }
        };
        new LoadDiscoveryTask(helper, 5, 0, false, null, 0).run();
        ShadowLooper.idleMainLooper();

        assertEquals("on", ((List<ProgramData>) loaded.get(0)).get(0).getButtonSwitch());
    }
}
