/*
 * Exposes this app's account state to other apps through a content provider whose authority is the
 * package name plus ".PalmAccProvider". onCreate maps the paths status, token, profile and linked
 * to codes 1 to 4. query answers codes 1 to 3 with one-row cursors from XNManager. insert stores
 * tokens and account under code 2, and the most recently linked app under code 4. The linked
 * package saved here is what InitTask compares against before binding.
 */
package com.transsion.palmsdk.account;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import palm.client.account.AccountStore;
import palm.client.log.PalmLog;

public class PalmAccProvider extends ContentProvider {
    /**
     * Shared by all instances and filled only in onCreate, so match returns NO_MATCH for every Uri
     * before onCreate runs.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Produces the same string onCreate registers, so callers can build Uris without the provider
     * being created.
     */
    public static String buildAuthority(Context context) {
        return context.getPackageName() + ".PalmAccProvider";
    }

    public static String authority;

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        XNManager manager = XNManager.InstanceHolder.INSTANCE;
        // Without values there is nothing to store, and nothing is written.
        if (values == null) {
            return null;
        }
        try {
            int match = uriMatcher.match(uri);
            switch (match) {
                // 保存token及账号
                case 2:
                    String aToken = values.getAsString("aToken");
                    String rToken = values.getAsString("rToken");
                    // Both tokens must be non-empty or nothing is saved; the account is stored
                    // before the tokens.
                    if (!TextUtils.isEmpty(aToken) && !TextUtils.isEmpty(rToken)) {
                        manager.saveAccount(getContext(), values.getAsString("account"));
                        manager.saveToken(
                                getContext(),
                                aToken,
                                rToken
                        );
                        PalmLog.logger.d("setToken success");
                    }
                    break;
                // 设置最近登录的设备绑定app
                case 4:
                    String linkedPkg = values.getAsString("linkedPkg");
                    String linkedId = values.getAsString("linkedId");
                    String linkedBd = values.getAsString("linkedBd");
                    // Package and id are required together; linkedBd is optional and stored only
                    // when present, so an older value survives an insert without it.
                    if (!TextUtils.isEmpty(linkedPkg) && !TextUtils.isEmpty(linkedId)) {
                        AccountStore.getInstance(getContext()).storage.saveString("linked_pkg", linkedPkg);
                        AccountStore.getInstance(getContext()).storage.saveString("linked_id", linkedId);
                        if (linkedBd != null) {
                            AccountStore.getInstance(getContext()).storage.saveString("linked_bd", linkedBd);
                        }
                        PalmLog.logger.d("setLinked success");
                    }
                    break;
            }
        } catch (Exception e) {
            PalmLog.logger.e(Log.getStackTraceString(e));
        }
        // Always null whether or not anything was stored; errors inside the switch are only
        // logged.
        return null;
    }

    @Override
    public boolean onCreate() {
        authority = getContext().getPackageName() + ".PalmAccProvider";
        uriMatcher.addURI(authority, "status", 1);
        uriMatcher.addURI(authority, "token", 2);
        uriMatcher.addURI(authority, "profile", 3);
        uriMatcher.addURI(authority, "linked", 4);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        XNManager manager = XNManager.InstanceHolder.INSTANCE;
        Context context = getContext();
        PalmLog.logger.d("query uri = " + uri);
        // Only codes 1 to 3 are readable; "linked" (code 4) and unknown paths return null.
        switch (uriMatcher.match(uri)) {
            case 1: {
                boolean isLogged = manager.isLoggedIn(context);
                MatrixCursor cursor = new MatrixCursor(new String[]{"status"}, 1);
                // Login status is a single integer column, 1 for logged in and 0 otherwise.
                cursor.addRow(new Object[]{isLogged ? 1 : 0});
                return cursor;
            }
            case 2: {
                String token = manager.getToken(context);
                MatrixCursor cursor = new MatrixCursor(new String[]{"token"}, 1);
                cursor.addRow(new Object[]{token});
                return cursor;
            }
            case 3: {
                String xnJson = manager.getAccount(context);
                MatrixCursor cursor = new MatrixCursor(new String[]{"profile"}, 1);
                cursor.addRow(new Object[]{xnJson});
                return cursor;
            }
            default:
                return null;
        }
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Delete and update change nothing and always report 0 rows.
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
