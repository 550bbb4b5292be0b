/*
 * Single-method binder callback that carries one ParcelResponse back to the side that handed out
 * the callback. Proxy2 parcels the response and makes a blocking transaction with code 1.
 * Stub.onTransact reverses that and calls onResponse on its concrete subclass. Unlike
 * RemoteAPIConnection, this Stub has no asInterface, and Proxy2 is package-private, so only code
 * in this package can wrap a remote binder.
 */
package com.transsion.apiinvoke.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteCallback extends IInterface
{
    abstract class Stub extends Binder implements RemoteCallback
    {
        private static final String DESCRIPTOR = "com.transsion.apiinvoke.ipc.IRemoteCallback";
        public static final int TRANSACTION_NONE = 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // A zero flag means no response was parceled, and onResponse then receives
                    // null.
                    ParcelResponse response = data.readInt() != 0 ? ParcelResponse.CREATOR.createFromParcel(data) : null;
                    onResponse(response);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static class Proxy2 implements RemoteCallback {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onResponse(ParcelResponse parcelResponse) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    // The presence flag is always set here, so the Stub always unparcels a
                    // ParcelResponse.
                    data.writeInt(1);
                    parcelResponse.writeToParcel(data, 0);
                    if (!remote.transact(1, data, reply, 0)) {
                        int unused = Stub.TRANSACTION_NONE;
                    }
                    // Rethrows on this side any exception that the remote onResponse reported
                    // through the reply.
                    reply.readException();
                } finally {
                    // Pooled parcels are returned in finally, whether or not the transaction
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onResponse(ParcelResponse response) throws RemoteException;
}
