/*
 * Sends start and stop requests for one-handed mode over Binder. asInterface returns the local
 * object when the binder lives in this process and otherwise wraps it in a proxy. The proxy writes
 * the descriptor as interface token and sends a one-way transaction with no reply. It falls back
 * to a static default implementation only when transact returns false.
 */
package app.wm.shell.onehanded;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOneHanded extends IInterface {
    void startOneHanded() throws RemoteException;

    void stopOneHanded() throws RemoteException;

    abstract class OneHandedStub extends Binder implements IOneHanded {

        public static IOneHanded getDefaultImpl() {
            return OneHandedProxy.DEFAULT_IMPL;
        }

        /**
         * A null binder gives null. The descriptor passed here must match the one the proxy writes
         * and the receiver checks.
         */
        public static IOneHanded asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.android.wm.shell.onehanded.IOneHanded");
            if (iInterface == null || !(iInterface instanceof IOneHanded)) {
                return new OneHandedProxy(iBinder);
            }
            return (IOneHanded) iInterface;
        }

        private static class OneHandedProxy implements IOneHanded {
            public static IOneHanded DEFAULT_IMPL;

            private IBinder remote;

            OneHandedProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void startOneHanded() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.wm.shell.onehanded.IOneHanded");
                    // Flag 1 is IBinder.FLAG_ONEWAY, so the call does not wait and needs no reply
                    // Parcel. Code 2 starts, and stopOneHanded below uses 3.
                    if (this.remote.transact(2, obtain, null, 1) || getDefaultImpl() == null) {
                        return;
                    }
                    getDefaultImpl().startOneHanded();
                } finally {
                    // Recycled in finally so the Parcel goes back to the pool even if transact
                    // throws.
                    obtain.recycle();
                }
            }

            @Override
            public void stopOneHanded() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.wm.shell.onehanded.IOneHanded");
                    if (this.remote.transact(3, obtain, null, 1) || getDefaultImpl() == null) {
                        return;
                    }
                    getDefaultImpl().stopOneHanded();
                } finally {
                    obtain.recycle();
                }
            }
        }
    }
}
