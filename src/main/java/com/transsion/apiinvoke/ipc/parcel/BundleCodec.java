/*
 * Writes a 0/1 presence flag followed by the Bundle; on read a 0 flag yields a new empty Bundle,
 * so a null Bundle arrives as empty rather than null.
 */
package com.transsion.apiinvoke.ipc.parcel;

import android.os.Bundle;
import android.os.Parcel;

import com.transsion.apiinvoke.ipc.TypeSerializer;

public class BundleCodec implements TypeSerializer {
    @Override
    public Object read(Parcel parcel, Class cls) {
        int len = parcel.readInt();
        return len != 0 ? parcel.readBundle() : new Bundle();
    }

    @Override
    public void write(Parcel parcel, Class cls, Object object, int flags) {
        Bundle value = (Bundle) object;
        if (value != null) {
            parcel.writeInt(1);
            parcel.writeBundle(value);
        } else {
            parcel.writeInt(0);
        }
    }
}
