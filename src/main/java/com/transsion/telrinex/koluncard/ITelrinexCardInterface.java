/*
 * Defines a Binder contract for a card service, covering both ends of the call. Callers can query
 * card lists, single cards, descriptions, required permissions, launcher configuration and a
 * protocol object, update cards, register listeners and a client, and toggle a card feature
 * setting. On the calling side, Stub.asInterface returns the service object itself when it lives
 * in the same process. Otherwise it returns a Proxy that writes the interface token and arguments
 * into a Parcel and sends them under a numbered transaction code. On the service side,
 * Stub.onTransact reads the same fields in the same order, calls the matching abstract method and
 * writes a status header followed by the result, so Proxy and Stub must agree on every code and
 * field order. A process-wide fallback can be installed once through setDefaultImpl, and Proxy
 * uses it when transact reports that a code was not handled.
 */
package com.transsion.telrinex.koluncard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.LocaleList;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface for querying and updating TelrinexCard data, card descriptions, permissions,
 * configuration and the card feature setting. Every method takes the caller's package name as its
 * first argument. Each call can throw RemoteException when the service side fails or goes away.
 */
public interface ITelrinexCardInterface extends IInterface {

    /**
     * Over Binder the list travels as a typed list, so a null list from the service reaches a
     * Proxy caller as null rather than as an empty list.
     */
    List<TelrinexCard> getAvailableCardList(String callingPackage) throws RemoteException;

    /**
     * A null array from the service stays null for the caller, because writeIntArray marks null
     * with a length of -1 that createIntArray turns back into null.
     */
    int[] querySupportedCardIds(String callingPackage) throws RemoteException;

    /**
     * May return null when the service has no card for cardId, and that null survives the Binder
     * round trip through a presence flag.
     */
    TelrinexCard getCard(String callingPackage, int cardId) throws RemoteException;

    /**
     * Only the package and cardId are sent and nothing is returned, so the caller learns of a
     * failure only through an exception.
     */
    void updateCard(String callingPackage, int cardId) throws RemoteException;

    /**
     * The listener crosses as its Binder object and is rebuilt through IListener.Stub.asInterface,
     * so the service holds a reference back into the caller rather than a copy; a null listener is
     * sent as a null Binder.
     */
    void listen(String callingPackage, IListener listener) throws RemoteException;

    /**
     * The int argument is written right after the package string and handed to the implementation
     * unchanged.
     */
    void registerClient(String callingPackage, int clientId) throws RemoteException;

    /**
     * Pairs with listen: the listener is sent the same way, as its Binder, so the service can
     * match it against one it received earlier by comparing Binder objects.
     */
    void unlisten(String callingPackage, IListener listener) throws RemoteException;

    /**
     * Both cardIds and localeList may be null: the array is sent with a length prefix and the
     * LocaleList behind a 1 or 0 presence flag, and the Stub restores null for each.
     */
    List<TelrinexCardDescription> querySupportedCardDescription(String callingPackage, int[] cardIds, LocaleList localeList) throws RemoteException;

    /**
     * Returns permission strings for the given ids; a null list survives the call as null.
     */
    List<String> querySupportedCardRequirePermissionList(String callingPackage, int[] cardIds) throws RemoteException;

    /**
     * The boolean is sent as 1 or 0 and read back as true for any nonzero int.
     */
    void setCardFeatureSettingsState(String callingPackage, boolean enabled) throws RemoteException;

    boolean isCardFeatureSettingsEnabled(String callingPackage) throws RemoteException;

    /**
     * May return null, using the same presence-flag encoding as getCard.
     */
    LauncherConfig getCardConfig(String callingPackage, int cardId) throws RemoteException;

    /**
     * Takes no card id; may return null, encoded with a presence flag like getCard.
     */
    TelrinexCardProtocol getCardProtocol(String callingPackage) throws RemoteException;

    /**
     * Unlike setCardFeatureSettingsState, this call sends a lock-screen flag and then an id array,
     * and the Stub must read them in that same order.
     */
    void setCardFeatureSettingsStateExt(String callingPackage, boolean isLockScreen, int[] cardIds) throws RemoteException;


