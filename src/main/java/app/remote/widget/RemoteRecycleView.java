/*
 * Defines a binder protocol through which one process asks another for RemoteViews list items, the
 * item count and a per-position dot style string. The same protocol sends events and connect or
 * disconnect notices carrying an IRemoteView. The serving side extends Stub and receives each call
 * in onTransact. The calling side gets a Proxy2 from asInterface, or the local Stub itself when
 * both run in the same process. getRemoteViewAt, getCount and getDotStyle wait for a reply, while
 * onEvent, onConnect and onDisConnect are sent one-way. Each proxy method writes the descriptor
 * and its arguments in the exact order onTransact reads them, so both sides must change together.
 */
package app.remote.widget;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.RemoteViews;

public interface RemoteRecycleView extends IInterface {

    int getCount() throws RemoteException;

    String getDotStyle(int position) throws RemoteException;

    RemoteViews getRemoteViewAt(int position) throws RemoteException;

    void onConnect(IRemoteView remoteView) throws RemoteException;

    void onDisConnect(IRemoteView remoteView) throws RemoteException;

    void onEvent(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements RemoteRecycleView {
        private static final String DESCRIPTOR = "com.transsion.remotelistdemo.IRemoteRecycleView";

        /**
         * These codes identify each method on the wire, and both processes must use the same
         * numbers; renumbering breaks any peer built with the old values.
         */
        static final int TRANSACTION_getRemoteViewAt = 1;
        static final int TRANSACTION_getCount = 2;
        static final int TRANSACTION_onEvent = 3;
        static final int TRANSACTION_onConnect = 4;
        static final int TRANSACTION_onDisConnect = 5;
        static final int TRANSACTION_getDotStyle = 6;


        /**
         * Returns null for a null binder; a binder whose local interface is missing or of another
         * type is wrapped in a new Proxy2.
         */
        public static RemoteRecycleView asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((localInterface != null) && (localInterface instanceof RemoteRecycleView)) {
                return (RemoteRecycleView) localInterface;
            }
            return new Proxy2(binder);
        }


        public static RemoteRecycleView getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        /**
         * The default is process-wide and can be set only once: a call after a successful set
         * throws, and a null argument returns false without setting anything.
         */
        public static boolean setDefaultImpl(RemoteRecycleView impl) {
            if (Proxy2.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy2.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * For the two-way codes, writeNoException goes into the reply before the result so the
         * proxy's readException finds it first; the one-way codes write nothing to the reply.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getRemoteViewAt:
                    data.enforceInterface(DESCRIPTOR);
                    RemoteViews remoteView = getRemoteViewAt(data.readInt());
                    reply.writeNoException();
                    // A leading 1 or 0 tells the proxy whether a RemoteViews follows, so a null
                    // result survives the trip; flag 1 marks the write as a return value.
                    if (remoteView != null) {
                        reply.writeInt(1);
                        remoteView.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getCount:
                    data.enforceInterface(DESCRIPTOR);
                    int count = getCount();
                    reply.writeNoException();
                    reply.writeInt(count);
                    return true;
                case TRANSACTION_onEvent:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle bundle = null;
                    // The proxy writes 0 for a null bundle, so the bundle is read only after a
                    // nonzero marker.
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    onEvent(bundle);
                    return true;
                case TRANSACTION_onConnect:
                    data.enforceInterface(DESCRIPTOR);
                    // The strong binder from the caller is turned back into an IRemoteView through
                    // that interface's own stub before onConnect sees it.
                    onConnect(IRemoteView.RemoteViewStub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_onDisConnect:
                    data.enforceInterface(DESCRIPTOR);
                    onDisConnect(IRemoteView.RemoteViewStub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_getDotStyle:
                    data.enforceInterface(DESCRIPTOR);
                    String dotStyle = getDotStyle(data.readInt());
                    reply.writeNoException();
                    reply.writeString(dotStyle);
                    return true;
                // Codes not listed fall through to Binder's own handling.
                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side of the protocol. Each call packs a data parcel, sends it through
         * remoteBinder and, for two-way calls, unpacks the reply. Both parcels come from the pool
         * and go back to it in finally, even when a call throws.
         */
        private static class Proxy2 implements RemoteRecycleView {
            /**
             * Shared by every proxy in the process; set only through Stub.setDefaultImpl.
             */
            public static RemoteRecycleView sDefaultImpl;
            private IBinder remoteBinder;

            Proxy2(IBinder remote) {
                this.remoteBinder = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remoteBinder;
            }

            @Override
            public RemoteViews getRemoteViewAt(int position) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(position);
                    // When transact returns false and a default implementation is set, that
                    // default answers the call locally and the reply is not read.
                    if (!this.remoteBinder.transact(TRANSACTION_getRemoteViewAt, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getRemoteViewAt(position);
                    }
                    // readException rethrows, in this process, an exception the service reported,
                    // before any result is read.
                    reply.readException();
                    return reply.readInt() != 0 ? RemoteViews.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remoteBinder.transact(TRANSACTION_getCount, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getCount();
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onEvent(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // One-way: transact returns without waiting for the service, so no reply
                    // parcel is needed and the service's exceptions never reach this caller.
                    if (!this.remoteBinder.transact(TRANSACTION_onEvent, data, null, IBinder.FLAG_ONEWAY)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onEvent(bundle);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onConnect(IRemoteView remoteView) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null remoteView is sent as a null binder.
                    data.writeStrongBinder(remoteView != null ? remoteView.asBinder() : null);
                    if (!this.remoteBinder.transact(TRANSACTION_onConnect, data, null, IBinder.FLAG_ONEWAY)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onConnect(remoteView);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onDisConnect(IRemoteView remoteView) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(remoteView != null ? remoteView.asBinder() : null);
                    if (!this.remoteBinder.transact(TRANSACTION_onDisConnect, data, null, IBinder.FLAG_ONEWAY)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onDisConnect(remoteView);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public String getDotStyle(int position) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(position);
                    if (!this.remoteBinder.transact(TRANSACTION_getDotStyle, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getDotStyle(position);
                    }
                    reply.readException();
                    // Reads back the string written by getDotStyle on the service side, which may
                    // be null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
