/*
 * Passes an IStartingWindowListener to a remote starting-window side over Binder. asInterface
 * reuses a local implementation when the binder is in this process and otherwise wraps it in a
 * proxy. The proxy's setListener sends the token and the listener binder as a one-way transaction
 * with code 44.
 */
package app.wm.shell.startingsurface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStartingWindow extends IInterface {
    void setListener(IStartingWindowListener iStartingWindowListener) throws RemoteException;

    abstract class StartingWindowStub extends Binder implements IStartingWindow {


        public static IStartingWindow getDefaultImpl() {
            return StartingWindowProxy.DEFAULT_IMPL;
        }

        public static IStartingWindow asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.android.wm.shell.startingsurface.IStartingWindow");
            if (iInterface == null || !(iInterface instanceof IStartingWindow)) {
                return new StartingWindowProxy(iBinder);
            }
            return (IStartingWindow) iInterface;
        }

        private static class StartingWindowProxy implements IStartingWindow {
            public static IStartingWindow DEFAULT_IMPL;

            private IBinder remote;

            StartingWindowProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void setListener(IStartingWindowListener iStartingWindowListener) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.wm.shell.startingsurface.IStartingWindow");
                    IBinder iBinder = null;
                    // Null stays null on the wire. Otherwise only the listener's binder is
                    // written, so calls back reach the listener through that binder.
                    if (iStartingWindowListener != null) {
                        iBinder = iStartingWindowListener.asBinder();
                    }
                    obtain.writeStrongBinder(iBinder);
                    // Code 44 must match the receiver's dispatch for setListener. Flag 1
                    // (FLAG_ONEWAY) means no reply is awaited, and when transact returns false the
                    // call is repeated on DEFAULT_IMPL if one exists.
                    if (this.remote.transact(44, obtain, null, 1) || getDefaultImpl() == null) {
                        return;
                    }
                    getDefaultImpl().setListener(iStartingWindowListener);
                } finally {
                    obtain.recycle();
                }
            }
        }
    }
}
