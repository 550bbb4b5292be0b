/*
 * Defines a Binder interface to a remote service, together with its client-side proxy. asInterface
 * returns the service object directly when it lives in this process, and a proxy otherwise. Each
 * proxy method writes the interface descriptor and its arguments into a request parcel, then sends
 * a blocking transaction with a fixed code. It then rethrows any exception the remote side
 * reported, reads any return value and recycles both parcels. The codes and the descriptor must
 * match what the remote side expects.
 */
package lib.remote.appmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AppmManager extends IInterface {
    void registerListener(SearchAppResultClickListener listener) throws RemoteException;

    void unregisterListener(SearchAppResultClickListener listener) throws RemoteException;

    String getPolicyVersion(String policyKey) throws RemoteException;

    void notifyClient(String targetInfo, String extra) throws RemoteException;

    void sendEvent(String event, String data) throws RemoteException;

    abstract class Stub extends Binder implements AppmManager {
        /**
         * Passed as the transact flags; 0 rather than FLAG_ONEWAY makes each call wait for the
         * reply parcel.
         */
        public static final int DEFAULT_CODE = 0;
        private static class Proxy2 implements AppmManager {
            /**
             * Binder of the remote object; every transaction goes through it, and asBinder returns
             * it.
             */
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void sendEvent(String event, String data) throws RemoteException {
                // Codes do not follow declaration order: sendEvent is 1, unregisterListener 2,
                // registerListener 3, getPolicyVersion 4 and notifyClient 5. Renumbering any of
                // them breaks calls against an unchanged remote side.
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken("com.transsion.appm.ITranAppmManager");
                    p1.writeString(event);
                    p1.writeString(data);
                    if (!this.remote.transact(1, p1, p2,  DEFAULT_CODE)) {
                        int DEFAULT_IMPL = Stub.DEFAULT_CODE;
                    }
                    // readException must come before any result is read; it throws if the remote
                    // side wrote an exception into the reply.
                    p2.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws; neither parcel may be used afterwards.
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override
            public void unregisterListener(SearchAppResultClickListener listener) throws RemoteException {
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken("com.transsion.appm.ITranAppmManager");
                    // Unlike registerListener, a null listener throws NullPointerException here
                    // before any transaction is sent.
                    p1.writeStrongBinder(listener.asBinder());
                    if (!this.remote.transact(2, p1, p2,  DEFAULT_CODE)) {
                        int DEFAULT_IMPL = Stub.DEFAULT_CODE;
                    }
                    p2.readException();
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override
            public void registerListener(SearchAppResultClickListener listener) throws RemoteException {
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken("com.transsion.appm.ITranAppmManager");
                    // A null listener is sent as a null binder rather than being rejected locally.
                    p1.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.remote.transact(3, p1, p2,  DEFAULT_CODE)) {
                        int DEFAULT_IMPL = Stub.DEFAULT_CODE;
                    }
                    p2.readException();
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override
            public String getPolicyVersion(String policyKey) throws RemoteException {
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken("com.transsion.appm.ITranAppmManager");
                    p1.writeString(policyKey);
                    if (!this.remote.transact(4, p1, p2,  DEFAULT_CODE)) {
                        int DEFAULT_IMPL = Stub.DEFAULT_CODE;
                    }
                    p2.readException();
                    // The result is read after readException and before finally recycles the
                    // reply; a null string written by the remote side comes back as null.
                    String result = p2.readString();
                    return result;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override
            public void notifyClient(String targetInfo, String extra) throws RemoteException {
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken("com.transsion.appm.ITranAppmManager");
                    p1.writeString(targetInfo);
                    p1.writeString(extra);
                    if (!this.remote.transact(5, p1, p2,  DEFAULT_CODE)) {
                        int DEFAULT_IMPL = Stub.DEFAULT_CODE;
                    }
                    p2.readException();
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }
        }

        /**
         * binder must be non-null because it is dereferenced first. queryLocalInterface returns a
         * local object only if one was attached in this process with the same descriptor, and the
         * instanceof check keeps an object of another type from being cast.
         */
        public static AppmManager asInterface(IBinder binder) {
            IInterface iin = binder.queryLocalInterface("com.transsion.appm.ITranAppmManager");
            if (iin == null || !(iin instanceof AppmManager)) {
                return new Proxy2(binder);
            }
            return (AppmManager) iin;
        }
    }
}
