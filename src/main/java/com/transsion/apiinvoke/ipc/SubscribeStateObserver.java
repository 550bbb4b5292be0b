/*
 * Binder callback that reports a new subscriber count for one publisher. Proxy2 writes a presence
 * flag, the optional ParcelPublisher and then the count, and makes a blocking transaction with
 * code 1. Stub.onTransact reads the same three items in that order before calling onStateChanged
 * on its concrete subclass. SubscribeBinder supplies one such Stub as its state observer.
 */
package com.transsion.apiinvoke.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SubscribeStateObserver extends IInterface {

  void onStateChanged(ParcelPublisher parcelPublisher, int subscribeCount) throws RemoteException;

  abstract class Stub extends Binder implements SubscribeStateObserver {

    private static final String DESCRIPTOR = "com.transsion.apiinvoke.ipc.SubscribeStateChangeObserver";
    public static final int TRANSACTION_NONE = 0;


    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case 1:
          data.enforceInterface(DESCRIPTOR);
          // Flag zero means the proxy had a null publisher; the count still follows and is read
          // next.
          ParcelPublisher objectCallback = data.readInt() != 0 ? ParcelPublisher.CREATOR.createFromParcel(data) : null;
          int count = data.readInt();
          onStateChanged(objectCallback, count);
          reply.writeNoException();
          return true;
      }
      return super.onTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    static class Proxy2 implements SubscribeStateObserver {

      private IBinder remote;

      Proxy2(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public void onStateChanged(ParcelPublisher parcelPublisher, int subscribeCount)
          throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Here a null publisher is allowed and is sent as flag 0 with no publisher data.
          if (parcelPublisher != null) {
            data.writeInt(1);
            parcelPublisher.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          // The count is written after the publisher, which is the order the Stub reads them.
          data.writeInt(subscribeCount);
          if (!remote.transact(1, data, reply, 0)) {
            int unused = Stub.TRANSACTION_NONE;
          }
          // Rethrows locally any exception that the remote onStateChanged reported.
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }
    }
  }
}
