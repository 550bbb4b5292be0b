/*
 * Declares a Binder interface for removing, refreshing, updating and dismissing remote views by
 * position, plus a client-side proxy that turns each call into a Binder transaction. asInterface
 * wraps an IBinder: a local object already implementing the interface is returned as is, otherwise
 * calls go through RemoteViewProxy. Each proxy method writes the interface token first, then its
 * arguments, under a fixed transaction code that the receiving side must decode in the same order.
 */
package app.remote.widget;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.transsion.remote.view.PartialRemoteViews;

public interface IRemoteView extends IInterface {

    void removeView(int position) throws RemoteException;

    void refresh() throws RemoteException;

    void updateView(int position, PartialRemoteViews remoteViews) throws RemoteException;

    void dismissView(int position) throws RemoteException;

    abstract class RemoteViewStub extends Binder implements IRemoteView {


        /**
         * Because this is 0, the DEFAULT_VALUE != 0 test in each proxy method is false, so the
         * else branch runs whatever transact returns.
         */
        public static final int DEFAULT_VALUE = 0x00;

        /**
         * 将 {@link IBinder} 转换为 {@link IRemoteView}：本地实现直接返回，否则返回代理
         */
        public static IRemoteView asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.transsion.remotelistdemo.IRemoteView");
            if (localInterface != null && localInterface instanceof IRemoteView) {
                return (IRemoteView) localInterface;
            } else {
                return new RemoteViewProxy(binder);
            }
        }

        private static class RemoteViewProxy implements IRemoteView {

            private IBinder remote;

            RemoteViewProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void removeView(int position) throws RemoteException {

                // Both parcels come from the shared pool and are recycled in finally, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.remotelistdemo.IRemoteView");
                    data.writeInt(position);
                    // Code 5 carries removeView; readException rethrows any exception the receiver
                    // wrote into the reply.
                    if (!remote.transact(5, data, reply, 0x00)
                            && RemoteViewStub.DEFAULT_VALUE != 0) {

                    } else {
                        reply.readException();

                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void refresh() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.remotelistdemo.IRemoteView");
                    // refresh sends only the token under code 1, so the receiver has no arguments
                    // to read.
                    if (!remote.transact(1, data, reply, 0x00)
                            && RemoteViewStub.DEFAULT_VALUE != 0) {

                    } else {
                        reply.readException();
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateView(int position, PartialRemoteViews remoteViews) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.remotelistdemo.IRemoteView");
                    data.writeInt(position);
                    // A leading 1 or 0 tells the receiver whether a PartialRemoteViews follows, so
                    // null is sent without writing a body.
                    if (remoteViews != null) {
                        data.writeInt(1);
                        remoteViews.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);

                    }
                    // Sent one-way with no reply parcel: transact returns without waiting, so no
                    // remote exception can reach the caller and only the data parcel needs
                    // recycling.
                    if (!remote.transact(6, data, null, FLAG_ONEWAY)
                            && RemoteViewStub.DEFAULT_VALUE != 0) {

                    }

                } finally {
                    data.recycle();
                }

            }

            @Override
            public void dismissView(int position) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.remotelistdemo.IRemoteView");
                    data.writeInt(position);
                    // Same shape as removeView, but under code 4.
                    if (!remote.transact(4, data, reply, 0x00)
                            && RemoteViewStub.DEFAULT_VALUE != 0) {

                    } else {
                        reply.readException();
                    }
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
