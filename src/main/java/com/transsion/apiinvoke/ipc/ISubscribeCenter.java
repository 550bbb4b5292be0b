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

        public static ISubscribeCenter asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iin = iBinder.queryLocalInterface("com.transsion.apiinvoke.ipc.APISubscribeCenter");
                return (ISubscribeCenter) (iin != null && iin instanceof ISubscribeCenter ? (ISubscribeCenter) iin : new SubscribeCenterProxy(iBinder) );
            }
        }

        @Override
        public boolean onTransact(int code, Parcel p0, Parcel p1, int i2) throws RemoteException {
            int c;
            switch (code) {
                case 1:
                    p0.enforceInterface("com.transsion.apiinvoke.ipc.APISubscribeCenter");
                    ParcelPublisher publisher = p0.readInt() != 0 ? ParcelPublisher.CREATOR.createFromParcel(p0) : null;
                    c = getSubscriberCount(publisher);
                    p1.writeNoException();
                    p1.writeInt(c);
                    return true;
                case 2:
                    p0.enforceInterface("com.transsion.apiinvoke.ipc.APISubscribeCenter");
                    ParcelPublishData parcelublishData = p0.readInt() != 0 ? ParcelPublishData.CREATOR.createFromParcel(p0) : null;
                    publish(parcelublishData);
                    p1.writeNoException();
                    return true;
                case 3:
                    p0.enforceInterface("com.transsion.apiinvoke.ipc.APISubscribeCenter");
                    ParcelPublisher pp = p0.readInt() != 0 ? ParcelPublisher.CREATOR.createFromParcel(p0) : null;
                    unsubscribe(pp, p0.readString(), p0.readInt());
                    p1.writeNoException();
                    return true;
                case 4:
                    p0.enforceInterface("com.transsion.apiinvoke.ipc.APISubscribeCenter");
                    ParcelPublisher pp2 = p0.readInt() != 0 ? ParcelPublisher.CREATOR.createFromParcel(p0) : null;
                    subscribe(pp2, p0.readString(), p0.readInt());
                    p1.writeNoException();
                    return true;
                case 1598968902:
                    p1.writeString("com.transsion.apiinvoke.ipc.APISubscribeCenter");
                    return true;
                default:
                    return super.onTransact(code, p0, p1, i2);
            }
        }

        public SubscribeCenterStub() {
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
                Parcel p0 = Parcel.obtain();
                Parcel p1 = Parcel.obtain();
                try {
                    p0.writeInterfaceToken("com.transsion.apiinvoke.ipc.APISubscribeCenter");
                    p0.writeInt(1);
                    parcelPublisher.writeToParcel(p0, 0);
                    p0.writeString(subscriberId);
                    p0.writeInt(useClassloader);
                    if (!this.remote.transact(4, p0, p1, 0)) {
                        int i = defaultCode;
                    }
                    p1.readException();
                } finally {
                    p1.recycle();
                    p0.recycle();
                }
            }

            @Override
            public void unsubscribe(ParcelPublisher parcelPublisher, String subscriberId, int useClassloader) throws RemoteException {
                Parcel p0 = Parcel.obtain();
                Parcel p1 = Parcel.obtain();
                try {
                    p0.writeInterfaceToken("com.transsion.apiinvoke.ipc.APISubscribeCenter");
                    p0.writeInt(1);
                    parcelPublisher.writeToParcel(p0, 0);
                    p0.writeString(subscriberId);
                    p0.writeInt(useClassloader);
                    if (!this.remote.transact(3, p0, p1, 0)) {
                        int i = defaultCode;
                    }
                    p1.readException();
                } finally {
                    p1.recycle();
                    p0.recycle();
                }
            }

            @Override
            public void publish(ParcelPublishData parcelublishData) throws RemoteException {
                Parcel p0 = Parcel.obtain();
                Parcel p1 = Parcel.obtain();
                try {
                    p0.writeInterfaceToken("com.transsion.apiinvoke.ipc.APISubscribeCenter");
                    p0.writeInt(1);
                    parcelublishData.writeToParcel(p0, 0);
                    if (!this.remote.transact(2, p0, p1, 0)) {
                        int i = defaultCode;
                    }
                    p1.readException();
                } finally {
                    p1.recycle();
                    p0.recycle();
                }
            }

            @Override
            public int getSubscriberCount(ParcelPublisher parcelPublisher) throws RemoteException {
                Parcel p0 = Parcel.obtain();
                Parcel p1 = Parcel.obtain();
                try {
                    p0.writeInterfaceToken("com.transsion.apiinvoke.ipc.APISubscribeCenter");
                    p0.writeInt(1);
                    parcelPublisher.writeToParcel(p0, 0);
                    if (!this.remote.transact(1, p0, p1, 0)) {
                        int i = defaultCode;
                    }
                    p1.readException();
                    return p1.readInt();
                } finally {
                    p1.recycle();
                    p0.recycle();
                }
            }
        }
    }

}
