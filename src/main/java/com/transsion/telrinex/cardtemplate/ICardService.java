package com.transsion.telrinex.cardtemplate;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The template bridge of the assistant service: hands out the binder of each template
 * interface in a Bundle, under the key that names it.
 */
public interface ICardService extends IInterface {
    Bundle queryBundle(String callingPackage, String extra, String method) throws RemoteException;

    abstract class Stub extends Binder implements ICardService {
        public static final String DESCRIPTOR = "com.transsion.telrinex.cardtemplate.ICardService";
        static final int TRANSACTION_queryBundle = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * A binder of this process gives its own object; a remote one is wrapped in a Proxy. Null
         * gives null.
         */
        public static ICardService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICardService) {
                return (ICardService) iin;
            }
            return new Proxy(obj);
        }

        static class Proxy implements ICardService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle queryBundle(String callingPackage, String extra, String method) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callingPackage);
                    data.writeString(extra);
                    data.writeString(method);
                    remote.transact(TRANSACTION_queryBundle, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
