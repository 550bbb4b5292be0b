/*
 * Declares the single call of the core service and the client-side Proxy that carries it over a
 * binder. getFeature writes the interface token and two strings, sends transaction code 3, and
 * reads a binder back from the reply. Stub itself supplies only the NO_FLAGS constant;
 * TelrinexClient builds the Proxy directly when the binder is not local.
 */
package app.telrinex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface to the service registered as "telrinex". getFeature returns a feature-specific
 * binder for the calling package, or null.
 */
public interface TelrinexCore extends IInterface {
    public IBinder getFeature(String clientPkg, String feature) throws RemoteException;

    abstract class Stub extends Binder implements TelrinexCore {

        /**
         * Zero is used both as the transaction flags, which makes a blocking two-way call, and as
         * the base of the transaction code: 0 + 3 gives code 3.
         */
        public static final int NO_FLAGS;

        static {
            NO_FLAGS = 0;
        }

        static class Proxy implements TelrinexCore {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder getFeature(String clientPkg, String feature) throws RemoteException {
                IBinder _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.transsion.telrinex.ITelrinexCore");
                    _data.writeString(clientPkg);
                    _data.writeString(feature);

                    if (!remote.transact(NO_FLAGS + 3, _data, _reply, NO_FLAGS))
                        ; // default impl is to ignore

                    // readException rethrows any exception the remote side wrote into the reply,
                    // so it has to run before the result binder is read.
                    _reply.readException();
                    _result = _reply.readStrongBinder();

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

    }
}
