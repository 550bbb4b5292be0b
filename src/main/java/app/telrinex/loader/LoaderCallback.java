/*
 * Defines the callback the remote loader invokes when the sorted application list changes, and the
 * Stub that receives it. Stub.onTransact unmarshals FIRST_CALL_TRANSACTION as a string followed by
 * a long, the order the caller must write them in, and passes both to onSortedApplicationsChanged.
 * CallbackImpl in AidlTelrinexLoader is the implementation.
 */
package app.telrinex.loader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LoaderCallback extends IInterface {
    public void onSortedApplicationsChanged(String clientPkg, long timestamp) throws RemoteException;

    abstract class Stub extends Binder implements LoaderCallback {
        public Stub() {
            attachInterface(this, "com.transsion.telrinex.loader.ILoaderCallback");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.transsion.telrinex.loader.ILoaderCallback");
                    return true;
                case IBinder.FIRST_CALL_TRANSACTION:
                    // enforceInterface throws SecurityException when the token in the parcel
                    // differs from this descriptor, so calls written for another interface are
                    // rejected.
                    data.enforceInterface("com.transsion.telrinex.loader.ILoaderCallback");
                    final String _arg0 = data.readString();
                    final long _arg1 = data.readLong();
                    this.onSortedApplicationsChanged(_arg0, _arg1);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
