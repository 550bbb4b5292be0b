package com.transsion.telrinex.cardtemplate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;

/**
 * Subscription lists the assistant service sends; each entry is the JSON of one
 * SubscriptionLocalInfo.
 */
public interface ISubscriptionListener extends IInterface {
    void onSubscriptionChanged(boolean isMainSwitchOpen, List<String> jsonList) throws RemoteException;

    void onSubscriptionDetailChanged(boolean mainSwitchStatus, List<String> jsonList, int errorCode, String reason) throws RemoteException;

    abstract class Stub extends Binder implements ISubscriptionListener {
        public static final String DESCRIPTOR = "com.transsion.telrinex.cardtemplate.ISubscriptionListener";
        static final int TRANSACTION_onSubscriptionChanged = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onSubscriptionDetailChanged = IBinder.FIRST_CALL_TRANSACTION + 1;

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
                case TRANSACTION_onSubscriptionChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean isMainSwitchOpen = data.readInt() != 0;
                    List<String> jsonList = data.createStringArrayList();
                    onSubscriptionChanged(isMainSwitchOpen, jsonList);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSubscriptionDetailChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean mainSwitchStatus = data.readInt() != 0;
                    List<String> jsonList = data.createStringArrayList();
                    int errorCode = data.readInt();
                    String reason = data.readString();
                    onSubscriptionDetailChanged(mainSwitchStatus, jsonList, errorCode, reason);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
