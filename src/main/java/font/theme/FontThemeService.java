/*
 * Client side of a Binder interface that forwards lifecycle calls and window layout parameters to
 * another process. Stub.asInterface returns the in-process object when the binder carries one, and
 * otherwise wraps the binder in Proxy2. Proxy2 marshals each call into a Parcel under one
 * descriptor string, sends it with a fixed transaction code and rethrows any exception written
 * into the reply.
 */
package font.theme;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.WindowManager;

public interface FontThemeService extends IInterface {
    void onPause() throws RemoteException;

    void onDestroy() throws RemoteException;

    void onResume() throws RemoteException;

    void applyLayoutParams(WindowManager.LayoutParams layoutParams) throws RemoteException;

    public abstract class Stub extends Binder implements FontThemeService {
        public static final int NO_ERROR = 0;

        /**
         * A null binder gives null; a binder whose local interface is missing or is not a
         * FontThemeService is treated as remote and proxied.
         */
        public static FontThemeService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.transsion.fantasyfont.IFontThemeService");
            if (iin == null || !(iin instanceof FontThemeService)) {
                return new Proxy2(obj);
            }
            return (FontThemeService) iin;
        }

        private static class Proxy2 implements FontThemeService {
            private IBinder binder;

            Proxy2(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public void onPause() throws RemoteException {
                // Each proxy call takes two pooled parcels and recycles both in finally, so they
                // are released even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.fantasyfont.IFontThemeService");
                    // Codes 2, 8, 5 and 1 stand for onPause, onDestroy, onResume and
                    // applyLayoutParams and must match the codes the receiving side dispatches on;
                    // flag 0 makes the call synchronous, so the caller blocks until the reply is
                    // filled.
                    if (!this.binder.transact(2, data, reply, NO_ERROR)) {
                        int result = Stub.NO_ERROR;
                    }
                    // Rethrows an exception the remote side wrote into the reply; a clean reply
                    // returns normally.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDestroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.fantasyfont.IFontThemeService");
                    if (!this.binder.transact(8, data, reply, NO_ERROR)) {
                        int result = Stub.NO_ERROR;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onResume() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.fantasyfont.IFontThemeService");
                    if (!this.binder.transact(5, data, reply, NO_ERROR)) {
                        int result = Stub.NO_ERROR;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void applyLayoutParams(WindowManager.LayoutParams params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.fantasyfont.IFontThemeService");
                    // The 1 written before the parameters marks a non-null parcelable, the form
                    // used for a nullable Parcelable argument; params must not be null, since
                    // writeToParcel is called on it.
                    data.writeInt(1);
                    params.writeToParcel(data, NO_ERROR);
                    if (!this.binder.transact(1, data, reply, NO_ERROR)) {
                        int result = Stub.NO_ERROR;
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