    /**
     * Implementation with no behavior: each query returns null, isCardFeatureSettingsEnabled
     * returns false, each void method does nothing and asBinder returns null. It can be installed
     * through Stub.setDefaultImpl as the fallback Proxy calls when a transaction is not handled.
     */
    class Default implements ITelrinexCardInterface {
        @Override
        public List<TelrinexCard> getAvailableCardList(String callingPackage) {
            return null;
        }

        @Override
        public int[] querySupportedCardIds(String callingPackage) {
            return null;
        }

        @Override
        public TelrinexCard getCard(String callingPackage, int cardId) {
            return null;
        }

        @Override
        public void updateCard(String callingPackage, int cardId) {

        }

        @Override
        public void listen(String callingPackage, IListener listener) {

        }

        @Override
        public void registerClient(String callingPackage, int pid) {

        }

        @Override
        public void unlisten(String callingPackage, IListener listener) {

        }

        @Override
        public List<TelrinexCardDescription> querySupportedCardDescription(String callingPackage, int[] cardIds, LocaleList localeList) {
            return null;
        }

        @Override
        public List<String> querySupportedCardRequirePermissionList(String callingPackage, int[] cardIds) {
            return null;
        }

        @Override
        public void setCardFeatureSettingsState(String callingPackage, boolean enabled) {

        }

        /**
         * The only Default method with an answer other than null or nothing: it reports the
         * feature as disabled.
         */
        @Override
        public boolean isCardFeatureSettingsEnabled(String callingPackage) {
            return false;
        }

        @Override
        public LauncherConfig getCardConfig(String callingPackage, int cardId) {
            return null;
        }

        @Override
        public TelrinexCardProtocol getCardProtocol(String callingPackage) {
            return null;
        }

        @Override
        public void setCardFeatureSettingsStateExt(String callingPackage, boolean isLockScreen, int[] cardIds) {

        }

        /**
         * Returns null because a Default object is backed by no Binder, so it has none to hand to
         * another process.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Server-side base class: a service extends Stub, implements the abstract methods and passes
     * the instance across Binder. Incoming calls arrive in onTransact, which unpacks the arguments
     * and dispatches to those methods.
     */
    abstract class Stub extends Binder implements ITelrinexCardInterface {

        /**
         * Identifies this interface on the wire. Proxy writes it as the token of every call and
         * onTransact checks it with enforceInterface, so both sides must use the identical string.
         */
        private static final String DESCRIPTOR = "com.transsion.telrinex.koluncard.ITelrinexCardInterface";

        /**
         * Transaction codes shared by Proxy and onTransact. Renumbering one side without the other
         * sends calls to the wrong method or to the default branch. The codes start at 1, which is
         * Binder's FIRST_CALL_TRANSACTION.
         */
        public static final int TRANSACTION_getAvailableCardList = 1;
        public static final int TRANSACTION_querySupportedCardIds = 2;
        public static final int TRANSACTION_getCard = 3;
        public static final int TRANSACTION_updateCard = 4;
        public static final int TRANSACTION_listen = 5;
        public static final int TRANSACTION_registerClient = 6;
        public static final int TRANSACTION_unlisten = 7;
        public static final int TRANSACTION_querySupportedCardDescription = 8;
        public static final int TRANSACTION_querySupportedCardRequirePermissionList = 9;
        public static final int TRANSACTION_setCardFeatureSettingsState = 10;
        public static final int TRANSACTION_isCardFeatureSettingsEnabled = 11;
        public static final int TRANSACTION_getCardConfig = 12;
        public static final int TRANSACTION_getCardProtocol = 13;
        public static final int TRANSACTION_setCardFeatureSettingsStateExt = 14;

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface on the same Binder
         * returns it; asInterface relies on this to skip parceling for callers in the same
         * process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a Binder received from elsewhere into this interface. Null stays null, a Binder
         * owned in this process yields the attached object directly, and any other Binder is
         * wrapped in a new Proxy, created afresh on each call.
         */
        public static ITelrinexCardInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // For a Binder owned by this process this returns the object stored by
            // attachInterface; for a Binder from another process it returns null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check also rejects a local object attached under the same descriptor
            // that does not implement this interface.
            if (((iin != null) && (iin instanceof ITelrinexCardInterface))) {
                return ((ITelrinexCardInterface) iin);
            }
            return new Proxy(obj);
        }

