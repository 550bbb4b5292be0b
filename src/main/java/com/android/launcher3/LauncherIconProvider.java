/*
 * Content provider that exposes launcher icons to other apps. query hands the arguments to the
 * icon database held by the app state and returns null on any failure. call returns the bitmap for
 * one component and user inside a Bundle, but only when the package name the caller sends matches
 * the package the platform reports as calling. Insert, update, delete and getType do nothing.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.UserHandle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.util.AppItem;
import com.transsion.launcher.Logger;

import app.util.CommonUtils;

public class LauncherIconProvider extends ContentProvider {
    /**
     * Keys read from the call extras, and the key under which the icon is returned.
     */
    private static final String LAUNCHER_CALL_PACKAGE_NAME = "call_package_name";
    private static final String LAUNCHER_ICON_PACKAGE_NAME = "icon_package_name";
    private static final String LAUNCHER_ICON_CLASS_NAME = "icon_class_name";
    private static final String LAUNCHER_ICON_BITMAP = "icon_bitmap";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // The inner catch logs database errors; the outer one covers failures while getting the
        // app state, and both end in a null cursor.
        try {
            LauncherAppState appState = LauncherAppState.getInstance();
            if (null != appState) {
                IconCursorProvider cursorProvider = appState.getIconCursorProvider();
                if (null != cursorProvider) {
                    try {
                        return cursorProvider.iconDb.queryIcons(projection, selection, selectionArgs);
                    } catch (Exception e) {
                        Logger.logError("getIconCursor error:" + e);
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException("LauncherIconProvider query error: ", ex);
        }
        return null;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // Callers always get a Bundle; if it is empty, no icon was found or the request was turned
        // down.
        Bundle result = new Bundle();
        if(extras == null) return result;
        try {
            String callPackageName = extras.getString(LAUNCHER_CALL_PACKAGE_NAME);
            String callingPackage = getCallingPackage();
            if(TextUtils.isEmpty(callPackageName) || TextUtils.isEmpty(callingPackage)) {
                return result;
            }
            // The package named in the extras must equal getCallingPackage, otherwise nothing is
            // returned.
            if(!TextUtils.equals(callPackageName, callingPackage)) {
                return result;
            }

            LauncherAppState appState = LauncherAppState.getInstance();
            if (appState == null) {
                Logger.logDebug("LauncherIconProvider call , appState is null");
                return result;
            }
            String packageName = extras.getString(LAUNCHER_ICON_PACKAGE_NAME);
            String className = extras.getString(LAUNCHER_ICON_CLASS_NAME);
            Parcelable u = extras.getParcelable(Intent.EXTRA_USER);
            Logger.logDebug("LauncherIconProvider call 1.callingPkg" + callingPackage
                    + " >> 2.pkgName = " + packageName + " >> 3.clsName = " + className);
            if(TextUtils.isEmpty(packageName)||TextUtils.isEmpty(className)) {
                return result;
            }
            ComponentName componentName = new ComponentName(packageName, className);
            // Falls back to the current user when EXTRA_USER is absent; a parcelable of another
            // type makes the cast throw, and the catch below logs it.
            UserHandleCompat userHandle = u != null ? UserHandleCompat.fromUser((UserHandle) u) : UserHandleCompat.myUserHandle();
            AppItem app = new AppItem(componentName, userHandle);
            Bitmap bitmap = appState.getIconBitmap(app);
            // A recycled bitmap can't be parcelled and drawn, so it is left out and the bundle
            // stays empty.
            if(null != bitmap && !bitmap.isRecycled()) {
                result.putParcelable(LAUNCHER_ICON_BITMAP, bitmap);
            }
        } catch (Exception e) {
            CommonUtils.logException("LauncherIconProvider get icon error: ", e);
        }
        return result;
    }

    /**
     * Writes are not supported: they change nothing and report zero rows or a null uri.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
