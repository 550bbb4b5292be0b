package com.transsion.apiinvoke.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPublisherService extends IInterface {

    SubscribeStateObserver getStateObserver() throws RemoteException;

    void publish(ParcelPublishData parcelableData) throws RemoteException;

    String[] getApiNames() throws RemoteException;

    int registerPublisher(String channel, String apiName, String key) throws RemoteException;

    abstract class PublisherStub extends Binder implements IPublisherService {

        public static final int defaultCode = 0;

        public PublisherStub() {
            this.attachInterface(this, "com.transsion.apiinvoke.ipc.APIPublisher");
        }

        public static IPublisherService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iin = iBinder.queryLocalInterface("com.transsion.apiinvoke.ipc.APIPublisher");
                return (IPublisherService) (iin != null && iin instanceof IPublisherService ? (IPublisherService) iin : new PublisherProxy(iBinder) );
            }
        }

        public boolean onTransact(int code, Parcel p0, Parcel p1, int p2) throws RemoteException {
            switch (code){
                case 1:
                    p0.enforceInterface("com.transsion.apiinvoke.ipc.APIPublisher");
                    SubscribeStateObserver obj = getStateObserver();
                    p1.writeNoException();
                    p1.writeStrongBinder(obj != null? ((IInterface)obj).asBinder() : null);
                    return true;
                case 2:
                    p0.enforceInterface("com.transsion.apiinvoke.ipc.APIPublisher");
                    ParcelPublishData data = p0.readInt() != 0 ? ParcelPublishData.CREATOR.createFromParcel(p0) : null;
                    publish(data);
                    p1.writeNoException();
                    return true;
                case 3:
                    p0.enforceInterface("com.transsion.apiinvoke.ipc.APIPublisher");
                    String[] names = getApiNames();
                    p1.writeNoException();
                    p1.writeStringArray(names);
                    return true;
                case 4:
                    p0.enforceInterface("com.transsion.apiinvoke.ipc.APIPublisher");
                    int i4 = registerPublisher(p0.readString(), p0.readString(), p0.readString());
                    p1.writeNoException();
                    p1.writeInt(i4);
                    return true;
                case 1598968902:
                    p1.writeString("com.transsion.apiinvoke.ipc.APIPublisher");
                    return true;
                default:
                    return super.onTransact(code, p0, p1, p2);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class PublisherProxy implements IPublisherService {

            private IBinder remote;

            PublisherProxy(IBinder iBinder){
                this.remote = iBinder;
            }

            @Override
            public SubscribeStateObserver getStateObserver() throws RemoteException {
                Parcel p0 = Parcel.obtain();
                Parcel p1 = Parcel.obtain();
                SubscribeStateObserver obj = null;
                try {
                    p0.writeInterfaceToken("com.transsion.apiinvoke.ipc.APIPublisher");
                    if(!this.remote.transact(1, p0, p1, 0)){
                        int c = defaultCode;
                    }
                    p1.readException();
                    IBinder iBinder = p1.readStrongBinder();
                    IInterface iin;
                    obj = iBinder == null ? null : ((iin = iBinder.queryLocalInterface("com.transsion.apiinvoke.ipc.SubscribeStateChangeObserver")) !=null && iin instanceof SubscribeStateObserver) ? (SubscribeStateObserver)iin : new SubscribeStateObserver.Stub.Proxy2(iBinder);
                } finally {
                    p1.recycle();
                    p0.recycle();
                }
                return obj;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void publish(ParcelPublishData parcelableData) throws RemoteException {
                Parcel p0 = Parcel.obtain();
                Parcel p1 = Parcel.obtain();
                try {
                    p0.writeInterfaceToken("com.transsion.apiinvoke.ipc.APIPublisher");
                    if(parcelableData != null){
                        p0.writeInt(1);
                        parcelableData.writeToParcel(p0, 0);
                    }else {
                        p0.writeInt(0);
                    }
                    if(!this.remote.transact(2, p0, p1, 0)){
                        int c = defaultCode;
                    }
                    p1.readException();
                } finally {
                    p1.recycle();
                    p0.recycle();
                }
            }

            @Override
            public String[] getApiNames() throws RemoteException {
                Parcel p0 = Parcel.obtain();
                Parcel p1 = Parcel.obtain();
                try {
                    p0.writeInterfaceToken("com.transsion.apiinvoke.ipc.APIPublisher");
                    if(!this.remote.transact(3, p0, p1, 0)){
                        int c = defaultCode;
                    }
                    p1.readException();
                    return p1.createStringArray();
                } finally {
                    p1.recycle();
                    p0.recycle();
                }
            }

            @Override
            public int registerPublisher(String channel, String apiName, String matcher) throws RemoteException {
                Parcel p0 = Parcel.obtain();
                Parcel p1 = Parcel.obtain();
                try {
                    p0.writeInterfaceToken("com.transsion.apiinvoke.ipc.APIPublisher");
                    p0.writeString(channel);
                    p0.writeString(apiName);
                    p0.writeString(matcher);
                    if(!this.remote.transact(4, p0, p1, 0)){
                        int c = defaultCode;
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
