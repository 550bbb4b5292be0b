/*
 * Defines a Binder interface for querying widget info by page, listing all widgets, listing remote
 * widget pages and posting events with optional RemoteViews, with a server-side stub and a
 * client-side proxy. A service extends WidgetContainerStub and implements the five methods;
 * onTransact unpacks each incoming parcel and calls them. Clients call asInterface on the received
 * IBinder and get either that same object, when in-process, or a WidgetContainerProxy that packs
 * arguments in the exact order onTransact reads them. A static default implementation, set once
 * through setDefaultImpl, serves proxy calls whose transaction the remote side does not handle.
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

public interface IWidgetContainer extends IInterface {

    WidgetInfo[] getAllWidgets() throws RemoteException;

    WidgetInfo getWidgetInfo(int Page) throws RemoteException;

    void postEvent(Bundle data) throws RemoteException;

    void postRemoteEvent(Bundle data, RemoteViews view) throws RemoteException;

    String[] getRemoteWidgetPages(int page) throws RemoteException;


    abstract class WidgetContainerStub extends Binder implements IWidgetContainer {

        /**
         * The token each proxy writes first and each onTransact case enforces; both sides must use
         * the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.transsion.remotelistdemo.IWidgetContainer";

        /**
         * Transaction codes shared by the proxy and onTransact; renumbering one side alone routes
         * calls to the wrong method.
         */
        static final int TRANSACTION_postEvent = 1;
        static final int TRANSACTION_postRemoteEvent = 2;
        static final int TRANSACTION_getWidgetInfo = 3;
        static final int TRANSACTION_getAllWidgets = 4;
        static final int TRANSACTION_getRemoteWidgetPages = 5;


        /**
         * Attaching this object under DESCRIPTOR lets queryLocalInterface find it, which is how
         * asInterface skips the proxy for in-process callers.
         */
        public WidgetContainerStub() {
            this.attachInterface(this, DESCRIPTOR);
        }


        /**
         * 见 {@link IRemoteView.RemoteViewStub#asInterface(IBinder)}
         */
        public static IWidgetContainer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A local object is used directly, so in-process calls bypass parceling and arguments
            // are passed by reference.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && localInterface instanceof IWidgetContainer) {
                return (IWidgetContainer) localInterface;
            }
            return new WidgetContainerProxy(binder);
        }

        /**
         * Returns the shared fallback that each proxy consults when transact is not handled.
         */
        public static IWidgetContainer getDefaultImpl() {
            return WidgetContainerProxy.defaultImpl;
        }

        /**
         * Only the first non-null impl is stored; a null argument returns false without setting
         * anything, and any call after a default exists throws.
         */
        public static boolean setDefaultImpl(IWidgetContainer impl) {
            if (WidgetContainerProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                WidgetContainerProxy.defaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case TRANSACTION_postEvent:
                    // enforceInterface checks the token the proxy wrote before any argument is
                    // read.
                    data.enforceInterface(descriptor);
                    Bundle eventData;
                    // The proxy writes 1 before a Bundle and 0 for null, so this flag decides
                    // whether a Bundle is parsed.
                    if (data.readInt() != 0) {
                        eventData = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        eventData = null;
                    }
                    this.postEvent(eventData);
                    // writeNoException goes into the reply before any result, because the proxy
                    // calls readException before reading data.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_postRemoteEvent:
                    data.enforceInterface(descriptor);
                    Bundle noData = null;
                    RemoteViews noView = null;
                    Bundle remoteData;
                    // The Bundle flag and body come first, then the RemoteViews flag and body,
                    // matching the write order in the proxy's postRemoteEvent.
                    if (data.readInt() != 0) {
                        remoteData = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        remoteData = noData;
                    }

                    RemoteViews remoteView;
                    if (data.readInt() != 0) {
                        remoteView = RemoteViews.CREATOR.createFromParcel(data);
                    } else {
                        remoteView = noView;
                    }
                    this.postRemoteEvent(remoteData, remoteView);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getWidgetInfo: {
                    data.enforceInterface(descriptor);
                    WidgetInfo info = this.getWidgetInfo(data.readInt());
                    reply.writeNoException();
                    // A 1 or 0 flag precedes the WidgetInfo so that a null result reaches the
                    // proxy as null.
                    if (info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }
                case TRANSACTION_getAllWidgets: {
                    data.enforceInterface(descriptor);
                    WidgetInfo[] widgets = this.getAllWidgets();
                    reply.writeNoException();
                    // writeTypedArray records the array length ahead of the items, so an empty
                    // array comes back empty and a null array comes back null from the proxy's
                    // createTypedArray.
                    reply.writeTypedArray(widgets, 1);

                    return true;
                }
                case TRANSACTION_getRemoteWidgetPages: {
                    data.enforceInterface(descriptor);
                    String[] pages = this.getRemoteWidgetPages(data.readInt());
                    reply.writeNoException();
                    reply.writeStringArray(pages);
                    return true;
                }
                // For this code the stub writes only its descriptor, with no exception header, and
                // does not call enforceInterface.
                case 1598968902: {
                    reply.writeString(descriptor);
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's own handling, which returns false for codes it
                    // does not recognise.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side of a remote container; each call method obtains a request and a response
         * parcel, recycles both in finally, and falls back to defaultImpl only when transact
         * returns false.
         */
        private static class WidgetContainerProxy implements IWidgetContainer {

            /**
             * transact 失败时使用的默认实现
             */
            public static IWidgetContainer defaultImpl;
            private IBinder remote;
            WidgetContainerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public WidgetInfo[] getAllWidgets() throws RemoteException {
                String descriptor = DESCRIPTOR;
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                WidgetInfo[] result;
                try {
                    request.writeInterfaceToken(descriptor);
                    // transact returns false when the remote side did not handle the code; with no
                    // default set, the method still reads the reply as if the call had been
                    // handled.
                    boolean handled = this.remote.transact(TRANSACTION_getAllWidgets, request, response, 0);
                    if (!handled && WidgetContainerStub.getDefaultImpl() != null) {
                        // The return inside try still runs finally, so both parcels are recycled
                        // on the fallback path too.
                        result = WidgetContainerStub.getDefaultImpl().getAllWidgets();
                        return result;
                    }

                    // readException must come before createTypedArray because onTransact wrote the
                    // exception header ahead of the array.
                    response.readException();
                    result = response.createTypedArray(WidgetInfo.CREATOR);
                } finally {
                    response.recycle();
                    request.recycle();
                }

                return result;
            }

            @Override
            public WidgetInfo getWidgetInfo(int Page) throws RemoteException {
                String descriptor = DESCRIPTOR;
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                WidgetInfo result;
                try {
                    request.writeInterfaceToken(descriptor);
                    request.writeInt(Page);
                    boolean handled = this.remote.transact(TRANSACTION_getWidgetInfo, request, response, 0);
                    if (!handled && WidgetContainerStub.getDefaultImpl() != null) {
                        result = WidgetContainerStub.getDefaultImpl().getWidgetInfo(Page);
                        return result;
                    }
                    response.readException();
                    // A 0 flag means the service returned null, which is passed on as null.
                    if (response.readInt() != 0) {
                        result = WidgetInfo.CREATOR.createFromParcel(response);
                    } else {
                        result = null;
                    }
                } finally {
                    response.recycle();
                    request.recycle();
                }
                return result;
            }

            @Override
            public void postEvent(Bundle data) throws RemoteException {
                String descriptor = DESCRIPTOR;
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();

                try {
                    request.writeInterfaceToken(descriptor);
                    if (data != null) {
                        request.writeInt(1);
                        data.writeToParcel(request, 0);
                    } else {
                        request.writeInt(0);
                    }
                    // Although postEvent returns nothing, the call is synchronous and waits for a
                    // reply, so exceptions raised by the service are rethrown here through
                    // readException.
                    boolean handled = this.remote.transact(TRANSACTION_postEvent, request, response, 0);
                    if (!handled && WidgetContainerStub.getDefaultImpl() != null) {
                        // When the default handles the call, readException is skipped because the
                        // reply holds nothing.
                        WidgetContainerStub.getDefaultImpl().postEvent(data);
                    } else {
                        response.readException();

                    }
                } finally {
                    response.recycle();
                    request.recycle();
                }

            }

            @Override
            public void postRemoteEvent(Bundle data, RemoteViews view) throws RemoteException {
                String descriptor = DESCRIPTOR;
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();

                try {
                    request.writeInterfaceToken(descriptor);
                    if (data != null) {
                        request.writeInt(1);
                        data.writeToParcel(request, 0);
                    } else {
                        request.writeInt(0);
                    }

                    // The RemoteViews goes after the Bundle; swapping these writes would make
                    // onTransact parse the views as a Bundle.
                    if (view != null) {
                        request.writeInt(1);
                        view.writeToParcel(request, 0);
                    } else {
                        request.writeInt(0);
                    }
                    boolean handled = this.remote.transact(TRANSACTION_postRemoteEvent, request, response, 0);
                    if (!handled && WidgetContainerStub.getDefaultImpl() != null) {
                        WidgetContainerStub.getDefaultImpl().postRemoteEvent(data, view);
                    } else {
                        response.readException();
                    }
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public String[] getRemoteWidgetPages(int page) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeInt(page);
                    // The page number is the only argument; the answer comes back as a string
                    // array, which is null if the service returned null.
                    boolean handled = this.remote.transact(TRANSACTION_getRemoteWidgetPages, request, response, 0);
                    if (!handled && WidgetContainerStub.getDefaultImpl() != null) {
                        return WidgetContainerStub.getDefaultImpl().getRemoteWidgetPages(page);
                    }
                    response.readException();
                    return response.createStringArray();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }
        }
    }

}
