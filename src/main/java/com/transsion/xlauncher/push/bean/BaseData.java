/*
 * Abstract push record exposing its material code, push id, validity start and end times, and a
 * method that writes it into ContentValues.
 */
package com.transsion.xlauncher.push.bean;

import android.content.ContentValues;

public abstract class BaseData {
    public abstract int getMaterialCode();

    public abstract int getPushId();

    public abstract long getValidEnd();

    public abstract long getValidStart();

    public abstract void onAddToDatabase(ContentValues contentValues);
}
