package com.transsion.remote.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Turns a parcelable into the bytes of a marshalled parcel, and reads it back.
 */
public class ParcelUtil {

    /** The bytes of the object written to a parcel. */
    public static byte[] parcel2Bytes(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    /** The object the bytes hold, or null when they do not hold one. */
    public static <T> T getParcelableInByteArray(byte[] data, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } catch (RuntimeException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
