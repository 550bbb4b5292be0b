/*
 * Binder interface for sending a ParcelRequest with an optional RemoteCallback to a service and
 * getting a boolean back. asInterface returns the local stub when caller and service share a
 * process, and otherwise wraps the binder in CommonServiceProxy, which marshals the call as
 * transaction 1. The stub's onTransact unpacks transaction 1 in the same field order and calls the
 * subclass's sendRequest.
 */
package com.transsion.apiinvoke.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICommonService extends IInterface {

    boolean sendRequest(ParcelRequest parcelRequest, RemoteCallback callback) throws RemoteException;


    abstract class CommonServiceStub extends Binder implements ICommonService {

        public static final int defaultCode = 0;

        public CommonServiceStub() {
            // Registering this object under the descriptor lets queryLocalInterface find it
            // in-process, so asInterface can skip the proxy.
            this.attachInterface(this, "com.transsion.apiinvoke.ipc.ICommonServiceInterface");
        }
        public static ICommonService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iin = iBinder.queryLocalInterface("com.transsion.apiinvoke.ipc.ICommonServiceInterface");
                return iin != null && iin instanceof ICommonService ? (ICommonService) iin : new CommonServiceProxy(iBinder);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code){
                case 1:
                    data.enforceInterface("com.transsion.apiinvoke.ipc.ICommonServiceInterface");
                    ParcelRequest parcelRequest;
                    // A leading 0 marks an absent request; the proxy always writes 1 before the
                    // request body.
                    if (data.readInt() != 0) {
                        parcelRequest = ParcelRequest.CREATOR.createFromParcel(data);
                    } else {
                        parcelRequest = null;
                    }
                    RemoteCallback callback = null;
                    IBinder binder = data.readStrongBinder();
                    if (binder != null) {
                        // A callback binder from this process is used directly; a remote one is
                        // wrapped in RemoteCallback.Stub.Proxy2 so its calls travel back over
                        // Binder.
                        IInterface iin = binder.queryLocalInterface("com.transsion.apiinvoke.ipc.IRemoteCallback");
                        callback = iin != null && iin instanceof RemoteCallback ? (RemoteCallback) iin : new RemoteCallback.Stub.Proxy2(binder);
                    }
                    boolean flag = sendRequest(parcelRequest, callback);
                    // The no-exception header must come before the result, because the proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(flag ? 1 :0);
                    return true;
                // Answers descriptor queries with the same string used by attachInterface and
                // enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.transsion.apiinvoke.ipc.ICommonServiceInterface");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class CommonServiceProxy implements ICommonService {

            private IBinder remote;

            CommonServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public boolean sendRequest(ParcelRequest parcelRequest, RemoteCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.apiinvoke.ipc.ICommonServiceInterface");
                    // parcelRequest must not be null, since its presence flag is always 1 and it
                    // is written directly; callback must be a RemoteCallback.Stub or null, as the
                    // cast requires.
                    boolean zero = true;
                    data.writeInt(1);
                    parcelRequest.writeToParcel(data, 0);
                    data.writeStrongBinder((RemoteCallback.Stub) callback);
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int c = defaultCode;
                    }
                    reply.readException();
                    // Any nonzero reply int yields true, matching the 1 or 0 that onTransact
                    // writes.
                    return reply.readInt() == 0 ? false : zero;
                } finally {
                    // Both parcels are recycled even when the transaction throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }

}
