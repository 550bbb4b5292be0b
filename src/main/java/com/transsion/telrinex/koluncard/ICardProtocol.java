/*
 * Hand-written binder interface for protocol data: two URL strings, a type, a version, and global
 * and per-package accept and enable flags with toggles. Stub turns incoming transactions into
 * calls on a local implementation. Proxy turns method calls into parcels sent to a remote binder.
 * Both sides must agree on transaction codes, the interface token, and the order of values in each
 * parcel. Booleans travel as ints, written as 1 or 0 and read as non-zero for true.
 */
package com.transsion.telrinex.koluncard;

public interface ICardProtocol extends android.os.IInterface
{
    String getPrivacyPolicyUrl() throws android.os.RemoteException;

    String getUserProtocolUrl() throws android.os.RemoteException;

    int getProtocolType() throws android.os.RemoteException;

    int getProtocolVersion() throws android.os.RemoteException;

    boolean isProtocolAccept() throws android.os.RemoteException;

    void toggleProtocol(boolean accept) throws android.os.RemoteException;

    boolean isProtocolConstraintCard(int whichPackage) throws android.os.RemoteException;

    boolean isProtocolEnable(int whichPackage) throws android.os.RemoteException;

    boolean toggleCardProtocol(int whichPackage, boolean protocolStatus) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements ICardProtocol{
        /**
         * This token is used in four places: Proxy writes it at the start of each request,
         * onTransact enforces it, INTERFACE_TRANSACTION replies with it, and asInterface uses it
         * to find an in-process object.
         */
        private static final String DESCRIPTOR = "com.transsion.telrinex.koluncard.ICardProtocol";
        /**
         * The nine codes run consecutively from FIRST_CALL_TRANSACTION in declaration order. The
         * range check in onTransact relies on getPrivacyPolicyUrl being lowest and
         * toggleCardProtocol highest, so a new method needs a new code inside an extended range.
         */
        static final int TRANSACTION_getPrivacyPolicyUrl = android.os.IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getUserProtocolUrl = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getProtocolType = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getProtocolVersion = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isProtocolAccept = android.os.IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_toggleProtocol = android.os.IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isProtocolConstraintCard = android.os.IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isProtocolEnable = android.os.IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_toggleCardProtocol = android.os.IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            // Registering this object under DESCRIPTOR makes queryLocalInterface return it. This
            // is how asInterface avoids a Proxy when the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override public android.os.IBinder asBinder() {
            return this;
        }

        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // Descriptor queries are answered before the token check, because such a request
            // carries no interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the nine are handed to Binder.onTransact, which deals with the
            // framework's own codes.
            if (code < TRANSACTION_getPrivacyPolicyUrl || code > TRANSACTION_toggleCardProtocol) {
                return super.onTransact(code, data, reply, flags);
            }
            // This reads the token that Proxy.request wrote. A parcel with a different token
            // throws SecurityException before any method runs.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getPrivacyPolicyUrl:
                    String privacyUrl = getPrivacyPolicyUrl();
                    // The no-exception header must come before the result, because Proxy.call
                    // consumes it with readException before reading the value.
                    reply.writeNoException();
                    reply.writeString(privacyUrl);
                    return true;
                case TRANSACTION_getUserProtocolUrl:
                    String userUrl = getUserProtocolUrl();
                    reply.writeNoException();
                    reply.writeString(userUrl);
                    return true;
                case TRANSACTION_getProtocolType:
                    int type = getProtocolType();
                    reply.writeNoException();
                    reply.writeInt(type);
                    return true;
                case TRANSACTION_getProtocolVersion:
                    int version = getProtocolVersion();
                    reply.writeNoException();
                    reply.writeInt(version);
                    return true;
                case TRANSACTION_isProtocolAccept:
                    boolean accept = isProtocolAccept();
                    reply.writeNoException();
                    // A boolean result is written as 1 or 0. The Proxy treats any non-zero int as
                    // true.
                    reply.writeInt(accept ? 1 : 0);
                    return true;
                case TRANSACTION_toggleProtocol:
                    // toggleProtocol returns nothing, so the reply holds only the no-exception
                    // header.
                    toggleProtocol(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isProtocolConstraintCard:
                    boolean constraint = isProtocolConstraintCard(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(constraint ? 1 : 0);
                    return true;
                case TRANSACTION_isProtocolEnable:
                    boolean enable = isProtocolEnable(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(enable ? 1 : 0);
                    return true;
                // After the range check and the eight cases above, the only code left here is
                // TRANSACTION_toggleCardProtocol. Its two ints are read in the order the Proxy
                // writes them: package first, then status.
                default:
                    int whichPackage = data.readInt();
                    boolean toggled = toggleCardProtocol(whichPackage, data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(toggled ? 1 : 0);
                    return true;
            }
        }

        /**
         * A null binder gives null; a binder from this process gives its own object; any other is
         * wrapped in a Proxy that sends each call across the binder.
         */
        public static ICardProtocol asInterface(android.os.IBinder obj){
            if ((obj==null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof ICardProtocol)))
            {
                return ((ICardProtocol)iin);
            }
            return new ICardProtocol.Stub.Proxy(obj);
        }
        /**
         * Each proxy method builds a request through request(), writes its arguments, sends it
         * with call, and reads back at most one value. Parcels are recycled on every path.
         */
        private static class Proxy implements ICardProtocol
        {
            private android.os.IBinder remote;
            Proxy(android.os.IBinder remote){
                this.remote = remote;
            }
            @Override public android.os.IBinder asBinder()
            {
                return remote;
            }

            /**
             * Sends one call and hands back the reply, which the caller reads and recycles.
             */
            private android.os.Parcel call(int code, android.os.Parcel data) throws android.os.RemoteException {
                // Ownership of the reply parcel depends on the outcome. On success it is returned,
                // and the caller must read and recycle it. On a RemoteException or
                // RuntimeException it is recycled here before rethrowing, so the caller never sees
                // it.
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    // Flags of 0 make this a synchronous call that blocks until the remote side
                    // has filled in the reply.
                    remote.transact(code, data, reply, 0);
                    // If the remote side reported an exception instead of writeNoException, this
                    // rethrows it in the caller's process.
                    reply.readException();
                } catch (android.os.RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    // The request parcel is always recycled, whether or not the call succeeds. A
                    // data parcel must not be used after being passed to call.
                    data.recycle();
                }
                return reply;
            }

            /**
             * Every request starts with the interface token, which the Stub's enforceInterface
             * checks first.
             */
            private android.os.Parcel request() {
                android.os.Parcel data = android.os.Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * The reply is recycled in finally, so it is released even if readString throws.
             */
            private String readString(int code, android.os.Parcel data) throws android.os.RemoteException {
                android.os.Parcel reply = call(code, data);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            /**
             * This is the int counterpart of readString. Boolean results come through here too and
             * are compared against 0 by the callers.
             */
            private int readInt(int code, android.os.Parcel data) throws android.os.RemoteException {
                android.os.Parcel reply = call(code, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override public String getPrivacyPolicyUrl() throws android.os.RemoteException {
                return readString(TRANSACTION_getPrivacyPolicyUrl, request());
            }

            @Override public String getUserProtocolUrl() throws android.os.RemoteException {
                return readString(TRANSACTION_getUserProtocolUrl, request());
            }

            @Override public int getProtocolType() throws android.os.RemoteException {
                return readInt(TRANSACTION_getProtocolType, request());
            }

            @Override public int getProtocolVersion() throws android.os.RemoteException {
                return readInt(TRANSACTION_getProtocolVersion, request());
            }

            @Override public boolean isProtocolAccept() throws android.os.RemoteException {
                // A non-zero int means true, matching the 1 or 0 the Stub writes.
                return readInt(TRANSACTION_isProtocolAccept, request()) != 0;
            }

            @Override public void toggleProtocol(boolean accept) throws android.os.RemoteException {
                android.os.Parcel data = request();
                data.writeInt(accept ? 1 : 0);
                // There is no value to read, but the reply is still requested so that a remote
                // exception surfaces through readException. It is then recycled straight away.
                call(TRANSACTION_toggleProtocol, data).recycle();
            }

            @Override public boolean isProtocolConstraintCard(int whichPackage) throws android.os.RemoteException {
                android.os.Parcel data = request();
                data.writeInt(whichPackage);
                // whichPackage is the only argument. The Stub reads it back with a single readInt
                // before calling isProtocolConstraintCard.
                return readInt(TRANSACTION_isProtocolConstraintCard, data) != 0;
            }

            @Override public boolean isProtocolEnable(int whichPackage) throws android.os.RemoteException {
                android.os.Parcel data = request();
                data.writeInt(whichPackage);
                return readInt(TRANSACTION_isProtocolEnable, data) != 0;
            }

            /**
             * The package is written before the status, in the order the Stub's default branch
             * reads them. For example, package 3 and true go out as the ints 3 and 1.
             */
            @Override public boolean toggleCardProtocol(int whichPackage, boolean protocolStatus) throws android.os.RemoteException {
                android.os.Parcel data = request();
                data.writeInt(whichPackage);
                data.writeInt(protocolStatus ? 1 : 0);
                return readInt(TRANSACTION_toggleCardProtocol, data) != 0;
            }

        }

    }

}
