/*
 * Hand-written Binder interface for the subscribe bus. Proxy2 packs calls into Parcels for a
 * remote IBinder, and Stub.onTransact unpacks them and calls the local implementation.
 * ApiPublisherConnection uses getPublisher2 to check whether a live publisher exists for an id and
 * registerSubscriber to add one. The stub also serves unregisterSubscriber, getChannels and
 * getSubscribeCount, which exist only on SubscribeBusServerImpl, so those codes work only when the
 * stub is that class.
 */
package com.transsion.telrinex.oxygenbus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.transsion.apiinvoke.ipc.IPublisherService;
import com.transsion.apiinvoke.ipc.ISubscribeCenter;
import com.transsion.telrinex.oxygenbus.subscribe.SubscribeBusServerImpl;

public interface SubscribeBusServer extends IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements SubscribeBusServer
    {
        /**
         * Each proxy call writes the DESCRIPTOR token first and transacts synchronously. It
         * rethrows remote exceptions through readException and recycles both Parcels in finally.
         */
        static class Proxy2 implements SubscribeBusServer
        {
            private IBinder remote;
            Proxy2(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public ISubscribeCenter getBus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.transsion.apiinvoke.ipc.ISubscribeCenter _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getBus, _data, _reply, 0);
                    _reply.readException();
                    // The reply binder is wrapped through ISubscribeCenter's stub asInterface,
                    // matching the server side, which writes it as a SubscribeCenterStub.
                    _result = com.transsion.apiinvoke.ipc.ISubscribeCenter.SubscribeCenterStub.asInterface(_reply.readStrongBinder());

                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


            @Override
            public void registerSubscriber(String processName, String sourcePid, IPublisherService publisher2)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The field order is id, then process name, then the publisher binder; the
                    // registerSubscriber case reads them in that same order.
                    _data.writeString(processName);
                    _data.writeString(sourcePid);
                    // publisher2 must be an IPublisherService.PublisherStub because of this cast;
                    // ApiPublisherConnection passes a new SubscribeBinder here.
                    _data.writeStrongBinder((IPublisherService.PublisherStub) publisher2);
                    remote.transact(Stub.TRANSACTION_registerSubscriber, _data, _reply, 0);
                    _reply.readException();

                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IPublisherService getPublisher2(String source, String reporter)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IPublisherService _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(source);
                    _data.writeString(reporter);
                    remote.transact(Stub.TRANSACTION_getPublisher2, _data, _reply, 0);
                    _reply.readException();
                    // The reply binder is converted back into an IPublisherService;
                    // ApiPublisherConnection treats a null result or a dead binder as not
                    // registered.
                    _result = IPublisherService.PublisherStub.asInterface(_reply.readStrongBinder());

                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder asBinder()
            {
                return remote;
            }
        }

        private static final String DESCRIPTOR =
                "com.transsion.telrinex.oxygenbus.ISubscribeBusServer";

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * These codes are shared with the remote side. Only getBus, getPublisher2 and
         * registerSubscriber have proxy methods in Proxy2.
         */
        public static final int TRANSACTION_getBus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_getPublisher2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_registerSubscriber = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        public static final int TRANSACTION_unregisterSubscriber = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        public static final int TRANSACTION_getChannels = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        public static final int TRANSACTION_getSubscribeCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        public static final int DEFAULT_FLAGS = 0;

        /**
         * Convert IPC data into java function call.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {

                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getBus: {
                    // Each case checks the caller's token with enforceInterface, which throws
                    // SecurityException on a mismatch, before reading any argument.
                    data.enforceInterface(descriptor);
                    ISubscribeCenter _result = getBus();
                    reply.writeNoException();
                    // A non-null result must be an ISubscribeCenter.SubscribeCenterStub, because
                    // it is cast before being written.
                    reply.writeStrongBinder((_result != null) ? (ISubscribeCenter.SubscribeCenterStub) _result : null);
                    return true;
                }
                case TRANSACTION_registerSubscriber: {
                    data.enforceInterface(descriptor);
                    String processName = data.readString();
                    String sourcePid = data.readString();
                    // Arguments are read in the proxy's order: id, process name, then the
                    // publisher binder converted through PublisherStub.asInterface.
                    IPublisherService publisher2 = IPublisherService.PublisherStub.asInterface(data.readStrongBinder());
                    this.registerSubscriber(processName,sourcePid,publisher2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPublisher2: {
                    data.enforceInterface(descriptor);
                    String source = data.readString();
                    String reporter = data.readString();
                    IPublisherService _result = getPublisher2(source,reporter);
                    reply.writeNoException();
                    // asBinder is used instead of a cast, so any IPublisherService implementation
                    // can be returned; null goes out as a null binder.
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }
                // Served only when this stub is a SubscribeBusServerImpl; the reply carries only
                // the exception header.
                case TRANSACTION_unregisterSubscriber: {
                    data.enforceInterface(descriptor);
                    String processName = data.readString();
                    String sourcePid = data.readString();
                    ((SubscribeBusServerImpl) this).unregisterSubscriber(processName,sourcePid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getChannels: {
                    data.enforceInterface(descriptor);

                    // The channel array may be null: writeStringArray encodes null as length -1,
                    // and createStringArray reads it back as null.
                    String[] _result = ((SubscribeBusServerImpl) this).getChannels();

                    reply.writeNoException();
                    reply.writeStringArray(_result);
                    return true;
                }

                case TRANSACTION_getSubscribeCount: {
                    data.enforceInterface(descriptor);
                    // Three strings are read in the order source, process, channel; the reply is
                    // the exception header followed by the count as an int.
                    String source = data.readString();
                    String process = data.readString();
                    String channel = data.readString();

                    int _result = ((SubscribeBusServerImpl) this).getSubscribeCount(source,process,channel);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }


            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    ISubscribeCenter getBus() throws RemoteException;

    /**
     * 注册订阅者进程
     * @param processName 订阅者ID（进程名#PID）
     * @param sourcePid 订阅者进程名
     * @param publisher2 发布者服务
     * @throws RemoteException IPC异常
     */
    void registerSubscriber(String processName, String sourcePid,IPublisherService publisher2) throws RemoteException;

    /**
     * 获取发布者服务
     * @param source 订阅者ID（进程名#PID）
     * @param reporter 订阅者进程名
     * @return 发布者服务
     */
    IPublisherService getPublisher2(String source,String reporter) throws RemoteException;
}
