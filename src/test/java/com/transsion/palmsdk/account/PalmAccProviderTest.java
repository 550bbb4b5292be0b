package com.transsion.palmsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import palm.client.account.AccountStore;

@RunWith(RobolectricTestRunner.class)
public class PalmAccProviderTest {

    @Test
    public void theProviderAnswersTheSignInStateAndKeepsACompleteLink() {
        Context context = ApplicationProvider.getApplicationContext();
        String authority = PalmAccProvider.buildAuthority(context);
        Robolectric.setupContentProvider(PalmAccProvider.class, authority);
        ContentResolver resolver = context.getContentResolver();

        try (Cursor status = resolver.query(Uri.parse("content://" + authority + "/status"), null, null, null, null)) {
            assertTrue(status.moveToFirst());
            assertEquals(0, status.getInt(0));
        }

        Uri linked = Uri.parse("content://" + authority + "/linked");
        ContentValues incomplete = new ContentValues();
        incomplete.put("linkedPkg", "com.example.app");
        resolver.insert(linked, incomplete);
        assertNull(AccountStore.getInstance(context).storage.loadString("linked_pkg"));

        ContentValues complete = new ContentValues(incomplete);
        complete.put("linkedId", "42");
        resolver.insert(linked, complete);
        assertEquals("com.example.app", AccountStore.getInstance(context).storage.loadString("linked_pkg"));
        assertEquals("42", AccountStore.getInstance(context).storage.loadString("linked_id"));
    }
}
