/*
 * Carries a string-keyed map of TypeValuePair entries across Binder. writeToParcel puts a
 * serialized Map class token ahead of the map. The Parcel constructor reads that token through
 * readType before TypeParcelFactory rebuilds the map from the bytes after it, so writer and reader
 * must keep this order.
 */
package com.transsion.apiinvoke.ipc;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.apiinvoke.invoke.TypeValuePair;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommonParcelable<T> implements Parcelable {

    /**
     * A LinkedHashMap keeps entries in insertion order; the Parcel constructor replaces it with
     * whatever the factory returns.
     */
    private Map<String, TypeValuePair> values = new LinkedHashMap<>();

    public CommonParcelable(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(Map.class);
        TypeParcelFactory.getInstance().writeValue(dest, Map.class, values, flags);
    }

    protected CommonParcelable(Parcel in) {
        Class cls = readType(in, Map.class);
        values = (Map)TypeParcelFactory.getInstance().readValue(in, cls);
    }

    private static Class readType(Parcel in, Class<?> base) {
        // Peeks at the class name that writeSerializable stores first, then rewinds so
        // readSerializable sees the whole record.
        int start = in.dataPosition();
        String name = in.readString();
        in.setDataPosition(start);
        if (name != null && !Class.class.getName().equals(name)) {
            throw new BadParcelableException("Unexpected type " + name);
        }
        Class cls = (Class) in.readSerializable();
        // A null class passes unchecked and is handed to readValue as it is.
        if (cls != null && !base.isAssignableFrom(cls)) {
            throw new BadParcelableException("Unexpected type " + cls.getName());
        }
        return cls;
    }

    public static final Creator<CommonParcelable> CREATOR = new Creator<CommonParcelable>() {
        @Override
        public CommonParcelable createFromParcel(Parcel in) {
            return new CommonParcelable(in);
        }

        @Override
        public CommonParcelable[] newArray(int size) {
            return new CommonParcelable[size];
        }
    };
}
