/*
 * Holds the content provider URIs for app lock data. The locked-app URI is the authority URI with
 * the lockedapp path appended.
 */
package com.android.quickstep.src.com.transsion;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AppLockContract {

    public static final Uri AUTHORITY_URI = Uri.parse("content://com.transsion.applock.provider");

    public static class LockedAppColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "lockedapp");
    }
}
