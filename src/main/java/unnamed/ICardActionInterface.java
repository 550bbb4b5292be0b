/*
 * Declares a Binder interface for sending card actions, with Proxy2 as the client side. Each
 * Proxy2 method obtains a data and a reply Parcel and writes the interface descriptor token, then
 * the arguments in declared order. It then runs a synchronous transact with a per-method code,
 * rethrows any remote exception through readException, and recycles both parcels. The codes are
 * sendAction 1, sendActionWithValue 2, sendTimedAction 3, sendActionWithBundle 4 and checkAction
 * 5. The receiving side must use the same codes, token and argument order.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICardActionInterface extends IInterface {
  boolean checkAction(long time, String action) throws RemoteException;

  void sendAction(String action) throws RemoteException;

  void sendActionWithBundle(String action, Bundle extras) throws RemoteException;

  void sendActionWithValue(String action, String value) throws RemoteException;

  void sendTimedAction(long time, String action) throws RemoteException;

  abstract class Stub extends Binder implements ICardActionInterface {
    public static final int NO_FLAGS = 0;

    public static class Proxy2 implements ICardActionInterface {
      /**
       * The binder every call is sent through; asBinder also returns it.
       */
      public IBinder remote;

      public Proxy2(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return this.remote;
      }

      @Override
      public boolean checkAction(long time, String action) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        boolean result;
        try {
          // The token lets the receiver verify the interface before reading arguments. The
          // time-then-action order must match the reader.
          data.writeInterfaceToken("com.transsion.telrinex.cardtemplate.ICardActionInterface");
          data.writeLong(time);
          data.writeString(action);
          // Flags 0 makes this a two-way call that blocks until the remote side replies.
          if (!this.remote.transact(5, data, reply, 0)) {
            int noFlags = Stub.NO_FLAGS;
          }

          // Rethrows an exception written by the remote side before any result is read.
          reply.readException();
          boolean checked;
          // The boolean travels as an int, and any nonzero value means true.
          if (reply.readInt() != 0) {
            checked = true;

          } else {
            checked = false;
          }
          result = checked;
          return result;
        } finally {
          // Recycling happens in finally, so both parcels return to the pool even when transact or
          // readException throws.
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void sendAction(String action) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken("com.transsion.telrinex.cardtemplate.ICardActionInterface");
          data.writeString(action);
          if (!this.remote.transact(1, data, reply, 0)) {
            int noFlags = Stub.NO_FLAGS;
          }

          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void sendActionWithBundle(String action, Bundle extras) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken("com.transsion.telrinex.cardtemplate.ICardActionInterface");
          data.writeString(action);
          // A presence marker precedes the Bundle: 1 followed by its contents, or only 0 for null,
          // so the receiver knows whether to read one.
          if (extras != null) {
            data.writeInt(1);
            extras.writeToParcel(data, 0);

          } else {
            data.writeInt(0);
          }
          if (!this.remote.transact(4, data, reply, 0)) {
            int noFlags = Stub.NO_FLAGS;
          }

          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void sendActionWithValue(String action, String value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken("com.transsion.telrinex.cardtemplate.ICardActionInterface");
          data.writeString(action);
          data.writeString(value);
          if (!this.remote.transact(2, data, reply, 0)) {
            int noFlags = Stub.NO_FLAGS;
          }
          // Void calls still read the reply so that remote exceptions reach the caller.
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void sendTimedAction(long time, String action) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken("com.transsion.telrinex.cardtemplate.ICardActionInterface");
          data.writeLong(time);
          data.writeString(action);
          if (!this.remote.transact(3, data, reply, 0)) {
            int noFlags = Stub.NO_FLAGS;
          }
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
