/*
 * Defines a one-method Binder interface through which one side can report an integer action to
 * another, split into the usual Stub and Proxy. A local implementation extends Stub and receives
 * calls through onTransact. A remote holder gets a Proxy from asInterface, which marshals the int
 * under code 1 and waits for the reply.
 */
package com.transsion.tudcui.ext;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TaskCallback extends IInterface {

    public abstract void actionPerformed(int i)
            throws RemoteException;

    public static abstract class Stub extends Binder implements
            TaskCallback {

        /**
         * Written as the interface token by Proxy and checked by onTransact, so both sides must
         * use the same string.
         */
        private static final String DESCRIPTOR = "com.transsion.tudcui.ext.ITaskCallback";
        static final int TRANSACTION_actionPerformed = 1;

        /**
         * A null binder gives null, a binder in the same process returns the Stub itself so calls
         * skip marshaling, and any other binder is wrapped in a new Proxy.
         */
        public static TaskCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder
                    .queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof TaskCallback) {
                return (TaskCallback) iInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface can
            // find it.
            attachInterface(this, DESCRIPTOR);
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_actionPerformed: {
                // Rejects a parcel whose token does not match DESCRIPTOR before reading the
                // argument.
                data.enforceInterface(DESCRIPTOR);
                int result = data.readInt();
                actionPerformed(result);
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements TaskCallback {

            private IBinder remote;

            Proxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void actionPerformed(int action)
                    throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeInt(action);
                    // Flags 0 makes a blocking two-way call; readException then throws any
                    // exception the receiving side reported.
                    remote.transact(TRANSACTION_actionPerformed, request, response, 0);
                    response.readException();
                } finally {
                    // Both parcels come from a pool and are returned to it even when transact
                    // throws.
                    response.recycle();
                    request.recycle();
                }
            }
        }
    }
}
