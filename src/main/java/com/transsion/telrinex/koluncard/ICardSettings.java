/*
 * Defines a Binder IPC contract with two calls that read or set an on/off flag for an int id. Stub
 * is the service side: onTransact unpacks each incoming Parcel, calls the matching method and
 * writes a status followed by the boolean as an int. asInterface gives callers the Stub itself
 * when it lives in the same process, and otherwise wraps the binder in Proxy, which writes
 * arguments in the same order Stub reads them. When a transaction is not handled, Proxy falls back
 * to a single process-wide default implementation registered through setDefaultImpl.
 */
package com.transsion.telrinex.koluncard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICardSettings extends IInterface {
    boolean isEnabled(int id) throws RemoteException;

    boolean toggle(int id, boolean enabled) throws RemoteException;

    abstract class Stub extends Binder implements ICardSettings {
        private static final String DESCRIPTOR = "com.transsion.telrinex.koluncard.ICardSettings";
        public static final int TRANSACTION_isEnabled = 1;
        public static final int TRANSACTION_toggle = 2;

        /**
         * Registering under the descriptor lets queryLocalInterface on this same binder return
         * this object, so in-process callers of asInterface skip the Proxy.
         */
        public Stub() {
            this.attachInterface(this, "com.transsion.telrinex.koluncard.ICardSettings");
        }

        /**
         * A null binder gives null, and a binder with no local ICardSettings, such as one from
         * another process, is wrapped in a new Proxy.
         */
        public static ICardSettings asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.transsion.telrinex.koluncard.ICardSettings");
                return localInterface != null && localInterface instanceof ICardSettings?(ICardSettings) localInterface : new Proxy(binder);
            }
        }

        public static ICardSettings getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Throws if a default is already stored, whatever the argument is; a null impl while none
         * is stored returns false and leaves it unset.
         */
        public static boolean setDefaultImpl(ICardSettings impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }

            return false;
        }

        /**
         * Reads must follow the Proxy's write order: code 1 reads one int, code 2 reads the id and
         * then an int where any nonzero value means true. Results go back as 1 or 0, and codes
         * other than 1, 2 and the descriptor query go to Binder's own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 2) {
                    if (code != 1598968902) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString("com.transsion.telrinex.koluncard.ICardSettings");
                    return true;
                } else {
                    data.enforceInterface("com.transsion.telrinex.koluncard.ICardSettings");
                    // Java evaluates arguments left to right, so the id is read before the flag.
                    boolean result = this.toggle(data.readInt(), data.readInt() != 0);
                    // The status comes before the result because the Proxy calls readException
                    // before readInt.
                    reply.writeNoException();
                    reply.writeInt(result?1:0);
                    return true;
                }
            } else {
                data.enforceInterface("com.transsion.telrinex.koluncard.ICardSettings");
                boolean result = this.isEnabled(data.readInt());
                reply.writeNoException();
                reply.writeInt(result?1:0);
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side, used for a remote binder; it sends each call through transact and turns the
         * reply back into a boolean.
         */
        public static class Proxy implements ICardSettings {
            /**
             * Static field, so every Proxy in the process shares the same fallback.
             */
            public static ICardSettings sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public boolean isEnabled(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.transsion.telrinex.koluncard.ICardSettings");
                    data.writeInt(id);
                    IBinder remote = this.mRemote;
                    boolean fallback = false;
                    // When transact returns false, meaning the call was not handled, and a default
                    // is set, that default answers and the reply is ignored.
                    if(!remote.transact(1, data, reply, 0) && ICardSettings.Stub.getDefaultImpl() != null) {
                        result = ICardSettings.Stub.getDefaultImpl().isEnabled(id);
                        return result;
                    }

                    // readException rethrows any exception the service recorded; after it, a reply
                    // int of 1 gives true and 0 gives false.
                    reply.readException();
                    id = reply.readInt();
                    result = fallback;
                    if(id != 0) {
                        result = true;
                    }
                } finally {
                    // The finally block recycles both parcels on every exit path, including the
                    // early fallback return and thrown exceptions.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public String getInterfaceDescriptor() {
                return "com.transsion.telrinex.koluncard.ICardSettings";
            }

            public boolean toggle(int id, boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.transsion.telrinex.koluncard.ICardSettings");
                    data.writeInt(id);
                    // The flag is sent as 1 or 0, which matches the nonzero test in onTransact.
                    data.writeInt(enabled?1:0);
                    IBinder remote = this.mRemote;
                    boolean fallback = false;
                    if(!remote.transact(2, data, reply, 0) && ICardSettings.Stub.getDefaultImpl() != null) {
                        result = ICardSettings.Stub.getDefaultImpl().toggle(id, enabled);
                        return result;
                    }

                    reply.readException();
                    id = reply.readInt();
                    result = fallback;
                    if(id != 0) {
                        result = true;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }

    /**
     * No-op implementation: it has no binder and answers false to both calls, so it can be passed
     * to setDefaultImpl.
     */
    class Default implements ICardSettings {
        public IBinder asBinder() {
            return null;
        }

        public boolean isEnabled(int id) {
            return false;
        }

        public boolean toggle(int id, boolean enabled) {
            return false;
        }
    }
}
