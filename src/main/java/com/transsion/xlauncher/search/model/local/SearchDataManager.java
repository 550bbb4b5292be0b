/*
 * Loads device audio tracks and contacts into search item lists through ContentResolver queries.
 * Both run on the caller's thread and stop early when that thread is interrupted. Both close the
 * cursor in finally, log query failures, and return the items gathered so far. Contacts arrive as
 * one row per data item. queryAllContacts groups adjacent rows into one SearchItemInfo, and
 * fillContact spreads each row's data over that item by MIME type.
 */
package com.transsion.xlauncher.search.model.local;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.search.bean.AudioSearchInfo;
import com.transsion.xlauncher.search.bean.SearchItemInfo;

import app.systembar.TraceUtils;

import java.util.ArrayList;

public class SearchDataManager {

    public static ArrayList<AudioSearchInfo> queryAllAudios(Context context) {
        TraceUtils.beginSection("SearchDataManager--queryAllAudios()");
        ArrayList<AudioSearchInfo> infoList = new ArrayList<>();
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        // Returns an empty list when the launcher state is not yet created or audio search is off
        // in its config.
        if (app == null || !app.getConfig().audioSearchEnabled) {
            return infoList;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        String audioColumns[] = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE};
        // MediaStore stores duration in milliseconds, so only tracks of at least 10 s are
        // returned.
        String condition = MediaStore.Audio.Media.DURATION + " >= ?";
        String[] selectionArgs = {
                "10000"
        };
        try {
            cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    audioColumns, condition, selectionArgs, null);
            while (cursor != null && cursor.moveToNext()) {
                // Checked before each row, so an interrupt returns the partial list, and the
                // finally block still closes the cursor.
                if (Thread.currentThread().isInterrupted()) {
                    return infoList;
                }
                AudioSearchInfo audioInfo = AudioSearchInfo.fromCursor(cursor);
                infoList.add(audioInfo);
            }
        } catch (Throwable e) {
            LauncherLog.logError("SearchDataManager--queryAllAudios(), e=" + e);
        } finally {
            Utilities.closeSilently(cursor);
            TraceUtils.endSection("SearchDataManager--queryAllAudios()");
        }
        return infoList;
    }

    /**
     * A contact spans several Data rows, one each for its name, phone, email and so on. This
     * method merges them into one item per contact.
     */
    public static ArrayList<SearchItemInfo> queryAllContacts(Context context) {
        ArrayList<SearchItemInfo> searchItemInfos = new ArrayList();
        Cursor cursor = null;
        String[] projection = {
                ContactsContract.CommonDataKinds.Contactables.CONTACT_ID,        //0
                ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME,      //1
                ContactsContract.CommonDataKinds.Contactables.PHOTO_URI,          //2
                ContactsContract.Contacts.Entity.LOOKUP_KEY,                     //3
                ContactsContract.CommonDataKinds.Contactables.DATA1,             //4
                ContactsContract.CommonDataKinds.Contactables.DATA2,             //5
                ContactsContract.CommonDataKinds.Contactables.MIMETYPE,         //6
                ContactsContract.Data.ACCOUNT_TYPE_AND_DATA_SET,    //7
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,    //8
                ContactsContract.Data.DISPLAY_NAME                    //9

        };
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // Sorting by lookup key and then contact id puts all rows of one contact next to each
            // other, which the grouping below relies on.
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                    projection,
                    null,
                    null,
                    ContactsContract.Data.LOOKUP_KEY + "," + ContactsContract.Data.CONTACT_ID);
            if (cursor == null) {
                return searchItemInfos;
            }
            String lookupKey = "";
            String contactId = "";
            SearchItemInfo currentContact = null;
            while (cursor.moveToNext() && !Thread.currentThread().isInterrupted()) {
                try {
                    String contactIdTemp = cursor.getString(0);
                    String lookupKeyTemp = cursor.getString(3);
                    // A row with the same lookup key and contact id as the previous row adds to
                    // the current item instead of creating one. For example, a name row and two
                    // phone rows of one contact yield one item with two keywords. The null check
                    // forces the first row to start an item.
                    if (TextUtils.equals(lookupKeyTemp, lookupKey)
                            && TextUtils.equals(contactIdTemp, contactId)
                            && currentContact != null) {
                        SearchDataManager.fillContact(currentContact, cursor);
                        continue;
                    }
                    // A new contact keeps its id as key, lookup key as subtitle, photo URI as
                    // summary and sort key as hint. The item is added to the result before its
                    // first row is applied.
                    String photoUri = cursor.getString(2);
                    String sortKey = cursor.getString(8);
                    SearchItemInfo contact = new SearchItemInfo();
                    contact.setKey(contactIdTemp);
                    contact.setSubtitle(lookupKeyTemp);
                    contact.setSummary(photoUri);
                    contact.setHint(sortKey);
                    searchItemInfos.add(contact);
                    SearchDataManager.fillContact(contact, cursor);
                    contactId = contactIdTemp;
                    lookupKey = lookupKeyTemp;
                    currentContact = contact;
                } catch (IllegalStateException e) {
                    LauncherLog.logError("queryAllContacts error : " + e);
                }
            }
        } catch (Exception e) {
            LauncherLog.logError("queryAllContacts error :" + e);
        } finally {
            Utilities.closeSilently(cursor);
        }
        return searchItemInfos;
    }

    /**
     * Reads data1 (index 4), the MIME type (index 6) and the account type and data set (index 7)
     * from the cursor's current row, using the projection order of queryAllContacts.
     */
    public static void fillContact(SearchItemInfo contact, Cursor cursor) {
        String mimeType;
        String data = cursor.getString(4);
        mimeType = cursor.getString(6);
        String accountName = cursor.getString(7);
        // Rows of this one account type only set the url from a name row and the description from
        // a phone row. Their numbers never become keywords, and their other MIME types are
        // ignored.
        if (TextUtils.equals(accountName, "com.whatsapp") && data != null) {
            switch (mimeType) {
                case ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
                    contact.setUrl(data);
                    break;
                case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                    contact.setDescription(data);
                    break;
            }
        } else {
            if (TextUtils.equals(mimeType, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    && data != null) {
                // Strips spaces, hyphens and parentheses so the number can match typed digits. For
                // example, "+1 (555) 010-2000" becomes "+15550102000".
                String phoneNumber = data.replaceAll(" ", "");
                phoneNumber = phoneNumber.replaceAll("-", "");
                phoneNumber = phoneNumber.replaceAll("[()]", "");
                contact.getKeywords().add(phoneNumber);
            } else if (TextUtils.equals(mimeType, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    && data != null) {
                contact.getTags().add(data);
            } else if (TextUtils.equals(mimeType, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
            ) {
                // Name rows need no data1 check because they read column 1 and fall back to column
                // 9, the projection's last display-name column, when column 1 is empty.
                String displayName = cursor.getString(1);
                String sortKey = cursor.getString(9);
                if (TextUtils.isEmpty(displayName)) {
                    displayName = sortKey;
                }
                contact.setName(displayName);
            } else if (TextUtils.equals(mimeType, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                    && data != null) {
                contact.getAliases().add(data);
            }
        }
    }
}