        /**
         * The Stub is its own Binder, so the service object itself is what other processes reach.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches one incoming call by code. Each case checks the token, reads the arguments in
         * exactly the order the matching Proxy method wrote them, invokes the implementation, then
         * writes a no-exception status followed by any result. Returning true tells Binder the
         * code was handled; unknown codes go to Binder.onTransact, which returns false for them,
         * so the Proxy's fallback can apply.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {
                // Answers the descriptor query that Binder clients use to learn which interface
                // this object implements; no token check applies here.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_getAvailableCardList: {
                    // enforceInterface throws SecurityException when the token is not DESCRIPTOR,
                    // so a Parcel meant for another interface is rejected before any field is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    String callingPackage = data.readString();
                    List<TelrinexCard> _result = this.getAvailableCardList(callingPackage);
                    // The status header must come before the result, because Proxy calls
                    // readException first and only then reads the list.
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }

                case TRANSACTION_querySupportedCardIds: {
                    data.enforceInterface(DESCRIPTOR);
                    String callingPackage = data.readString();
                    int[] _result = this.querySupportedCardIds(callingPackage);
                    reply.writeNoException();
                    reply.writeIntArray(_result);
                    return true;
                }

                case TRANSACTION_getCard: {
                    data.enforceInterface(DESCRIPTOR);
                    String callingPackage = data.readString();
                    int cardId = data.readInt();
                    TelrinexCard _result = this.getCard(callingPackage, cardId);
                    reply.writeNoException();
                    // A presence flag comes before the card so that Proxy can read null back: 1
                    // followed by the card's own fields, or 0 alone. For example, a missing card
                    // gives a reply of the status header and then the single int 0.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells the card it is being written as a
                        // return value, at which point a Parcelable may release resources.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case TRANSACTION_updateCard: {
                    data.enforceInterface(DESCRIPTOR);
                    String callingPackage = data.readString();
                    int cardId = data.readInt();
                    this.updateCard(callingPackage, cardId);
                    // Only the status header is written; Proxy's readException inspects it.
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_listen: {
                    data.enforceInterface(DESCRIPTOR);
                    String callingPackage = data.readString();
                    // The listener arrives as a Binder and is turned back into an IListener before
                    // it reaches the implementation.
                    IListener listener = IListener.Stub.asInterface(data.readStrongBinder());
                    this.listen(callingPackage, listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerClient: {
                    data.enforceInterface(DESCRIPTOR);
                    String callingPackage = data.readString();
                    // Read into a variable named pid while the interface names the same argument
                    // clientId; only the int's position in the Parcel matters.
                    int pid = data.readInt();
                    this.registerClient(callingPackage, pid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unlisten: {
                    data.enforceInterface(DESCRIPTOR);
                    String callingPackage = data.readString();
                    IListener listener = IListener.Stub.asInterface(data.readStrongBinder());
                    this.unlisten(callingPackage, listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_querySupportedCardDescription: {
                    data.enforceInterface(DESCRIPTOR);
                    String callingPackage = data.readString();
                    // createIntArray reads the length that Proxy's writeIntArray wrote and yields
                    // null when the caller passed null.
                    int[] cardIds = data.createIntArray();
                    // The leading int is Proxy's presence flag: nonzero means LocaleList fields
                    // follow, and zero means null was sent and nothing follows.
                    LocaleList localeList = data.readInt() != 0 ? LocaleList.CREATOR.createFromParcel(data) : null;
                    List<TelrinexCardDescription> _result = this.querySupportedCardDescription(callingPackage, cardIds, localeList);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_querySupportedCardRequirePermissionList: {
                    data.enforceInterface(DESCRIPTOR);
                    String callingPackage = data.readString();
                    int[] cardIds = data.createIntArray();
                    List<String> _result = this.querySupportedCardRequirePermissionList(callingPackage, cardIds);
                    reply.writeNoException();
                    // writeStringList encodes a null list so that Proxy's createStringArrayList
                    // returns null.
                    reply.writeStringList(_result);
                    return true;
                }

                case TRANSACTION_setCardFeatureSettingsState: {
                    data.enforceInterface(DESCRIPTOR);
                    String callingPackage = data.readString();
                    // Proxy writes the boolean as 1 or 0, and any nonzero value is taken as true.
                    boolean state = data.readInt() != 0;
                    this.setCardFeatureSettingsState(callingPackage, state);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isCardFeatureSettingsEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    String callingPackage = data.readString();
                    boolean _result = this.isCardFeatureSettingsEnabled(callingPackage);
                    reply.writeNoException();
                    // Encoded as 1 or 0; Proxy turns any nonzero int back into true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getCardConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    String callingPackage = data.readString();
                    int cardId = data.readInt();
                    LauncherConfig _result = this.getCardConfig(callingPackage, cardId);
                    reply.writeNoException();
                    // Same presence flag as in the getCard case: 1 followed by the config's
                    // fields, or 0 when the implementation returned null.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getCardProtocol: {
                    data.enforceInterface(DESCRIPTOR);
                    String callingPackage = data.readString();
                    TelrinexCardProtocol _result = this.getCardProtocol(callingPackage);
                    reply.writeNoException();
                    // Same presence flag again, so a null protocol object reaches the caller as
                    // null.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_setCardFeatureSettingsStateExt: {
                    data.enforceInterface(DESCRIPTOR);
                    String callingPackage = data.readString();
                    // Must be read before the array because Proxy writes the flag first. For
                    // example, with the flag true and ids {3, 4}, the ints after the package
                    // string are 1, 2, 3, 4; swapping the reads would take 1 as the array length,
                    // 2 as its element and 3 as the flag.
                    boolean isLockScreen = data.readInt() != 0;
                    int[] cardIds = data.createIntArray();
                    this.setCardFeatureSettingsStateExt(callingPackage, isLockScreen, cardIds);
                    reply.writeNoException();
                    return true;
                }

                default:
                    // Unknown codes fall to Binder's own handling, which covers the platform's
                    // reserved codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation that forwards every call over mRemote. Each method obtains
         * two Parcels, writes the token and arguments, sends a synchronous transaction, rethrows
         * any exception the service reported and reads the result. The finally block recycles both
         * Parcels, including on the fallback and exception paths.
         */
        public static class Proxy implements ITelrinexCardInterface {
            /**
             * Process-wide fallback stored by Stub.setDefaultImpl and read by Stub.getDefaultImpl;
             * the methods below consult it only when transact returns false.
             */
            public static ITelrinexCardInterface sDefaultImpl;
            /**
             * The service's Binder. Every call goes through it and asBinder returns it, so passing
             * this Proxy on passes the service's Binder.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Not part of the interface; lets a holder of a Proxy learn which descriptor it
             * speaks.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public List<TelrinexCard> getAvailableCardList(String callingPackage) throws RemoteException {
                // Both Parcels come from the platform pool and are handed back by recycle in
                // finally, so neither may be used after the method returns.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<TelrinexCard> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callingPackage);
                    // Flags 0 make this a synchronous call that blocks until the service writes
                    // the reply; transact returns false when the service did not handle the code.
                    boolean _status = this.mRemote.transact(TRANSACTION_getAvailableCardList, _data, _reply, 0);
                    // The fallback answers only when the code was unhandled and a fallback is
                    // installed. The return inside try still runs the finally block, so both
                    // Parcels are recycled.
                    if (!_status && ITelrinexCardInterface.Stub.getDefaultImpl() != null) {
                        return ITelrinexCardInterface.Stub.getDefaultImpl().getAvailableCardList(callingPackage);
                    }
                    // Rethrows an exception the service wrote into the reply; otherwise it
                    // consumes the status header so the result is read from the right position.
                    _reply.readException();
                    // A length of -1 written for a null list becomes null here, not an empty list.
                    _result = _reply.createTypedArrayList(TelrinexCard.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int[] querySupportedCardIds(String callingPackage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callingPackage);
                    boolean _status = this.mRemote.transact(TRANSACTION_querySupportedCardIds, _data, _reply, 0);
                    if (!_status && ITelrinexCardInterface.Stub.getDefaultImpl() != null) {
                        return ITelrinexCardInterface.Stub.getDefaultImpl().querySupportedCardIds(callingPackage);
                    }
                    _reply.readException();
                    _result = _reply.createIntArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public TelrinexCard getCard(String callingPackage, int cardId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                TelrinexCard _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callingPackage);
                    // For cardId 7 the request holds the token, the package string and the int 7,
                    // which match the reads in onTransact's getCard case one for one.
                    _data.writeInt(cardId);
                    boolean _status = this.mRemote.transact(TRANSACTION_getCard, _data, _reply, 0);
                    if (!_status && ITelrinexCardInterface.Stub.getDefaultImpl() != null) {
                        return ITelrinexCardInterface.Stub.getDefaultImpl().getCard(callingPackage, cardId);
                    }
                    _reply.readException();
                    // A 0 flag means the service returned null. No TelrinexCard bytes follow it, so
                    // CREATOR must not be called.
                    if ((0 != _reply.readInt())) {
                        _result = TelrinexCard.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void updateCard(String callingPackage, int cardId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callingPackage);
                    _data.writeInt(cardId);
                    boolean _status = this.mRemote.transact(TRANSACTION_updateCard, _data, _reply, 0);
                    if (!_status && ITelrinexCardInterface.Stub.getDefaultImpl() != null) {
                        // The fallback's void method runs, and this method returns without reading
                        // a status from the reply.
                        ITelrinexCardInterface.Stub.getDefaultImpl().updateCard(callingPackage, cardId);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void listen(String callingPackage, IListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callingPackage);
                    // A null listener is sent as a null Binder; otherwise the listener's own
                    // Binder is sent, giving the service a reference back into this process.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean _status = this.mRemote.transact(TRANSACTION_listen, _data, _reply, 0);
                    if (!_status && ITelrinexCardInterface.Stub.getDefaultImpl() != null) {
                        ITelrinexCardInterface.Stub.getDefaultImpl().listen(callingPackage, listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unlisten(String callingPackage, IListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callingPackage);
                    // Sends the Binder of the given listener, the same one listen sent for it,
                    // which lets the service match the two calls.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean _status = this.mRemote.transact(TRANSACTION_unlisten, _data, _reply, 0);
                    if (!_status && ITelrinexCardInterface.Stub.getDefaultImpl() != null) {
                        ITelrinexCardInterface.Stub.getDefaultImpl().unlisten(callingPackage, listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerClient(String callingPackage, int pid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callingPackage);
                    // Written right after the package string, the position onTransact reads it
                    // from.
                    _data.writeInt(pid);
                    boolean _status = this.mRemote.transact(TRANSACTION_registerClient, _data, _reply, 0);
                    if (!_status && ITelrinexCardInterface.Stub.getDefaultImpl() != null) {
                        ITelrinexCardInterface.Stub.getDefaultImpl().registerClient(callingPackage, pid);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<TelrinexCardDescription> querySupportedCardDescription(String callingPackage, int[] cardIds, LocaleList localeList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<TelrinexCardDescription> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callingPackage);
                    // The array goes first and the LocaleList second, and each may be null.
                    // writeIntArray encodes null as length -1, and the LocaleList gets a 1 or 0
                    // flag. For example, ids {2} with no locales add the ints 1, 2 and then 0.
                    _data.writeIntArray(cardIds);
                    if (localeList != null) {
                        _data.writeInt(1);
                        // Flags 0 here because the LocaleList is an argument, not a return value.
                        localeList.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(TRANSACTION_querySupportedCardDescription, _data, _reply, 0);
                    if (!_status && ITelrinexCardInterface.Stub.getDefaultImpl() != null) {
                        return ITelrinexCardInterface.Stub.getDefaultImpl().querySupportedCardDescription(callingPackage, cardIds, localeList);
                    }
                    _reply.readException();
                    _result = _reply.createTypedArrayList(TelrinexCardDescription.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<String> querySupportedCardRequirePermissionList(String callingPackage, int[] cardIds) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<String> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callingPackage);
                    _data.writeIntArray(cardIds);
                    boolean _status = this.mRemote.transact(TRANSACTION_querySupportedCardRequirePermissionList, _data, _reply, 0);
                    if (!_status && ITelrinexCardInterface.Stub.getDefaultImpl() != null) {
                        return ITelrinexCardInterface.Stub.getDefaultImpl().querySupportedCardRequirePermissionList(callingPackage, cardIds);
                    }
                    _reply.readException();
                    // Reads the list written by writeStringList; a null list stays null.
                    _result = _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setCardFeatureSettingsState(String callingPackage, boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callingPackage);
                    // The boolean crosses as an int, 1 for true and 0 for false.
                    _data.writeInt(enabled ? 1 : 0);

                    boolean _status = this.mRemote.transact(TRANSACTION_setCardFeatureSettingsState, _data, _reply, 0);
                    if (!_status && ITelrinexCardInterface.Stub.getDefaultImpl() != null) {
                        ITelrinexCardInterface.Stub.getDefaultImpl().setCardFeatureSettingsState(callingPackage, enabled);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isCardFeatureSettingsEnabled(String callingPackage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callingPackage);
                    boolean _status = this.mRemote.transact(TRANSACTION_isCardFeatureSettingsEnabled, _data, _reply, 0);
                    if (!_status && ITelrinexCardInterface.Stub.getDefaultImpl() != null) {
                        return ITelrinexCardInterface.Stub.getDefaultImpl().isCardFeatureSettingsEnabled(callingPackage);
                    }
                    _reply.readException();
                    // Any nonzero int counts as true, matching the 1 that onTransact writes.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public LauncherConfig getCardConfig(String callingPackage, int cardId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                LauncherConfig _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callingPackage);
                    _data.writeInt(cardId);
                    boolean _status = this.mRemote.transact(TRANSACTION_getCardConfig, _data, _reply, 0);
                    if (!_status && ITelrinexCardInterface.Stub.getDefaultImpl() != null) {
                        return ITelrinexCardInterface.Stub.getDefaultImpl().getCardConfig(callingPackage, cardId);
                    }
                    _reply.readException();
                    // Same presence flag as getCard: 0 means the service returned null and no
                    // LauncherConfig bytes follow.
                    if ((0 != _reply.readInt())) {
                        _result = LauncherConfig.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public TelrinexCardProtocol getCardProtocol(String callingPackage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                TelrinexCardProtocol _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callingPackage);
                    boolean _status = this.mRemote.transact(TRANSACTION_getCardProtocol, _data, _reply, 0);
                    if (!_status && ITelrinexCardInterface.Stub.getDefaultImpl() != null) {
                        return ITelrinexCardInterface.Stub.getDefaultImpl().getCardProtocol(callingPackage);
                    }

                    _reply.readException();

                    // 0 means the service returned null, so no TelrinexCardProtocol bytes follow
                    // and CREATOR must not be called.
                    if ((0 != _reply.readInt())) {
                        _result = TelrinexCardProtocol.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;

            }

            @Override
            public void setCardFeatureSettingsStateExt(String callingPackage, boolean isLockScreen, int[] cardIds) throws RemoteException {

                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callingPackage);
                    // The flag goes first and then the array's length and elements, which is the
                    // order onTransact reads them in.
                    _data.writeInt(isLockScreen ? 1 : 0);
                    _data.writeIntArray(cardIds);

                    boolean _status = this.mRemote.transact(TRANSACTION_setCardFeatureSettingsStateExt, _data, _reply, 0);
                    if (!_status && ITelrinexCardInterface.Stub.getDefaultImpl() != null) {
                        ITelrinexCardInterface.Stub.getDefaultImpl().setCardFeatureSettingsStateExt(callingPackage, isLockScreen, cardIds);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Installs the process-wide fallback once. Any call made while a fallback is already set
         * throws IllegalStateException, even with a null impl. A null impl on the first call
         * returns false and stores nothing, so a later call can still install one. Returns true
         * only when impl was stored.
         */
        public static boolean setDefaultImpl(ITelrinexCardInterface impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns the installed fallback, or null when setDefaultImpl has stored none; Proxy
         * checks it after each unhandled transaction.
         */
        public static ITelrinexCardInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
