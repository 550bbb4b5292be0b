/*
 * Defines a second binder protocol for remote list widgets, in which each call names the widget by
 * a WidgetInfo. The caller can ask for the widget's page names, a RemoteViews for a named page and
 * position, and a Bundle of data for a named page. It can also pass events and a connected
 * IWidgetContainer. Unlike the first version, every call here is two-way, events and connection
 * included, so the caller waits and service exceptions come back through readException. Stub
 * receives calls on the serving side, and Proxy2, handed out by asInterface for binders from
 * another process, packs them on the calling side. The argument order in each proxy method must
 * match the read order in onTransact.
 */
package app.remote.widget;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.RemoteViews;

import com.transsion.remote.common.WidgetInfo;

public interface RemoteRecycleViewV2 extends IInterface {

    String[] getPages(WidgetInfo widgetInfo) throws RemoteException;

    RemoteViews loadRemoteView(WidgetInfo widgetInfo, String name, int position) throws RemoteException;

    Bundle loadRemoteViewData(WidgetInfo widgetInfo, String name) throws RemoteException;

    void onBundleEvent(Bundle bundle) throws RemoteException;

    void onConnected(IWidgetContainer container) throws RemoteException;

    abstract class Stub extends Binder implements RemoteRecycleViewV2 {
        private static final String DESCRIPTOR = "com.transsion.remotelistdemo.IRemoteRecycleViewV2";

        /**
         * Wire codes shared with the peer process; changing one breaks calls from anything built
         * with the old number.
         */
        static final int TRANSACTION_loadRemoteView = 1;
        static final int TRANSACTION_loadRemoteViewData = 2;
        static final int TRANSACTION_getPages = 3;
        static final int TRANSACTION_onBundleEvent = 4;
        static final int TRANSACTION_onConnected = 5;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same-process binders come back as the Stub itself, so calls skip parceling; others get a
         * fresh Proxy2 each time.
         */
        public static RemoteRecycleViewV2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((localInterface != null) && (localInterface instanceof RemoteRecycleViewV2)) {
                return (RemoteRecycleViewV2) localInterface;
            }
            return new Proxy2(binder);
        }

        public static RemoteRecycleViewV2 getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        /**
         * One default per process: a call after a successful set throws, while a null argument
         * leaves it unset and returns false.
         */
        public static boolean setDefaultImpl(RemoteRecycleViewV2 impl) {
            if (Proxy2.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy2.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers this code with the descriptor alone, reading nothing from data and
                // skipping enforceInterface.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_loadRemoteView:
                    data.enforceInterface(DESCRIPTOR);
                    // WidgetInfo arrives behind a 1 or 0 marker, so a null widgetInfo from the
                    // caller stays null here.
                    WidgetInfo widgetInfo = null;
                    if (data.readInt() != 0) {
                        widgetInfo = WidgetInfo.CREATOR.createFromParcel(data);
                    }
                    // Java evaluates the arguments left to right, so the name is read before the
                    // position, which is the order the proxy wrote them.
                    RemoteViews remoteView = loadRemoteView(widgetInfo, data.readString(), data.readInt());
                    reply.writeNoException();
                    if (remoteView != null) {
                        reply.writeInt(1);
                        remoteView.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_loadRemoteViewData:
                    data.enforceInterface(DESCRIPTOR);
                    WidgetInfo widgetInfoParegis = null;
                    if (data.readInt() != 0) {
                        widgetInfoParegis = WidgetInfo.CREATOR.createFromParcel(data);
                    }
                    Bundle remoteViewData = loadRemoteViewData(widgetInfoParegis, data.readString());
                    reply.writeNoException();
                    // A null Bundle result is sent as a single 0, which the proxy maps back to
                    // null.
                    if (remoteViewData != null) {
                        reply.writeInt(1);
                        remoteViewData.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getPages:
                    data.enforceInterface(DESCRIPTOR);
                    WidgetInfo widgetInfoPage = null;
                    if (data.readInt() != 0) {
                        widgetInfoPage = WidgetInfo.CREATOR.createFromParcel(data);
                    }
                    String[] pages = getPages(widgetInfoPage);
                    reply.writeNoException();
                    // writeStringArray also carries a null array, which createStringArray on the
                    // proxy side returns as null.
                    reply.writeStringArray(pages);
                    return true;
                case TRANSACTION_onBundleEvent:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle bundle = null;
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    onBundleEvent(bundle);
                    // The event and connection calls also write an empty success reply, because
                    // their proxies wait for it.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onConnected:
                    data.enforceInterface(DESCRIPTOR);
                    // The container binder is converted to an IWidgetContainer through its own
                    // stub before onConnected is called.
                    onConnected(IWidgetContainer.WidgetContainerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // Any other code goes to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Calling side: every method here obtains a data parcel and a reply parcel, blocks on
         * transact with flags 0, and recycles both in finally.
         */
        private static class Proxy2 implements RemoteRecycleViewV2 {
            /**
             * Process-wide fallback used when transact returns false; set through
             * Stub.setDefaultImpl.
             */
            public static RemoteRecycleViewV2 sDefaultImpl;

            private IBinder remoteBinder;

            Proxy2(IBinder remote) {
                this.remoteBinder = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remoteBinder;
            }

            @Override
            public String[] getPages(WidgetInfo widgetInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes marker 1 followed by the parcelable, or 0 alone, mirroring what
                    // onTransact reads before it calls getPages.
                    if (widgetInfo != null) {
                        data.writeInt(1);
                        widgetInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.remoteBinder.transact(TRANSACTION_getPages, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        // The default implementation answers only when transact returns false and
                        // a default has been set.
                        return Stub.getDefaultImpl().getPages(widgetInfo);
                    }
                    reply.readException();
                    // Read only after readException, so a remote failure throws instead of
                    // yielding a half-read array.
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public RemoteViews loadRemoteView(WidgetInfo widgetInfo, String name, int position) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (widgetInfo != null) {
                        data.writeInt(1);
                        widgetInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Name first, then position: onTransact relies on this order when it reads the
                    // two arguments.
                    data.writeString(name);
                    data.writeInt(position);
                    if (!this.remoteBinder.transact(TRANSACTION_loadRemoteView, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().loadRemoteView(widgetInfo, name, position);
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? RemoteViews.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle loadRemoteViewData(WidgetInfo widgetInfo, String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (widgetInfo != null) {
                        data.writeInt(1);
                        widgetInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(name);
                    if (!this.remoteBinder.transact(TRANSACTION_loadRemoteViewData, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().loadRemoteViewData(widgetInfo, name);
                    }
                    reply.readException();
                    // A 0 marker means the service returned no Bundle.
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onBundleEvent(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Waits for the service even though nothing is returned, so a slow handler
                    // holds up the caller.
                    if (!this.remoteBinder.transact(TRANSACTION_onBundleEvent, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onBundleEvent(bundle);
                        return;
                    }
                    // Rethrows an exception the service reported while handling the event.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onConnected(IWidgetContainer container) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null container is sent as a null binder.
                    data.writeStrongBinder(container != null ? container.asBinder() : null);
                    if (!this.remoteBinder.transact(TRANSACTION_onConnected, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onConnected(container);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
