/*
 * Registers an ISplitScreenListener with a remote split-screen side over Binder. asInterface
 * returns the local implementation for an in-process binder and otherwise a proxy. The proxy's
 * registerListener packs the listener's binder into a one-way transaction with code 2.
 */
package app.wm.shell.splitscreen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISplitScreen extends IInterface {
    void registerListener(ISplitScreenListener iSplitScreenListener) throws RemoteException;

    abstract class SplitScreenStub extends Binder implements ISplitScreen {

        public static ISplitScreen getDefaultImpl() {
            return SplitScreenProxy.DEFAULT_IMPL;
        }

        public static ISplitScreen asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.android.wm.shell.splitscreen.ISplitScreen");
            if (iInterface == null || !(iInterface instanceof ISplitScreen)) {
                return new SplitScreenProxy(iBinder);
            }
            return (ISplitScreen) iInterface;
        }

        private static class SplitScreenProxy implements ISplitScreen {
            public static ISplitScreen DEFAULT_IMPL;

            private IBinder remote;

            SplitScreenProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void registerListener(ISplitScreenListener iSplitScreenListener) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.wm.shell.splitscreen.ISplitScreen");
                    IBinder iBinder = null;
                    // A null listener is sent as a null binder, so the receiver gets null rather
                    // than this call failing.
                    if (iSplitScreenListener != null) {
                        iBinder = iSplitScreenListener.asBinder();
                    }
                    obtain.writeStrongBinder(iBinder);
                    // The listener binder is written after the interface token because the
                    // receiver reads them in that order. When transact returns false, the call
                    // falls through to DEFAULT_IMPL if one is set.
                    if (this.remote.transact(2, obtain, null, 1) || getDefaultImpl() == null) {
                        return;
                    }
                    getDefaultImpl().registerListener(iSplitScreenListener);
                } finally {
                    obtain.recycle();
                }
            }
        }
    }
}
