/*
 * Client side of the loader feature. asInterface turns a binder into a LoaderInterface, and Proxy
 * marshals each method into a parcel headed by the interface token, sends it under a fixed code
 * with flags 0 as a blocking call, and unpacks the reply. Register uses code 5, the list query
 * code 4 and unregister code 6. AidlTelrinexLoader is the caller, passing its package name and one
 * LoaderCallback.Stub.
 */
package app.telrinex.loader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the loader feature from the "telrinex" service. Codes 4, 5 and 6 must match the
 * server's numbering.
 */
public interface LoaderInterface extends IInterface {

    public boolean registerLoaderCallback(String clientPkg, LoaderCallback callback) throws RemoteException;

    public String getSortedInstalledApplications(String clientPkg) throws RemoteException;

    public boolean unregisterLoaderCallback(String clientPkg, LoaderCallback callback) throws RemoteException;

    abstract static class Stub extends Binder implements LoaderInterface {
        public static final int NO_FLAGS;

        static {
            NO_FLAGS = 0;
        }
        /**
         * Returns null for a null binder, and the object itself when it lives in this process and
         * was attached under the loader descriptor. In every other case it returns a new Proxy.
         * AidlTelrinexLoader relies on the null case to report itself disconnected.
         */
        public static LoaderInterface asInterface(IBinder ibinder) {
            if (ibinder == null) {
                return null;
            }
            IInterface iInterface = ibinder.queryLocalInterface("com.transsion.telrinex.loader.ILoader");
            if (iInterface != null && (iInterface instanceof LoaderInterface)) {
                return (LoaderInterface) iInterface;
            }
            return new Proxy(ibinder);
        }

        private static class Proxy implements LoaderInterface {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public boolean registerLoaderCallback(String clientPkg, LoaderCallback callback) throws RemoteException {
                boolean bl;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                bl = false;
                try {
                    _data.writeInterfaceToken("com.transsion.telrinex.loader.ILoader");
                    _data.writeString(clientPkg);
                    // The callback goes as a strong binder so the remote side can call back into
                    // this process. The cast accepts only Stub implementations, and null is
                    // written as a null binder.
                    _data.writeStrongBinder(callback != null ? (LoaderCallback.Stub) callback : null);
                    if (!this.remote.transact(5, _data, _reply, 0))
                        ; // default impl is to ignore

                    // readException rethrows a remote-side exception before the result is read, so
                    // a server failure surfaces as an exception rather than as false.
                    _reply.readException();
                    // The boolean arrives as an int: any nonzero value means true. For example, 1
                    // gives true and 0 gives false.
                    if (_reply.readInt() != 0) {
                        bl = true;
                    }
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return bl;
            }

            @Override
            public String getSortedInstalledApplications(String clientPkg) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.transsion.telrinex.loader.ILoader");
                    _data.writeString(clientPkg);

                    if (!remote.transact(NO_FLAGS + 4, _data, _reply, NO_FLAGS))
                        ; // default impl is to ignore

                    _reply.readException();
                    // The string is returned as the server wrote it; a null written by the server
                    // comes back as null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean unregisterLoaderCallback(String clientPkg, LoaderCallback callback) throws RemoteException {
                boolean bl;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                bl = false;
                try {
                    _data.writeInterfaceToken("com.transsion.telrinex.loader.ILoader");
                    _data.writeString(clientPkg);
                    _data.writeStrongBinder(callback != null ? (LoaderCallback.Stub) callback : null);
                    if (!remote.transact(NO_FLAGS + 6, _data, _reply, NO_FLAGS))
                        ; // default impl is to ignore

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        bl = true;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return bl;
            }
        }

    }
}
