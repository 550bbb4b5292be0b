package com.transsion.telrinex.cardtemplate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Subscription interface of the assistant service: the cards a client can subscribe to,
 * their switches and the new ones the user has not seen.
 */
public interface ISubscriptionInterface extends IInterface {
    void unsubscribe(String callingPackage, String sdkId) throws RemoteException;

    void notifySubscription(String callingPackage, String sdkId, String type) throws RemoteException;

    boolean updateSubscription(String callingPackage, String sdkId, long cardId, boolean isSubscribed) throws RemoteException;

    void updateSubscriptions(String callingPackage, String sdkId, String type, boolean enable, long[] uncontrolledCardIds) throws RemoteException;

    void setSubscriptionListener(String callingPackage, String sdkId, ISubscriptionListener listener, boolean register) throws RemoteException;

    long[] queryNewSubscriptions(String callingPackage, String sdkId, String type) throws RemoteException;

    abstract class Stub extends Binder implements ISubscriptionInterface {
        public static final String DESCRIPTOR = "com.transsion.telrinex.cardtemplate.ISubscriptionInterface";
        static final int TRANSACTION_unsubscribe = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_notifySubscription = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_updateSubscription = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_updateSubscriptions = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setSubscriptionListener = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_queryNewSubscriptions = IBinder.FIRST_CALL_TRANSACTION + 5;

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
        public static ISubscriptionInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISubscriptionInterface) {
                return (ISubscriptionInterface) iin;
            }
            return new Proxy(obj);
        }

        static class Proxy implements ISubscriptionInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void unsubscribe(String callingPackage, String sdkId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callingPackage);
                    data.writeString(sdkId);
                    remote.transact(TRANSACTION_unsubscribe, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifySubscription(String callingPackage, String sdkId, String type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callingPackage);
                    data.writeString(sdkId);
                    data.writeString(type);
                    remote.transact(TRANSACTION_notifySubscription, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean updateSubscription(String callingPackage, String sdkId, long cardId, boolean isSubscribed) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callingPackage);
                    data.writeString(sdkId);
                    data.writeLong(cardId);
                    data.writeInt(isSubscribed ? 1 : 0);
                    remote.transact(TRANSACTION_updateSubscription, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateSubscriptions(String callingPackage, String sdkId, String type, boolean enable, long[] uncontrolledCardIds) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callingPackage);
                    data.writeString(sdkId);
                    data.writeString(type);
                    data.writeInt(enable ? 1 : 0);
                    data.writeLongArray(uncontrolledCardIds);
                    remote.transact(TRANSACTION_updateSubscriptions, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setSubscriptionListener(String callingPackage, String sdkId, ISubscriptionListener listener, boolean register) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callingPackage);
                    data.writeString(sdkId);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    data.writeInt(register ? 1 : 0);
                    remote.transact(TRANSACTION_setSubscriptionListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long[] queryNewSubscriptions(String callingPackage, String sdkId, String type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callingPackage);
                    data.writeString(sdkId);
                    data.writeString(type);
                    remote.transact(TRANSACTION_queryNewSubscriptions, data, reply, 0);
                    reply.readException();
                    return reply.createLongArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
