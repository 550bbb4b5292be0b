/*
 * Binder IPC contract with two blocking calls: sendRequest carries a Bundle plus a callback
 * binder, and release carries an app id. A caller gets an implementation from Stub.asInterface.
 * Within the same process that is the Stub itself. Across processes it is a Proxy2, which writes
 * the arguments into a Parcel and transacts with the remote binder. On the receiving side,
 * Stub.onTransact reads the arguments back in exactly the order Proxy2 wrote them and calls the
 * abstract methods that a concrete subclass provides. Codes 1 and 2, the argument order and the
 * descriptor must agree on both sides.
 */
package com.transsion.apiinvoke.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteAPIConnection extends IInterface {
    abstract class Stub extends Binder implements RemoteAPIConnection
    {
        /**
         * Proxy2 writes this as the interface token and onTransact checks it with
         * enforceInterface, so a parcel built for another interface is rejected.
         */
        private static final String DESCRIPTOR = "com.transsion.apiinvoke.ipc.IRemoteAPIConnection";
        public static final int TRANSACTION_NONE = 0;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // find it when caller and service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteAPIConnection asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Non-null only when the binder is a local Stub, in which case calls go straight to
            // the object and skip parceling.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof RemoteAPIConnection) {
                return (RemoteAPIConnection) iin;
            }
            return new Proxy2(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query for this binder.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // An int flag precedes the Bundle: zero means no Bundle was written, and the
                    // method then receives null.
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    ICommonService commonService = ICommonService.CommonServiceStub.asInterface(data.readStrongBinder());
                    sendRequest(bundle, commonService);
                    // Marks the reply as successful; Proxy2 reads this with readException, which
                    // instead rethrows any remote exception carried in the reply.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    String appId = data.readString();
                    release(appId);
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes go to Binder, which handles the framework's own codes and otherwise
            // returns false.
            return super.onTransact(code, data, reply, flags);

        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy2 implements RemoteAPIConnection {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void sendRequest(Bundle bundle, ICommonService callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    // Flag 1 tells onTransact that a Bundle follows.
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 make this a blocking two-way call that returns only after the remote
                    // onTransact has written the reply.
                    if (!remote.transact(1, data, reply, 0)) {
                        int unused = Stub.TRANSACTION_NONE;
                    }
                    reply.readException();
                } finally {
                    // Both pooled parcels are returned in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void release(String appId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    data.writeString(appId);
                    if (!remote.transact(2, data, reply, 0)) {
                        int unused = Stub.TRANSACTION_NONE;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void sendRequest(Bundle bundle, ICommonService callback) throws RemoteException;

    void release(String appId) throws RemoteException;
}
