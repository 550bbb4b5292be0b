/*
 * A MatrixCursor that carries an IBinder across processes in its extras Bundle, stored under the
 * key "binder". The binder is wrapped in BinderParcelable, so it can be parcelled along with the
 * cursor. A receiver reads it back from getExtras() through the same CREATOR.
 */
package com.transsion.telrinex.oxygenbus.common;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class BinderCursor extends MatrixCursor {

    Bundle extras;

    public BinderCursor(String[] columnNames, IBinder binder) {
        super(columnNames);
        extras = new Bundle();
        // A null binder leaves the Bundle empty, so readers of getExtras() must handle a missing
        // "binder" entry.
        if (binder != null) {
            extras.putParcelable("binder", new BinderParcelable(binder));
        }
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    public static class BinderParcelable implements Parcelable {
        public IBinder binder;

        BinderParcelable(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeToParcel and the Parcel constructor must stay symmetric: each handles exactly
            // one strong binder, so adding a field to one needs the same field, in the same order,
            // in the other.
            dest.writeStrongBinder(binder);
        }

        BinderParcelable(Parcel in) {
            binder = in.readStrongBinder();
        }

        /**
         * Parcelable requires this static CREATOR to rebuild instances from a Parcel.
         */
        public static final Creator<BinderParcelable> CREATOR = new Creator<BinderParcelable>() {
            public BinderParcelable createFromParcel(Parcel in) {
                return new BinderParcelable(in);
            }

            public BinderParcelable[] newArray(int size) {
                return new BinderParcelable[size];
            }
        };
    }
}
