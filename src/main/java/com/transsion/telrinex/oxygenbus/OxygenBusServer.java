/*
 * Hand-written Binder interface for the bus service. Proxy2 packs calls into Parcels and transacts
 * them on a remote IBinder, and Stub.onTransact unpacks the same layouts and calls the
 * implementation in the serving process. Both ends identify each call by its TRANSACTION_ code and
 * check the DESCRIPTOR2 token, so codes, argument order and reply layout must stay identical on
 * both sides. The proxy covers the four interface methods. The stub also serves getComponent,
 * unregisterComponent, getServiceNames and getActions by casting itself to OxygenBusServiceImpl.
 */
package com.transsion.telrinex.oxygenbus;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.transsion.apiinvoke.ipc.RemoteAPIConnection;
import com.transsion.telrinex.oxygenbus.subscribe.OxygenBusServiceImpl;

public interface OxygenBusServer extends IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements OxygenBusServer
    {
        /**
         * Every proxy method obtains two Parcels and writes the interface token, then the
         * arguments. It transacts synchronously with flags 0, rethrows any exception the remote
         * side wrote through readException, and recycles both Parcels in finally even when the
         * call fails.
         */
        static class Proxy2 implements OxygenBusServer
        {
            private IBinder remote;
            Proxy2(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public boolean subscribe(String serviceName, Bundle params, RemoteAPIConnection connection)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR2);
                    _data.writeString(serviceName);
                    // The 1 is the presence marker that onTransact reads before unpacking the
                    // Bundle; a 0 there would make the server pass a null Bundle.
                    _data.writeInt(1);
                    params.writeToParcel(_data, 0);

                    // The connection is sent as a strong binder, so the server receives an object
                    // it can call back into; a null connection is written as a null binder.
                    _data.writeStrongBinder((connection != null) ? (RemoteAPIConnection.Stub) connection : null);
                    remote.transact(Stub.TRANSACTION_subscribe, _data, _reply, 0);
                    _reply.readException();
                    // Booleans travel as ints, and any nonzero reply value counts as true.
                    _result = (0 != _reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isServiceAlive(String serviceName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR2);
                    _data.writeString(serviceName);
                    remote.transact(Stub.TRANSACTION_isServiceAlive, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String queryServiceName(String serviceName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR2);
                    _data.writeString(serviceName);
                    remote.transact(Stub.TRANSACTION_queryServiceName, _data, _reply, 0);
                    _reply.readException();
                    // The result may be null, because onTransact writes the implementation's
                    // string as it is.
                    _result = _reply.readString();

                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean registerComponent(String systemService, String[] action,
                    ComponentName targetComponent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR2);
                    _data.writeString(systemService);
                    _data.writeStringArray(action);
                    // This is the same presence marker as in subscribe, matching the readInt check
                    // in the componentRegister case.
                    _data.writeInt(1);
                    targetComponent.writeToParcel(_data, 0);
                    remote.transact(Stub.TRANSACTION_componentRegister, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());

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

        private static final String DESCRIPTOR2 =
                "com.transsion.telrinex.oxygenbus.IOxygenBusServer";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, and only their values cross the process
         * boundary, so renumbering breaks callers built against the current order.
         */
        public static final int TRANSACTION_subscribe = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_isServiceAlive = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_queryServiceName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        public static final int TRANSACTION_getComponent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        public static final int TRANSACTION_componentRegister = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        public static final int TRANSACTION_unregisterComponent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        public static final int TRANSACTION_getServiceNames = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        public static final int TRANSACTION_getActions = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        public static final int DEFAULT_FLAGS = 0;

        public Stub()
        {
            // Registers this object under DESCRIPTOR2, so callers in the same process get it back
            // through queryLocalInterface instead of a proxy.
            this.attachInterface(this, DESCRIPTOR2);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            String descriptor = DESCRIPTOR2;
            switch (code) {

                // Answers the standard descriptor query without checking a token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_subscribe: {
                    // enforceInterface throws SecurityException when the caller's token is not
                    // DESCRIPTOR2, so every case rejects foreign parcels before reading any
                    // argument.
                    data.enforceInterface(descriptor);
                    String serviceName = data.readString();
                    Bundle params = null;
                    int _i = data.readInt();
                    // A zero marker leaves params null, and subscribe is then called with a null
                    // Bundle.
                    if (_i!=0){
                        params=Bundle.CREATOR.createFromParcel(data);
                    }
                    RemoteAPIConnection conn =RemoteAPIConnection.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.subscribe(serviceName, params, conn);
                    // The writeNoException header must come first, because the proxy's
                    // readException reads it before the result int.
                    reply.writeNoException();
                    reply.writeInt(_result?1:0);
                    return true;
                }
                case TRANSACTION_isServiceAlive: {
                    data.enforceInterface(descriptor);
                    String serviceName = data.readString();
                    boolean _result = isServiceAlive(serviceName);
                    reply.writeNoException();
                    reply.writeInt(_result?1:0);
                    return true;
                }
                case TRANSACTION_queryServiceName: {
                    data.enforceInterface(descriptor);
                    String serviceName = data.readString();
                    String  _result = queryServiceName(serviceName);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Served only when this stub is an OxygenBusServiceImpl, since getComponent is not
                // on the interface. The reply is a 1 followed by the ComponentName, or a lone 0
                // when it is null. Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                case TRANSACTION_getComponent: {
                    data.enforceInterface(descriptor);
                    String serviceName = data.readString();
                    ComponentName _result = ((OxygenBusServiceImpl) this).getComponent(serviceName);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_componentRegister: {
                    data.enforceInterface(descriptor);
                    String serviceName = data.readString();
                    // createStringArray returns null when the sender wrote a null array.
                    String[] action = data.createStringArray();
                    ComponentName targetComponent = null;
                    int _i = data.readInt();
                    if (_i!=0){
                        targetComponent = ComponentName.CREATOR.createFromParcel(data);
                    }
                    boolean _result = registerComponent(serviceName,action,targetComponent);
                    reply.writeNoException();
                    reply.writeInt(_result?1:0);
                    return true;
                }
                // This case writes no result, only the exception header, and needs the same
                // OxygenBusServiceImpl cast.
                case TRANSACTION_unregisterComponent: {
                    data.enforceInterface(descriptor);
                    String serviceName = data.readString();
                    ((OxygenBusServiceImpl) this).unregisterComponent(serviceName);
                    reply.writeNoException();
                    return true;
                }
                // The array is written as it is, so a null result reaches the caller as null.
                case TRANSACTION_getServiceNames: {
                    data.enforceInterface(descriptor);
                    String[] _result = ((OxygenBusServiceImpl) this).getServiceNames();
                    reply.writeNoException();
                    reply.writeStringArray(_result);
                    return true;
                }
                case TRANSACTION_getActions: {
                    data.enforceInterface(descriptor);
                    String serviceName = data.readString();
                    String[] _result = ((OxygenBusServiceImpl) this).getActions(serviceName);
                    reply.writeNoException();
                    reply.writeStringArray(_result);
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling, which serves the standard system
            // transactions and returns false otherwise.
            return super.onTransact(code, data, reply, flags);
        }
    }

     boolean subscribe(String serviceName,Bundle params, RemoteAPIConnection connection) throws RemoteException;

     boolean isServiceAlive(String serviceName) throws RemoteException;

    boolean registerComponent(String systemService,String[] action,ComponentName targetComponent) throws RemoteException;

    String queryServiceName(String serviceName) throws RemoteException;

}
