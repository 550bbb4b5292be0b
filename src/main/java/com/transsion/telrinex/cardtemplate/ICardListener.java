package com.transsion.telrinex.cardtemplate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Card events the assistant service sends to a registered client.
 */
public interface ICardListener extends IInterface {
    void onCardsUpdated(long[] cardIds, int resultCode, String reason) throws RemoteException;

    void onCardEvent(long cardId, String packData) throws RemoteException;

    void onCardsRemoved(long[] cardIds, int resultCode, String reason) throws RemoteException;

    void onStateChanged(long cardId, int state) throws RemoteException;

    abstract class Stub extends Binder implements ICardListener {
        public static final String DESCRIPTOR = "com.transsion.telrinex.cardtemplate.ICardListener";
        static final int TRANSACTION_onCardsUpdated = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onCardEvent = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onCardsRemoved = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onStateChanged = IBinder.FIRST_CALL_TRANSACTION + 3;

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
                case TRANSACTION_onCardsUpdated: {
                    data.enforceInterface(DESCRIPTOR);
                    long[] cardIds = data.createLongArray();
                    int resultCode = data.readInt();
                    String reason = data.readString();
                    onCardsUpdated(cardIds, resultCode, reason);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCardEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    long cardId = data.readLong();
                    String packData = data.readString();
                    onCardEvent(cardId, packData);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCardsRemoved: {
                    data.enforceInterface(DESCRIPTOR);
                    long[] cardIds = data.createLongArray();
                    int resultCode = data.readInt();
                    String reason = data.readString();
                    onCardsRemoved(cardIds, resultCode, reason);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    long cardId = data.readLong();
                    int state = data.readInt();
                    onStateChanged(cardId, state);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
