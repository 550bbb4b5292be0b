/*
 * Holds the app-lock provider's content URIs. LockedAppColumns.CONTENT_URI is the base URI with
 * "lockedapp" appended, the table AppLockLoader queries and observes.
 */
package com.android.quickstep.src.com.transsion;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AppLockProvider {


    public static final Uri CONTENT_URI = Uri.parse("content://com.transsion.applock.provider");

    public static class LockedAppColumns implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(AppLockProvider.CONTENT_URI, "lockedapp");

    }

}
