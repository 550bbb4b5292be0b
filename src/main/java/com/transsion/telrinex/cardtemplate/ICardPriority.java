package com.transsion.telrinex.cardtemplate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Launcher priorities of the template cards, as JSON of TelrinexCardLauncherConfig.
 */
public interface ICardPriority extends IInterface {
    void registerListener(ICardPriorityListener listener) throws RemoteException;

    String[] getPriorities(long[] cardIds) throws RemoteException;

    abstract class Stub extends Binder implements ICardPriority {
        public static final String DESCRIPTOR = "com.transsion.telrinex.cardtemplate.ICardPriority";
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getPriorities = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * A binder of this process gives its own object; a remote one is wrapped in a Proxy. Null
         * gives null.
         */
        public static ICardPriority asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICardPriority) {
                return (ICardPriority) iin;
            }
            return new Proxy(obj);
        }

        static class Proxy implements ICardPriority {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerListener(ICardPriorityListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(TRANSACTION_registerListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String[] getPriorities(long[] cardIds) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLongArray(cardIds);
                    remote.transact(TRANSACTION_getPriorities, data, reply, 0);
                    reply.readException();
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
