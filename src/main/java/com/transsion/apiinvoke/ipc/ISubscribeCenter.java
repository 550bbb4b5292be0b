/*
 * Binder interface to a subscription center: it subscribes or unsubscribes a subscriber id for a
 * publisher, publishes data and counts a publisher's subscribers. SubscribeCenterProxy marshals
 * each call with the interface token and a transaction code, and SubscribeCenterStub.onTransact
 * decodes the same code and field order before calling the subclass. The codes run opposite to
 * declaration order: 1 getSubscriberCount, 2 publish, 3 unsubscribe, 4 subscribe. Proxy and stub
 * must therefore be changed together.
 */
package com.transsion.apiinvoke.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISubscribeCenter extends IInterface {

    void subscribe(ParcelPublisher parcelPublisher, String subscriberId, int useClassloader) throws RemoteException;

    void unsubscribe(ParcelPublisher parcelPublisher, String subscriberId, int useClassloader) throws RemoteException;

    void publish(ParcelPublishData parcelublishData) throws RemoteException;

    int getSubscriberCount(ParcelPublisher parcelPublisher) throws RemoteException;

    abstract class SubscribeCenterStub extends Binder implements ISubscribeCenter {

        public static final int defaultCode = 0;

        /**
         * Returns null for a null binder, the local stub when the center lives in this process,
         * and a SubscribeCenterProxy otherwise.
         */
        public static ISubscribeCenter asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iin = iBinder.queryLocalInterface("com.transsion.apiinvoke.ipc.APISubscribeCenter");
                return iin != null && iin instanceof ISubscribeCenter ? (ISubscribeCenter) iin : new SubscribeCenterProxy(iBinder);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int c;
            switch (code) {
                case 1:
                    data.enforceInterface("com.transsion.apiinvoke.ipc.APISubscribeCenter");
                    // Every request that starts with a publisher uses a leading int as a presence
                    // flag; 0 hands the method null.
                    ParcelPublisher publisher = data.readInt() != 0 ? ParcelPublisher.CREATOR.createFromParcel(data) : null;
                    c = getSubscriberCount(publisher);
                    reply.writeNoException();
                    // The count is written after the no-exception header, where the proxy's
                    // readInt expects it.
                    reply.writeInt(c);
                    return true;
                case 2:
                    data.enforceInterface("com.transsion.apiinvoke.ipc.APISubscribeCenter");
                    ParcelPublishData parcelublishData = data.readInt() != 0 ? ParcelPublishData.CREATOR.createFromParcel(data) : null;
                    publish(parcelublishData);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.transsion.apiinvoke.ipc.APISubscribeCenter");
                    ParcelPublisher pp = data.readInt() != 0 ? ParcelPublisher.CREATOR.createFromParcel(data) : null;
                    // Arguments evaluate left to right, so subscriberId and then useClassloader
                    // are read after the publisher, as the proxy wrote them.
                    unsubscribe(pp, data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.transsion.apiinvoke.ipc.APISubscribeCenter");
                    ParcelPublisher pp2 = data.readInt() != 0 ? ParcelPublisher.CREATOR.createFromParcel(data) : null;
                    subscribe(pp2, data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.transsion.apiinvoke.ipc.APISubscribeCenter");
                    return true;
                default:
                    // Other codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public SubscribeCenterStub() {
            // Attaching the descriptor lets queryLocalInterface return this object in-process, so
            // asInterface skips the proxy.
            this.attachInterface(this, "com.transsion.apiinvoke.ipc.APISubscribeCenter");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class SubscribeCenterProxy implements ISubscribeCenter {

            private IBinder remote;

            SubscribeCenterProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void subscribe(ParcelPublisher parcelPublisher, String subscriberId, int useClassloader) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.apiinvoke.ipc.APISubscribeCenter");
                    // The presence flag is always 1, so parcelPublisher must be non-null and must
                    // carry a publisher with a host for writeToParcel.
                    data.writeInt(1);
                    parcelPublisher.writeToParcel(data, 0);
                    data.writeString(subscriberId);
                    data.writeInt(useClassloader);
                    // Transaction 4 is dispatched to subscribe by the stub.
                    if (!this.remote.transact(4, data, reply, 0)) {
                        int i = defaultCode;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unsubscribe(ParcelPublisher parcelPublisher, String subscriberId, int useClassloader) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.apiinvoke.ipc.APISubscribeCenter");
                    data.writeInt(1);
                    parcelPublisher.writeToParcel(data, 0);
                    data.writeString(subscriberId);
                    data.writeInt(useClassloader);
                    // Transaction 3 maps to unsubscribe in onTransact; the fields after the
                    // publisher follow the same order as in subscribe.
                    if (!this.remote.transact(3, data, reply, 0)) {
                        int i = defaultCode;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void publish(ParcelPublishData parcelublishData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.apiinvoke.ipc.APISubscribeCenter");
                    // parcelublishData must be non-null because it is flagged present and written
                    // directly.
                    data.writeInt(1);
                    parcelublishData.writeToParcel(data, 0);
                    if (!this.remote.transact(2, data, reply, 0)) {
                        int i = defaultCode;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getSubscriberCount(ParcelPublisher parcelPublisher) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.apiinvoke.ipc.APISubscribeCenter");
                    data.writeInt(1);
                    parcelPublisher.writeToParcel(data, 0);
                    // Code 1 is getSubscriberCount; the result is the int that follows the reply
                    // header.
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int i = defaultCode;
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

}
