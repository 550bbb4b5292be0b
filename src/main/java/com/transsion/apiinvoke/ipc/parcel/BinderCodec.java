/*
 * Writes a 0/1 presence flag and then the IBinder as a strong binder; read returns null for flag
 * 0, so null round-trips as null.
 */
package com.transsion.apiinvoke.ipc.parcel;

import android.os.IBinder;
import android.os.Parcel;

import com.transsion.apiinvoke.ipc.TypeSerializer;

public class BinderCodec implements TypeSerializer {
    @Override
    public Object read(Parcel parcel, Class cls) {
        int len = parcel.readInt();
        return len != 0 ? parcel.readStrongBinder() : null;
    }

    @Override
    public void write(Parcel parcel, Class cls, Object object, int flags) {
        IBinder value = (IBinder) object;
        if (value != null) {
            parcel.writeInt(1);
            parcel.writeStrongBinder(value);
        } else {
            parcel.writeInt(0);
        }
    }
}
