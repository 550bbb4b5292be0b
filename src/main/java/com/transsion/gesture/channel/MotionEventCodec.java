/*
 * Turns a byte array holding a marshalled Parcel back into a MotionEvent using the platform's
 * MotionEvent creator.
 */
package com.transsion.gesture.channel;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;

public class MotionEventCodec {
    public static final byte[] HEADER = new byte[]{31, 0};

    public static MotionEvent decode(byte[] array) {
        Parcelable.Creator<MotionEvent> creator = MotionEvent.CREATOR;
        Parcel parcel = Parcel.obtain();
        // unmarshall leaves the read position at the end of the data, so it is reset to 0 before
        // the event is read.
        parcel.unmarshall(array, 0, array.length);
        parcel.setDataPosition(0);
        Object impl = creator.createFromParcel(parcel);
        parcel.recycle();
        return (MotionEvent) impl;
    }
}
