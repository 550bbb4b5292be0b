package com.transsion.telrinex.cardtemplate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told when card priorities change; each entry is the JSON of one TelrinexCardLauncherConfig.
 */
public interface ICardPriorityListener extends IInterface {
    void onPrioritiesChanged(String[] priorities) throws RemoteException;

    abstract class Stub extends Binder implements ICardPriorityListener {
        public static final String DESCRIPTOR = "com.transsion.telrinex.cardtemplate.ICardPriorityListener";
        static final int TRANSACTION_onPrioritiesChanged = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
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
                case TRANSACTION_onPrioritiesChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] priorities = data.createStringArray();
                    onPrioritiesChanged(priorities);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
