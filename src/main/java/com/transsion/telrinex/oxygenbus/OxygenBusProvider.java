/*
 * Content provider that hands the bus's Binder objects to other processes. query picks a binder by
 * its first selection argument and returns it wrapped in a one-column BinderCursor; all write
 * operations do nothing.
 */
package com.transsion.telrinex.oxygenbus;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.util.Log;

import com.transsion.telrinex.oxygenbus.common.BinderCursor;
import com.transsion.telrinex.oxygenbus.subscribe.OxygenBusServiceImpl;
import com.transsion.telrinex.oxygenbus.subscribe.SubscribeBusServerImpl;

/**
 * provider ，用于查询Binder
 */
public class OxygenBusProvider extends ContentProvider {

    /**
     * query ignores the uri, projection, selection and sort order, so only selectionArgs decide
     * the result.
     */
    public static final Uri BINDER_URI = Uri.parse("content://com.transsion.telrinex.oxygenbus2.serviceBinder/binder");

    public OxygenBusProvider() {
    }

    @Override
    public boolean onCreate() {
        // Nothing is built at startup; the service binders come from their getInstance methods on
        // the first matching query.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Context context = getContext();
        context = context.getApplicationContext();

        Binder binder;
        // selectionArgs must be non-null with at least one element. "oxygenBusService" and
        // "subscribeService" select the two services; any other value returns null instead of a
        // cursor.
        if (selectionArgs[0].equals("oxygenBusService")){
            binder = OxygenBusServiceImpl.getInstance(context);
            Log.d("OxygenBusProvider","Query OxygenBusServiceImpl " + binder);
        }else if (selectionArgs[0].equals("subscribeService")){
            binder = SubscribeBusServerImpl.getInstance(context);
            Log.d("OxygenBusProvider","Query SubscribeBusServerImpl " + binder);
        }else{
            return null;
        }

        Cursor cursor = new BinderCursor(new String[]{"service"},binder);

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
