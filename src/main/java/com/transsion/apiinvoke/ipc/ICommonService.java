package com.transsion.apiinvoke.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICommonService extends IInterface {

    boolean sendRequest(ParcelRequest parcelRequest, RemoteCallback callback) throws RemoteException;


    abstract class CommonServiceStub extends Binder implements ICommonService {

        public static final int defaultCode = 0;

        public CommonServiceStub() {
            this.attachInterface(this, "com.transsion.apiinvoke.ipc.ICommonServiceInterface");
        }
        public static ICommonService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iin = iBinder.queryLocalInterface("com.transsion.apiinvoke.ipc.ICommonServiceInterface");
                return (ICommonService) (iin != null && iin instanceof ICommonService ? (ICommonService) iin : new CommonServiceProxy(iBinder) );
            }
        }

        @Override
        public boolean onTransact(int code, Parcel p0, Parcel p1, int p2) throws RemoteException {
            switch (code){
                case 1:
                    p0.enforceInterface("com.transsion.apiinvoke.ipc.ICommonServiceInterface");
                    ParcelRequest parcelRequest;
                    if (p0.readInt() != 0) {
                        parcelRequest = ParcelRequest.CREATOR.createFromParcel(p0);
                    } else {
                        parcelRequest = null;
                    }
                    RemoteCallback iBinder = null;
                    IBinder obj = p0.readStrongBinder();
                    if (obj != null) {
                        IInterface iin = obj.queryLocalInterface("com.transsion.apiinvoke.ipc.IRemoteCallback");
                        iBinder = iin != null && iin instanceof RemoteCallback ? (RemoteCallback) iin : new RemoteCallback.Stub.Proxy2(obj);
                    }
                    boolean flag = sendRequest(parcelRequest, iBinder);
                    p1.writeNoException();
                    p1.writeInt(flag ? 1 :0);
                    return true;
                case 1598968902:
                    p1.writeString("com.transsion.apiinvoke.ipc.ICommonServiceInterface");
                    return true;
                default:
                    return super.onTransact(code, p0, p1, p2);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class CommonServiceProxy implements ICommonService {

            private IBinder remote;

            CommonServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public boolean sendRequest(ParcelRequest parcelRequest, RemoteCallback callback) throws RemoteException {
                Parcel p0 = Parcel.obtain();
                Parcel p1 = Parcel.obtain();
                try {
                    p0.writeInterfaceToken("com.transsion.apiinvoke.ipc.ICommonServiceInterface");
                    boolean zero = true;
                    p0.writeInt(1);
                    parcelRequest.writeToParcel(p0, 0);
                    p0.writeStrongBinder((RemoteCallback.Stub) callback);
                    if (!this.remote.transact(1, p0, p1, 0)) {
                        int c = defaultCode;
                    }
                    p1.readException();
                    return p1.readInt() == 0 ? false : zero;
                } finally {
                    p1.recycle();
                    p0.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }

}
