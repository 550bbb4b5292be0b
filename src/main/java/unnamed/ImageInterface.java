/*
 * Binder interface for loading a Bitmap from another process, with Proxy2 as the client side. Each
 * proxy call writes an interface token and its arguments into a Parcel, transacts with a fixed
 * code, and then reads the reply. The token, the transaction codes and the argument order must all
 * match what the remote implementation reads.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ImageInterface extends IInterface {
    Bitmap loadImageFromPath(String path, String url) throws RemoteException;
    Bitmap loadImageWithSize(long cardId, String url, int templateCode) throws RemoteException;

    abstract class Stub extends Binder implements ImageInterface {

        public static final int NO_FLAGS = 0;

        public static class Proxy2 implements ImageInterface {

            /**
             * Binder of the remote implementation, also returned by asBinder.
             */
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bitmap loadImageWithSize(long cardId, String url, int width) throws RemoteException {
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.cardtemplate.IImageInterface");
                    data.writeLong(cardId);
                    data.writeString(url);
                    data.writeInt(width);
                    // Flags of 0 make this a two-way call that blocks the caller until the reply
                    // arrives.
                    if (!remote.transact(2, data, reply, 0)) {
                        int noFlags = Stub.NO_FLAGS;
                    }
                    // Rethrows an exception reported by the remote side before any result is read.
                    reply.readException();
                    Bitmap bitmap = null;
                    // The reply begins with an int marker. Zero means no Bitmap was sent and null
                    // is returned, while any other value means a Bitmap parcel follows.
                    if (reply.readInt() != 0) {
                        bitmap = Bitmap.CREATOR.createFromParcel(reply);
                    }
                    return bitmap;
                } finally {
                    // Both parcels return to the pool even when transact or reading the reply
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bitmap loadImageFromPath(String path, String url) throws RemoteException {
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.cardtemplate.IImageInterface");
                    data.writeString(path);
                    data.writeString(url);
                    // Code 1 here and code 2 above select the remote method. The arguments go in
                    // the order path, then url.
                    if (!remote.transact(1, data, reply, 0)) {
                        int noFlags = Stub.NO_FLAGS;
                    }
                    reply.readException();
                    Bitmap bitmap = null;
                    if (reply.readInt() != 0) {
                        bitmap = Bitmap.CREATOR.createFromParcel(reply);
                    }
                    return bitmap;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
