/*
 * Binder interface for the reply channel of an auth request: the service calls onResult with a
 * Bundle, or onCancel. The Stub runs in the receiving process, unpacking each transaction in
 * onTransact and dispatching it to the subclass. The Proxy runs in the calling process, packing
 * arguments into Parcels and sending them over the remote IBinder. asInterface picks between the
 * two, and both sides must agree on the descriptor and the transaction codes.
 */
package palm.auth;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PalmAuthResponse extends IInterface {
    void onResult(Bundle result) throws RemoteException;

    void onCancel() throws RemoteException;

    abstract class PalmAuthResponseStub extends Binder implements PalmAuthResponse {
        /**
         * Must match the other process exactly; enforceInterface rejects transactions written with
         * any other token.
         */
        private static final String DESCRIPTOR = "com.transsion.palmsdk.auth.IPalmAuthResponse";
        public static final int NO_FLAGS = 0;

        public PalmAuthResponseStub() {
            // Registers this object as the local implementation so that queryLocalInterface in
            // asInterface returns it directly within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static PalmAuthResponse asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // A binder from this process returns the stub itself and skips parceling; a remote
                // one is wrapped in a proxy, and a null binder yields null.
                return (PalmAuthResponse) (iin != null && iin instanceof PalmAuthResponse ? (PalmAuthResponse) iin : new PalmAuthResponseProxy(obj));
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // INTERFACE_TRANSACTION lets a caller ask which descriptor this binder
                    // implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int says whether a Bundle follows: 0 means null, matching the
                    // proxy's writeInt(0) case.
                    Bundle result = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.onResult(result);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCancel: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onCancel();
                    reply.writeNoException();
                    return true;
                }
            }

            // Codes not handled here fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class PalmAuthResponseProxy implements PalmAuthResponse {

            public IBinder remote;

            public PalmAuthResponseProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // transact blocks until the stub returns; readException then rethrows locally
                    // any exception the remote side wrote.
                    if (!this.remote.transact(TRANSACTION_onResult, _data, _reply, 0)) {
                        int defaultFlags = NO_FLAGS;
                    }
                    _reply.readException();
                } finally {
                    // Parcels come from a pool and are returned in finally even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCancel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(TRANSACTION_onCancel, _data, _reply, 0)) {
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
         * Codes are positional: onCancel is FIRST_CALL_TRANSACTION and onResult the next, and both
         * processes must use the same order.
         */
        static final int TRANSACTION_onCancel = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onResult = FIRST_CALL_TRANSACTION + 1;
    }
}
