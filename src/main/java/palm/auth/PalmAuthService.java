/*
 * Binder interface for the auth service, offering link and authorize, each taking a parameter
 * Bundle and a PalmAuthResponse to call back with the outcome. A client gets a PalmAuthService
 * from asInterface on the binder received in onServiceConnected. The Proxy parcels the Bundle and
 * the response's binder; in the service process the Stub's onTransact rebuilds both and calls the
 * subclass. Outcomes arrive later through the response binder, not as return values.
 */
package palm.auth;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PalmAuthService extends IInterface {
    void link(Bundle params, PalmAuthResponse response) throws RemoteException;

    void authorize(Bundle params, PalmAuthResponse response) throws RemoteException;

    abstract class PalmAuthServiceStub extends Binder implements PalmAuthService {
        /**
         * Interface token checked by enforceInterface on every call; it must equal the descriptor
         * the service uses.
         */
        private static final String DESCRIPTOR = "com.transsion.palmsdk.auth.IPalmAuthService";
        public static final int NO_FLAGS = 0;

        public PalmAuthServiceStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static PalmAuthService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // Returns the stub itself for a binder in this process, a proxy otherwise, and
                // null for a null binder.
                return (PalmAuthService) (iin != null && iin instanceof PalmAuthService ? (PalmAuthService) iin : new PalmAuthServiceProxy(obj));
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle _arg0;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_link: {
                    data.enforceInterface(DESCRIPTOR);
                    // The parcel order is fixed: presence int, Bundle, then the response binder,
                    // the same order the proxy writes.
                    _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    // The response binder is wrapped through PalmAuthResponse's asInterface, so
                    // the service receives a proxy that calls back across processes.
                    PalmAuthResponse _arg1 = PalmAuthResponse.PalmAuthResponseStub.asInterface(data.readStrongBinder());
                    this.link(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_authorize: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    PalmAuthResponse _arg1 = PalmAuthResponse.PalmAuthResponseStub.asInterface(data.readStrongBinder());
                    this.authorize(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }

            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class PalmAuthServiceProxy implements PalmAuthService {

            public IBinder remote;

            public PalmAuthServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void link(Bundle params, PalmAuthResponse response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The cast requires the response to be a PalmAuthResponseStub, which is itself
                    // the Binder sent across; any other PalmAuthResponse implementation would fail
                    // the cast.
                    _data.writeStrongBinder(response != null ? (PalmAuthResponse.PalmAuthResponseStub) response : null);
                    if (!this.remote.transact(TRANSACTION_link, _data, _reply, 0)) {
                        int defaultFlags = NO_FLAGS;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void authorize(Bundle params, PalmAuthResponse response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // authorize always writes presence flag 1 and calls writeToParcel, so params
                    // must be non-null here, while the stub still reads the flag.
                    _data.writeInt(1);
                    params.writeToParcel(_data, 0);
                    _data.writeStrongBinder(response != null ? (PalmAuthResponse.PalmAuthResponseStub) response : null);
                    // Blocks until the service's onTransact returns; readException rethrows a
                    // remote exception in this process.
                    if (!this.remote.transact(TRANSACTION_authorize, _data, _reply, 0)) {
                        int defaultFlags = NO_FLAGS;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }


        /**
         * link is FIRST_CALL_TRANSACTION and authorize the next; reordering these changes the
         * codes sent over Binder.
         */
        static final int TRANSACTION_link = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_authorize = FIRST_CALL_TRANSACTION + 1;
    }
}
