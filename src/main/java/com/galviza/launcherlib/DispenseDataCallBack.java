/*
 * Receives the result of a data request sent over Binder and dispatches it to one of two
 * callbacks. Code 1 carries a string passed to onSuccess, and code 2 carries a string passed to
 * onFail.
 */
package com.galviza.launcherlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DispenseDataCallBack extends IInterface {
    public static abstract class DispenseDataCallBackStub extends Binder implements DispenseDataCallBack {
        private static final String DESCRIPTOR = "com.galviza.launcherlib.IDispenseDataCallBack";

        /**
         * Attaching under DESCRIPTOR lets a same-process query on this binder return the object
         * itself.
         */
        public DispenseDataCallBackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                onSuccess(data.readString());
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                onFail(data.readString());
                reply.writeNoException();
                return true;
            } else if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onFail(String message) throws RemoteException;

    void onSuccess(String jsonstr) throws RemoteException;
}
