/*
 * Declares the gesture service calls registerConsumer and updateConsumer, and supplies Proxy2, the
 * client side that turns each call into a binder transaction on a remote IBinder. Both proxy
 * methods write the same request layout: an interface token, the caller package, and a
 * GestureConsumer marked by a presence flag. Each sends it under its own transaction code,
 * rethrows any exception the service reported and returns the int the service replied with.
 */
package com.transsion.gesture;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.transsion.gesture.consumer.GestureConsumer;

public interface GestureManager extends IInterface {

    abstract class Stub extends Binder implements GestureManager {

        public static final int DEFAULT_CODE = 0;

        /**
         * These codes must match the ones the service side reads; register uses
         * FIRST_CALL_TRANSACTION and update the code two above it.
         */
        static final int TRANSACTION_registerConsumer = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_updateConsumer = FIRST_CALL_TRANSACTION + 2;

        static class Proxy2 implements GestureManager {
            /**
             * Binder of the service; every proxied call is forwarded through it.
             */
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int registerConsumer(String callingPkg, GestureConsumer consumer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    // The token lets the receiving side check that the parcel belongs to this
                    // interface before it reads any arguments.
                    _data.writeInterfaceToken("com.transsion.gesture.IGestureManager");
                    _data.writeString(callingPkg);
                    // Writes flag 1 followed by the consumer's fields, or flag 0 alone for null,
                    // so the reader knows whether to unparcel a consumer.
                    if ((consumer != null)) {
                        _data.writeInt(1);
                        consumer.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_registerConsumer, _data, _reply, 0);
                    // Turns an exception written by the service into one thrown here, before the
                    // result is read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int updateConsumer(String callingPkg, GestureConsumer consumer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.transsion.gesture.IGestureManager");
                    _data.writeString(callingPkg);
                    if ((consumer != null)) {
                        _data.writeInt(1);
                        consumer.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_updateConsumer, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

    }

    int registerConsumer(String callingPkg, GestureConsumer consumer) throws RemoteException;

    int updateConsumer(String callingPkg, GestureConsumer consumer) throws RemoteException;

}
