package com.transsion.telrinex.cardtemplate;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Tracking interface of the assistant service: card events, views and durations.
 */
public interface ICardTrackingInterface extends IInterface {
    void trackDuration(String callingPackage, String event, long cardId, String value) throws RemoteException;

    void trackEvent(String callingPackage, String event, Bundle bundle) throws RemoteException;

    void trackView(String callingPackage, String event, String view, Bundle bundle) throws RemoteException;

    abstract class ICardTrackingStub extends Binder implements ICardTrackingInterface {
        public static final String DESCRIPTOR = "com.transsion.telrinex.cardtemplate.ICardTrackingInterface";
        static final int TRANSACTION_trackDuration = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_trackEvent = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_trackView = IBinder.FIRST_CALL_TRANSACTION + 2;

        public ICardTrackingStub() {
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
        public static ICardTrackingInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICardTrackingInterface) {
                return (ICardTrackingInterface) iin;
            }
            return new Proxy(obj);
        }

        static class Proxy implements ICardTrackingInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void trackDuration(String callingPackage, String event, long cardId, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callingPackage);
                    data.writeString(event);
                    data.writeLong(cardId);
                    data.writeString(value);
                    remote.transact(TRANSACTION_trackDuration, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void trackEvent(String callingPackage, String event, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callingPackage);
                    data.writeString(event);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_trackEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void trackView(String callingPackage, String event, String view, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callingPackage);
                    data.writeString(event);
                    data.writeString(view);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_trackView, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
