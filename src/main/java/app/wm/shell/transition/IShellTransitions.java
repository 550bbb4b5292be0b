/*
 * Registers a transition player, together with an optional filter, with a remote shell transitions
 * side over Binder. asInterface returns the in-process object when there is one and otherwise a
 * proxy. The proxy's registerTransition writes the token, a presence flag, the filter and the
 * player binder, then sends them one-way with code 2.
 */
package app.wm.shell.transition;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.window.ITransitionPlayer;
import android.window.TransitionFilter;

public interface IShellTransitions extends IInterface {
    void registerTransition(TransitionFilter transitionFilter, ITransitionPlayer iTransitionPlayer) throws RemoteException;

    abstract class ShellTransitionsStub extends Binder implements IShellTransitions {


        public static IShellTransitions getDefaultImpl() {
            return ShellTransitionsProxy.DEFAULT_IMPL;
        }

        public static IShellTransitions asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.android.wm.shell.transition.IShellTransitions");
            if (iInterface == null || !(iInterface instanceof IShellTransitions)) {
                return new ShellTransitionsProxy(iBinder);
            }
            return (IShellTransitions) iInterface;
        }

        private static class ShellTransitionsProxy implements IShellTransitions {
            public static IShellTransitions DEFAULT_IMPL;

            private IBinder remote;

            ShellTransitionsProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void registerTransition(TransitionFilter transitionFilter, ITransitionPlayer iTransitionPlayer) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.wm.shell.transition.IShellTransitions");
                    IBinder iBinder = null;
                    // The int 1 or 0 tells the reader whether filter data follows. A null filter
                    // writes only the 0, so the receiver must read the flag before trying to
                    // unpack a TransitionFilter.
                    if (transitionFilter != null) {
                        obtain.writeInt(1);
                        transitionFilter.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (iTransitionPlayer != null) {
                        iBinder = iTransitionPlayer.asBinder();
                    }
                    // The player binder comes after the filter data; changing this order would
                    // break the receiver's reads.
                    obtain.writeStrongBinder(iBinder);
                    // When transact returns false and DEFAULT_IMPL is set, the same arguments go
                    // to it. The Parcel is still recycled in finally.
                    if (this.remote.transact(2, obtain, null, 1) || getDefaultImpl() == null) {
                        return;
                    }
                    getDefaultImpl().registerTransition(transitionFilter, iTransitionPlayer);
                } finally {
                    obtain.recycle();
                }
            }
        }
    }
}
