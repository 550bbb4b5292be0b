/*
 * Defines the requests a client sends to a remote download service, and the proxy that carries
 * them over Binder. asInterface chooses between a same-process service object and a Proxy. Each
 * Proxy method writes the interface token and its arguments into pooled parcels and makes a
 * blocking transact under its own code. It then rethrows any exception the remote side wrote,
 * reads a result where there is one, and recycles both parcels. Callbacks travel as binders,
 * through which the receiving side can call DispenseActionCallBack and DispenseDataCallBack
 * methods in this process.
 */
package com.galviza.launcherlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface DispenseService extends IInterface {
    public static abstract class DispenseServiceStub extends Binder implements DispenseService {
        private static final String DESCRIPTOR = "com.galviza.launcherlib.IDispenseService";
        public static final int DEFAULT_TRANSACTION = 0;

        /**
         * A null binder gives null. A binder attached in this process as a DispenseService is
         * returned as itself, so calls skip parceling; any other binder is wrapped in a new Proxy.
         */
        public static DispenseService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof DispenseService)) {
                return new Proxy(obj);
            }
            return (DispenseService) localInterface;
        }

        private static class Proxy implements DispenseService {
            /**
             * Every transaction goes through this binder, and asBinder hands it back unchanged.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void registerCallback(DispenseActionCallBack callback) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DispenseServiceStub.DESCRIPTOR);
                    // A null callback is written as a null binder, which keeps the layout after
                    // the token the same.
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    // Code 6 registers the callback. Flags 0 make the call two-way, so it blocks
                    // until the remote side returns.
                    if (!this.remote.transact(6, data, reply, 0)) {
                        int i = DispenseServiceStub.DEFAULT_TRANSACTION;
                    }
                    // Rethrows an exception the remote side wrote into the reply, so it surfaces
                    // here as if thrown locally.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(DispenseActionCallBack callback) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DispenseServiceStub.DESCRIPTOR);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    // Code 5 unregisters the callback, using the same token-then-binder layout as
                    // registerCallback.
                    if (!this.remote.transact(5, data, reply, 0)) {
                        int i = DispenseServiceStub.DEFAULT_TRANSACTION;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<PalmStoreDownLoadTaskInfo> getTaskList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DispenseServiceStub.DESCRIPTOR);
                    if (!this.remote.transact(8, data, reply, 0)) {
                        int i = DispenseServiceStub.DEFAULT_TRANSACTION;
                    }
                    reply.readException();
                    // The list is built before finally recycles the reply. A length of -1 in the
                    // reply yields null rather than an empty list.
                    return reply.createTypedArrayList(PalmStoreDownLoadTaskInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateTaskStatus(String taskId, int action) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DispenseServiceStub.DESCRIPTOR);
                    // Code 7 carries taskId and then action, and the receiving side must read them
                    // in that order.
                    data.writeString(taskId);
                    data.writeInt(action);
                    if (!this.remote.transact(7, data, reply, 0)) {
                        int i = DispenseServiceStub.DEFAULT_TRANSACTION;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestData(int fromPage, DispenseDataCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DispenseServiceStub.DESCRIPTOR);
                    data.writeInt(fromPage);
                    // Code 9 carries fromPage, then the callback binder or null.
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    if (!this.remote.transact(9, data, reply, 0)) {
                        int i = DispenseServiceStub.DEFAULT_TRANSACTION;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    List<PalmStoreDownLoadTaskInfo> getTaskList() throws RemoteException;

    void registerCallback(DispenseActionCallBack dispenseActionCallBack) throws RemoteException;

    void requestData(int fromPage, DispenseDataCallBack dispenseDataCallBack) throws RemoteException;

    void unregisterCallback(DispenseActionCallBack dispenseActionCallBack) throws RemoteException;

    void updateTaskStatus(String taskId, int action) throws RemoteException;
}
