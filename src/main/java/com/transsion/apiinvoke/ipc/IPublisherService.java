/*
 * Binder interface through which a client reaches a publisher-side service to fetch its
 * SubscribeStateObserver, push ParcelPublishData, list API names and register a publisher.
 * PublisherProxy writes each call with the interface token and a fixed transaction code: 1 for the
 * observer, 2 for publish, 3 for names and 4 for register. PublisherStub.onTransact dispatches the
 * same codes to the subclass and writes each reply in the order the proxy reads it. asInterface
 * picks the local stub in-process and the proxy otherwise.
 */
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

    /**
     * Returns an int computed by the service; the three strings travel in argument order.
     */
    int registerPublisher(String channel, String apiName, String key) throws RemoteException;

    abstract class PublisherStub extends Binder implements IPublisherService {

        public static final int defaultCode = 0;

        public PublisherStub() {
            // Binding the descriptor here lets asInterface return this object directly when it is
            // in the same process.
            this.attachInterface(this, "com.transsion.apiinvoke.ipc.APIPublisher");
        }

        public static IPublisherService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iin = iBinder.queryLocalInterface("com.transsion.apiinvoke.ipc.APIPublisher");
                return iin != null && iin instanceof IPublisherService ? (IPublisherService) iin : new PublisherProxy(iBinder);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code){
                case 1:
                    data.enforceInterface("com.transsion.apiinvoke.ipc.APIPublisher");
                    SubscribeStateObserver obj = getStateObserver();
                    reply.writeNoException();
                    // The observer is sent as its binder, so it must also implement IInterface; a
                    // null observer is written as a null binder.
                    reply.writeStrongBinder(obj != null? ((IInterface)obj).asBinder() : null);
                    return true;
                case 2:
                    data.enforceInterface("com.transsion.apiinvoke.ipc.APIPublisher");
                    // A leading 0 means no data was sent, and publish then receives null.
                    ParcelPublishData publishData = data.readInt() != 0 ? ParcelPublishData.CREATOR.createFromParcel(data) : null;
                    publish(publishData);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.transsion.apiinvoke.ipc.APIPublisher");
                    String[] names = getApiNames();
                    reply.writeNoException();
                    // A null array is written as null and read back by createStringArray as null.
                    reply.writeStringArray(names);
                    return true;
                case 4:
                    data.enforceInterface("com.transsion.apiinvoke.ipc.APIPublisher");
                    // Java evaluates arguments left to right, so the strings are read in the
                    // channel, apiName, key order the proxy wrote them.
                    int result = registerPublisher(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.transsion.apiinvoke.ipc.APIPublisher");
                    return true;
                default:
                    // Unknown codes fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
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
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                SubscribeStateObserver obj = null;
                try {
                    data.writeInterfaceToken("com.transsion.apiinvoke.ipc.APIPublisher");
                    if(!this.remote.transact(1, data, reply, 0)){
                        int c = defaultCode;
                    }
                    // readException rethrows an exception the stub reported before any result is
                    // read.
                    reply.readException();
                    IBinder iBinder = reply.readStrongBinder();
                    IInterface iin;
                    // A null binder yields null; an observer living in this process is returned as
                    // the local object, and otherwise it is wrapped in
                    // SubscribeStateObserver.Stub.Proxy2.
                    obj = iBinder == null ? null : ((iin = iBinder.queryLocalInterface("com.transsion.apiinvoke.ipc.SubscribeStateChangeObserver")) !=null && iin instanceof SubscribeStateObserver) ? (SubscribeStateObserver)iin : new SubscribeStateObserver.Stub.Proxy2(iBinder);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return obj;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void publish(ParcelPublishData parcelableData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.apiinvoke.ipc.APIPublisher");
                    // The presence flag lets null data cross the call; the stub reads 0 back as
                    // null.
                    if(parcelableData != null){
                        data.writeInt(1);
                        parcelableData.writeToParcel(data, 0);
                    }else {
                        data.writeInt(0);
                    }
                    if(!this.remote.transact(2, data, reply, 0)){
                        int c = defaultCode;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String[] getApiNames() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.apiinvoke.ipc.APIPublisher");
                    if(!this.remote.transact(3, data, reply, 0)){
                        int c = defaultCode;
                    }
                    reply.readException();
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int registerPublisher(String channel, String apiName, String matcher) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.apiinvoke.ipc.APIPublisher");
                    // The order channel, apiName, matcher must match the stub's three readString
                    // calls.
                    data.writeString(channel);
                    data.writeString(apiName);
                    data.writeString(matcher);
                    if(!this.remote.transact(4, data, reply, 0)){
                        int c = defaultCode;
                    }
                    reply.readException();
                    // Reads the int the stub wrote after its no-exception header.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

}
