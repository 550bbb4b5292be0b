/*
 * Defines a Binder interface for reading and changing agreement state held by another process,
 * plus the client-side proxy that carries each call across. A caller turns an IBinder into an
 * IAgreement with Stub.asInterface. It returns the in-process object when the binder is local and
 * otherwise wraps the binder in Proxy2. Each proxy method writes the interface token and its
 * arguments, calls transact with its TRANSACTION code, rethrows any exception the remote side
 * wrote, and decodes the reply. Booleans travel as ints, with nonzero meaning true. When transact
 * returns false and a static default implementation is set, the call goes to that default instead.
 */
package com.transsion.telrinex.cardtemplate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAgreement extends IInterface {
    /**
     * Returns agreement data as one string; TemplateTelrinexProtocol parses it with fastjson into
     * a KeyValue.
     */
    String getAgreementInfo(String packageName, String agreementKey) throws RemoteException;

    boolean isCardAgreementEnabled(long id) throws RemoteException;

    boolean setCardAgreementEnabled(long id, boolean accept) throws RemoteException;

    boolean setAllAgreementsEnabled(boolean accept) throws RemoteException;


    abstract class Stub extends Binder implements IAgreement {

        /**
         * Written first into every request Parcel, and also the key queryLocalInterface uses to
         * find an in-process implementation.
         */
        private static final String DESCRIPTOR = "com.transsion.telrinex.cardtemplate.IAgreement";

        /**
         * Cast an IBinder object into an IAgreement interface,
         * generating a proxy if needed.
         */
        public static IAgreement asInterface(IBinder obj) {
            // A null binder gives a null interface, so callers such as
            // TemplateTelrinexProtocol.getAgreement must null-check the result.
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder is a local object registered under DESCRIPTOR; that
            // case skips Parcel marshalling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAgreement) {
                return (IAgreement) iin;
            }

            return new Proxy2(obj);
        }

        /**
         * Stays null until some code assigns Proxy2.defaultImpl; while it is null, a failed
         * transact falls through to readException.
         */
        public static IAgreement getDefaultImpl() {
            return Proxy2.defaultImpl;
        }

        public static class Proxy2 implements IAgreement {
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            /**
             * Fallback target for every proxy method when transact reports that the call was not
             * handled.
             */
            public static IAgreement defaultImpl;

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getAgreementInfo(String packageName, String agreementKey) throws RemoteException {
                // Both Parcels come from the platform pool and are recycled in the finally block,
                // on both the normal path and the exception path.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(agreementKey);
                    // Flag 0 makes this a synchronous call, so the thread blocks until the remote
                    // side replies.
                    boolean result = this.remote.transact(Stub.TRANSACTION_getAgreementInfo, data, reply, 0);
                    if (!result && getDefaultImpl() != null) {
                        return getDefaultImpl().getAgreementInfo(packageName, agreementKey);
                    }
                    // Must run before the result is read, because the reply starts with the
                    // exception header; this throws whatever the remote method threw.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isCardAgreementEnabled(long id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(id);
                    boolean result = this.remote.transact(Stub.TRANSACTION_isCardAgreementEnabled, data, reply, 0);
                    if (!result && getDefaultImpl() != null) {
                        return getDefaultImpl().isCardAgreementEnabled(id);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setCardAgreementEnabled(long id, boolean accept) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(id);
                    // The boolean is sent as 1 or 0, matching how replies are decoded with
                    // readInt() != 0.
                    data.writeInt(accept ? 1 : 0);
                    boolean result = this.remote.transact(Stub.TRANSACTION_setCardAgreementEnabled, data, reply, 0);
                    if (!result && getDefaultImpl() != null) {
                        return getDefaultImpl().setCardAgreementEnabled(id, accept);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setAllAgreementsEnabled(boolean accept) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(accept ? 1 : 0);
                    boolean result = this.remote.transact(Stub.TRANSACTION_setAllAgreementsEnabled, data, reply, 0);
                    if (!result && getDefaultImpl() != null) {
                        return getDefaultImpl().setAllAgreementsEnabled(accept);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }



        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, and the receiving side must use the same
         * numbers. They do not follow declaration order: setAllAgreementsEnabled is +1 and
         * isCardAgreementEnabled is +3.
         */
        static final int TRANSACTION_getAgreementInfo = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setAllAgreementsEnabled = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setCardAgreementEnabled = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isCardAgreementEnabled = FIRST_CALL_TRANSACTION + 3;
    }
}
