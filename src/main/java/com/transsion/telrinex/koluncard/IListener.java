/*
 * Defines a three-callback Binder interface for card events and the code that carries those calls
 * between processes. A holder of an IBinder passes it to Stub.asInterface, which returns the local
 * object when one is attached in this process and wraps the binder in a Proxy otherwise. Each
 * Proxy method writes its arguments into a Parcel under a transaction code, and Stub.onTransact on
 * the receiving side reads them back in the same order and calls the matching method on its own
 * implementation. Object arguments travel behind a 1/0 presence int, so a null argument arrives as
 * null. Default supplies do-nothing implementations.
 */
package com.transsion.telrinex.koluncard;

/**
 * Every method declares RemoteException because a Proxy call can fail in transport; local
 * implementations such as Default need not throw it.
 */
public interface IListener extends android.os.IInterface
{
    void onCardActionTracking(int action, android.os.Bundle exTra) throws android.os.RemoteException;

    void onCardStatusChanged(com.transsion.telrinex.koluncard.TelrinexCard card, boolean iNeednNotify) throws android.os.RemoteException;

    void onCardUpdated(com.transsion.telrinex.koluncard.TelrinexCard card) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements com.transsion.telrinex.koluncard.IListener
    {
        /**
         * The interface token written by Proxy and checked by enforceInterface is this same text,
         * so sender and receiver must agree on it.
         */
        private static final java.lang.String DESCRIPTOR = "com.transsion.telrinex.koluncard.IListener";
        /**
         * onTransact and Proxy match codes by literal value, so editing these constants alone does
         * not change what is sent or dispatched.
         */
        public static final int TRANSACTION_onCardActionTracking = 3;
        public static final int TRANSACTION_onCardStatusChanged = 2;
        public static final int TRANSACTION_onCardUpdated = 1;

        public Stub() {
            // Attaching itself under the descriptor is what lets asInterface, called on this same
            // binder in-process, return this object rather than a Proxy.
            this.attachInterface(this, "com.transsion.telrinex.koluncard.IListener");
        }

        public static com.transsion.telrinex.koluncard.IListener asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            final android.os.IInterface queryLocalInterface = obj.queryLocalInterface("com.transsion.telrinex.koluncard.IListener");
            // queryLocalInterface only finds an object attached in this process, so a binder from
            // another process always falls through to a new Proxy.
            if (queryLocalInterface != null && queryLocalInterface instanceof com.transsion.telrinex.koluncard.IListener) {
                return (com.transsion.telrinex.koluncard.IListener)queryLocalInterface;
            }
            return new Proxy(obj);
        }

