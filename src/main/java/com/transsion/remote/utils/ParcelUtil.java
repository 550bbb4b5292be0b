package com.transsion.remote.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a parcelable back from the bytes of a marshalled parcel.
 */
public class ParcelUtil {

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
