/*
 * Keeps an in-memory copy of which packages an app-lock content provider marks as locked, so
 * isLocked and isPersistentlyLocked answer without a query. onCreate reads a secure setting that
 * decides whether locking is active, starts an async query of the provider, and registers
 * observers for both. A change to the setting refreshes the flag, and a change to the provider
 * reruns the query, whose result rebuilds both sets. Answers stay false until onCreate has run and
 * the first query has completed.
 */
package com.android.quickstep.src.com.transsion;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;

import app.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class AppLockLoader implements AppLockController {

    private static final Uri LOCKED_APP_URI = AppLockProvider.LockedAppColumns.CONTENT_URI;
    /**
     * Keys built by toLockKey from package and user id, rebuilt from scratch on every completed
     * query.
     */
    private Set<String> lockedApps = new HashSet<>(20);
    /**
     * Subset of lockedApps whose islock column parses as true.
     */
    private Set<String> persistentLockedApps = new HashSet<>(5);
    /**
     * Both lookups return false while this is false, whatever the sets contain.
     */
    private boolean lockValueSet;
    private Context context;
    private Handler handler;
    private ContentObserver lockValueObserver;
    private ContentObserver lockedAppObserver;
    private LockedAppQueryHandler queryHandler;

    public AppLockLoader(@NonNull final Context appContext) {
        context = appContext;
        // Observer callbacks are delivered on the main looper through this handler.
        handler = new Handler(Looper.getMainLooper());
        // AsyncQueryHandler delivers onQueryComplete on the looper of the thread that constructs
        // it, here the thread creating the loader.
        queryHandler = new LockedAppQueryHandler(context.getContentResolver(), this);
        lockValueObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                refreshLockValue();
            }
        };
        lockedAppObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                queryLockedApps();
            }
        };
    }

    private void refreshLockValue() {
        String lockValue = Settings.Secure.getString(context.getContentResolver(), Constants.LOCK_VALUE);
        // A null or empty setting turns locking off, for example after the setting is deleted.
        lockValueSet = lockValue != null && !lockValue.isEmpty();
    }

    private static String toLockKey(String pkg, int userId) {
        // Storing and lookup both use this function, so an entry stored for a package and user
        // matches a later lookup for the same pair.
        return CommonUtils.concatStringInt(pkg, userId);
    }

    private void queryLockedApps() {
        String[] LOCKED_APPS_PROJECT = {"packagename", "user_id", "islock"};
        // The QUERY_LOCKED_APP token lets onQueryComplete ignore other results. With no selection,
        // every row of the table is read.
        queryHandler.startQuery(Constants.QUERY_LOCKED_APP, null,
                LOCKED_APP_URI, LOCKED_APPS_PROJECT, null, null, null);
    }

    @Override
    public boolean isLocked(String pkg, int userId) {
        return lockValueSet && lockedApps.contains(toLockKey(pkg, userId));
    }

    @Override
    public boolean isPersistentlyLocked(String pkg, int userId) {
        return lockValueSet && persistentLockedApps.contains(toLockKey(pkg, userId));
    }

    @Override
    public void onCreate() {
        try {
            refreshLockValue();
            queryLockedApps();
            Uri lockValueKey = Settings.Secure.getUriFor(Constants.LOCK_VALUE);
            // notifyForDescendants is true, so changes to URIs below these also trigger a refresh.
            context.getContentResolver().registerContentObserver(
                    lockValueKey, true, lockValueObserver);

            context.getContentResolver().registerContentObserver(
                    LOCKED_APP_URI, true, lockedAppObserver);
        } catch (Exception e) {
            // Any exception is logged and swallowed, so a failure partway leaves the steps before
            // it in effect; for example, the flag may be read with no observers registered.
            CommonUtils.logDebugException("onCreate: ", e, Constants.TAG);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The async query is not cancelled here, so a query already started can still complete
            // and rebuild the sets after this.
            context.getContentResolver().unregisterContentObserver(lockValueObserver);
            context.getContentResolver().unregisterContentObserver(lockedAppObserver);
        } catch (Exception e) {
        }
    }

    interface Constants {
        String TAG = "AppLockLoader";
        String LOCK_VALUE = "com.transsion.applock.lock.value";
        int QUERY_LOCKED_APP = 1;
    }

    private static class LockedAppQueryHandler extends AsyncQueryHandler {
        /**
         * Weak reference, so a pending query does not keep the loader alive; results that arrive
         * after the loader is collected are dropped.
         */
        private WeakReference<AppLockLoader> owner;

        LockedAppQueryHandler(ContentResolver cr, AppLockLoader owner) {
            super(cr);
            this.owner = new WeakReference<>(owner);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            try {
                AppLockLoader owner = this.owner.get();
                // If the query didn't return a cursor for some reason return
                if (token != Constants.QUERY_LOCKED_APP || cursor == null || owner == null) {
                    return;
                }
                // Clearing before refilling means a row removed from the provider disappears on
                // the next completed query.
                owner.lockedApps.clear();
                owner.persistentLockedApps.clear();
                final int PACKAGE_NAME_COLUMN_INDEX = cursor.getColumnIndex("packagename");
                final int IS_LOCK_COLUMN_INDEX = cursor.getColumnIndex("islock");
                final int USER_ID_COLUMN_INDEX = cursor.getColumnIndex("user_id");
                String packageName;
                String lockKey;
                while (cursor.moveToNext()) {
                    // Rows with a null package are skipped. Any other row always goes into
                    // lockedApps, and also into persistentLockedApps only when islock is the text
                    // "true" in any letter case. For example, "TRUE" counts but "1" does not.
                    if (!cursor.isNull(PACKAGE_NAME_COLUMN_INDEX)) {
                        packageName = cursor.getString(PACKAGE_NAME_COLUMN_INDEX);
                        lockKey = toLockKey(packageName, cursor.getInt(USER_ID_COLUMN_INDEX));
                        owner.lockedApps.add(lockKey);
                        if (!cursor.isNull(IS_LOCK_COLUMN_INDEX)) {
                            String value = cursor.getString(IS_LOCK_COLUMN_INDEX);
                            boolean isLock = Boolean.parseBoolean(value);
                            if (isLock) {
                                owner.persistentLockedApps.add(lockKey);
                            }
                        }
                    }
                }
            } finally {
                // Closing in finally releases the cursor on the early return and on exceptions
                // alike.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
