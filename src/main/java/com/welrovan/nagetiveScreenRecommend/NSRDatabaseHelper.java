package com.welrovan.nagetiveScreenRecommend;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The store of NSRModel: appTable holds each launch (app name and time), modelTable one ranked
 * list per token (the serialized list in "map").
 */
public class NSRDatabaseHelper extends SQLiteOpenHelper {

    public NSRDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table appTable (appName text, appOpenDate integer)");
        db.execSQL("create table modelTable (token text, map blob)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