        public static com.transsion.telrinex.koluncard.IListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The fallback can be set once: a second call with a slot already filled throws
         * IllegalStateException.
         */
        public static boolean setDefaultImpl(final com.transsion.telrinex.koluncard.IListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            // A null impl returns false and leaves the slot empty, so a later call with a real
            // implementation can still succeed.
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final android.os.Parcel data, final android.os.Parcel reply, final int flags) throws android.os.RemoteException {
            final com.transsion.telrinex.koluncard.IListener listener = this;
            // Dispatch by code: 1 goes to onCardUpdated, 2 to onCardStatusChanged, 3 to
            // onCardActionTracking, and the code below returns the descriptor; anything else goes
            // to Binder's own handling.
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        // This branch answers with the descriptor string and skips
                        // enforceInterface, since no token is sent with it.
                        if (code != 1598968902) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        reply.writeString("com.transsion.telrinex.koluncard.IListener");
                        return true;
                    }
                    // enforceInterface throws before any argument is read if the caller's token
                    // names a different interface.
                    data.enforceInterface("com.transsion.telrinex.koluncard.IListener");
                    final int action = data.readInt();
                    android.os.Bundle extra;
                    // The presence int written by Proxy decides whether a Bundle follows; 0 means
                    // the callee receives null.
                    if (data.readInt() != 0) {
                        extra = android.os.Bundle.CREATOR.createFromParcel(data);
                    }
                    else {
                        extra = null;
                    }
                    listener.onCardActionTracking(action, extra);
                    reply.writeNoException();
                    return true;
                }
                else {
                    data.enforceInterface("com.transsion.telrinex.koluncard.IListener");
                    com.transsion.telrinex.koluncard.TelrinexCard card;
                    if (data.readInt() != 0) {
                        card = com.transsion.telrinex.koluncard.TelrinexCard.CREATOR.createFromParcel(data);
                    }
                    else {
                        card = null;
                    }
                    // The boolean is read after the card, matching Proxy's write order; for a
                    // present card with true the parcel holds 1, the card's fields, then 1.
                    listener.onCardStatusChanged(card, data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
            }
            else {
                data.enforceInterface("com.transsion.telrinex.koluncard.IListener");
                com.transsion.telrinex.koluncard.TelrinexCard card;
                if (data.readInt() != 0) {
                    card = TelrinexCard.CREATOR.createFromParcel(data);
                }
                else {
                    card = null;
                }
                listener.onCardUpdated(card);
                // Writing no exception lets the caller's readException return normally.
                reply.writeNoException();
                return true;
            }
        }

        public static class Proxy implements com.transsion.telrinex.koluncard.IListener
        {
            /**
             * Shared by every Proxy; set only through Stub.setDefaultImpl.
             */
            public static com.transsion.telrinex.koluncard.IListener sDefaultImpl;
            private android.os.IBinder mRemote;

            public Proxy(final android.os.IBinder mRemote) {
                this.mRemote = mRemote;
            }
            @Override
            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onCardActionTracking(final int i, final android.os.Bundle bundle) throws android.os.RemoteException {
                final android.os.Parcel data = android.os.Parcel.obtain();
                final android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.telrinex.koluncard.IListener");
                    data.writeInt(i);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    // transact returning false means the call was not handled; only then, and only
                    // if a fallback is set, is the call run on the fallback, skipping
                    // readException.
                    if (!this.mRemote.transact(3, data, reply, 0) && IListener.Stub.getDefaultImpl() != null) {
                        IListener.Stub.getDefaultImpl().onCardActionTracking(i, bundle);
                        return;
                    }
                    // Rethrows on this side any exception the remote implementation recorded in
                    // the reply.
                    reply.readException();
                }
                finally {
                    // The finally block recycles both parcels on every path, including the early
                    // fallback return.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onCardStatusChanged(final com.transsion.telrinex.koluncard.TelrinexCard telrinexCard, final boolean b) throws android.os.RemoteException {
                final android.os.Parcel data = android.os.Parcel.obtain();
                final android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.telrinex.koluncard.IListener");
                    if (telrinexCard != null) {
                        data.writeInt(1);
                        telrinexCard.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    // The boolean goes on the wire as 1 or 0, read back in onTransact as nonzero.
                    data.writeInt(b ? 1 : 0);
                    if (!this.mRemote.transact(2, data, reply, 0) && IListener.Stub.getDefaultImpl() != null) {
                        IListener.Stub.getDefaultImpl().onCardStatusChanged(telrinexCard, b);
                        return;
                    }
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onCardUpdated(final com.transsion.telrinex.koluncard.TelrinexCard telrinexCard) throws android.os.RemoteException {
                final android.os.Parcel data = android.os.Parcel.obtain();
                final android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.telrinex.koluncard.IListener");
                    if (telrinexCard != null) {
                        data.writeInt(1);
                        telrinexCard.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    // Same flow as the other two methods, with code 1 and only the card's presence
                    // flag and fields.
                    if (!this.mRemote.transact(1, data, reply, 0) && IListener.Stub.getDefaultImpl() != null) {
                        IListener.Stub.getDefaultImpl().onCardUpdated(telrinexCard);
                        return;
                    }
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            public java.lang.String getInterfaceDescriptor() {
                return "com.transsion.telrinex.koluncard.IListener";
            }
        }
    }
    /**
     * Every callback does nothing; asBinder returns null, so this object has no binder to send to
     * another process.
     */
    public static class Default implements com.transsion.telrinex.koluncard.IListener
    {

        @Override
        public void onCardActionTracking(final int n, final android.os.Bundle bundle) {
        }

        @Override
        public void onCardStatusChanged(final com.transsion.telrinex.koluncard.TelrinexCard telrinexCard, final boolean b) {
        }

        @Override
        public void onCardUpdated(final com.transsion.telrinex.koluncard.TelrinexCard telrinexCard) {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
