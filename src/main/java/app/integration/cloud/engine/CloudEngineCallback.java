/*
 * Carries one-way onUpdate calls across a binder boundary; each call holds a name, an enabled flag
 * and a value. A service extends Stub, whose onTransact unpacks the parcel in the order the proxy
 * packed it and then calls its own onUpdate. A caller turns a received IBinder into an interface
 * with asInterface. That returns the local Stub when both sides share a process and otherwise
 * wraps the binder in Proxy2. A process-wide default implementation, settable once, catches calls
 * that the remote side reports as unhandled.
 */
package app.integration.cloud.engine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CloudEngineCallback extends IInterface {

    void onUpdate(String name, boolean enabled, String value) throws RemoteException;

    abstract class Stub extends Binder implements CloudEngineCallback {
        private static final String DESCRIPTOR = "com.transsion.log.cloudengine.ICloudEngineCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static CloudEngineCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                // The instanceof check keeps a binder whose local interface is some other type
                // from being cast; such a binder is proxied instead.
                return (localInterface != null && localInterface instanceof CloudEngineCallback) ? ((CloudEngineCallback) localInterface) : new Proxy2(binder);
            }
        }

        /**
         * Throws once a default has been set, even if the new one is the same object; a null
         * argument sets nothing and returns false.
         */
        public static boolean setDefaultImpl(CloudEngineCallback impl) {
            if (Proxy2.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy2.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static CloudEngineCallback getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    break;
                case TRANSACTION_onUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    String name = data.readString();
                    // Any nonzero int reads as true; the proxy writes 1 for true and 0 for false.
                    boolean enabled = data.readInt() != 0;
                    String value = data.readString();
                    // No reply is written, because the proxy sends this code one-way with a null
                    // reply parcel.
                    this.onUpdate(name, enabled, value);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements CloudEngineCallback {
            private IBinder remoteBinder;

            public static CloudEngineCallback sDefaultImpl;

            Proxy2(IBinder remote) {
                this.remoteBinder = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remoteBinder;
            }

            @Override
            public void onUpdate(String name, boolean enabled, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    data.writeInt(enabled ? 1 : 0);
                    data.writeString(value);
                    if (!this.remoteBinder.transact(TRANSACTION_onUpdate, data, null, IBinder.FLAG_ONEWAY)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onUpdate(name, enabled, value);
                    }
                } finally {
                    data.recycle();
                }
            }
        }

        static final int TRANSACTION_onUpdate = 1;
    }
}
