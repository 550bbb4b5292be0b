/*
 * Defines a Binder interface for controlling a task held by another component: reading its
 * profile, token, id and active state, pausing, resuming, stopping and enabling it, and
 * registering TaskCallback listeners. Stub decodes each transaction code in onTransact and calls
 * the matching method on the local implementation. Proxy encodes the same calls for a remote
 * binder and decodes the replies. Codes 1 to 8 are literals and 9 and 10 are constants, and each
 * Proxy method must use the same code and parcel layout as its Stub case.
 */
package com.transsion.tudcui.ext;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface TaskService extends IInterface {
    
    public abstract InternalProfile getProfile() throws RemoteException;
    
    public abstract String getToken() throws RemoteException;

    public abstract void pause() throws RemoteException;
    
    public abstract void resume() throws RemoteException;
    
    public abstract long getTaskId() throws RemoteException;

    public abstract void setEnabled(boolean enabled) throws RemoteException;
    
    public abstract boolean isActive() throws RemoteException;
    
    public abstract void registerCallback(TaskCallback callback) throws RemoteException;

    public abstract void unregisterCallback(TaskCallback callback) throws RemoteException;
    
    public abstract void stop() throws RemoteException ;
    
    public abstract static class Stub extends Binder implements TaskService {

        public Stub() {
            // This string is the interface token; asInterface, onTransact and every Proxy method
            // repeat it literally, so a change must be made in all copies.
            attachInterface(this, "com.transsion.tudcui.ext.ITudcStub");
        }

        /**
         * Same lookup as TaskCallback.Stub.asInterface: null for null, the local Stub when
         * in-process, otherwise a new Proxy.
         */
        public static TaskService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder
                    .queryLocalInterface("com.transsion.tudcui.ext.ITudcStub");
            if (iInterface != null && iInterface instanceof TaskService) {
                return (TaskService) iInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            int result;
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.transsion.tudcui.ext.ITudcStub");
                return true;

            // Each case checks the token first, then runs the method and writes the no-exception
            // header before any result, the order in which Proxy reads the reply back.
            case 1:
                data.enforceInterface("com.transsion.tudcui.ext.ITudcStub");
                InternalProfile internalProfile = getProfile();
                reply.writeNoException();
                // The profile is sent behind a presence marker, 1 followed by its ten strings or 0
                // alone, which Proxy.getProfile turns back into an object or null.
                if (internalProfile != null) {
                    reply.writeInt(1);
                    // InternalProfile.writeToParcel does not read its flags, so this value leaves
                    // the written layout unchanged.
                    internalProfile.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;

            case 2:
                data.enforceInterface("com.transsion.tudcui.ext.ITudcStub");
                boolean active = isActive();
                reply.writeNoException();
                // Booleans travel as ints, 1 for true and 0 for false; Proxy.isActive treats any
                // nonzero value as true.
                result = 0;
                if (active) {
                    result = 1;
                }
                reply.writeInt(result);
                return true;

            case 3:
                data.enforceInterface("com.transsion.tudcui.ext.ITudcStub");
                long taskId = getTaskId();
                reply.writeNoException();
                reply.writeLong(taskId);
                return true;

            case 4:
                data.enforceInterface("com.transsion.tudcui.ext.ITudcStub");
                String tokenStr = getToken();
                reply.writeNoException();
                reply.writeString(tokenStr);
                return true;

            case 5:
                data.enforceInterface("com.transsion.tudcui.ext.ITudcStub");
                // Any nonzero int counts as true, matching the 1 or 0 that Proxy.setEnabled
                // writes.
                boolean enabled = data.readInt() != 0;
                setEnabled(enabled);
                reply.writeNoException();
                return true;

            case 6:
                data.enforceInterface("com.transsion.tudcui.ext.ITudcStub");
                pause();
                reply.writeNoException();
                return true;

            case 7:
                data.enforceInterface("com.transsion.tudcui.ext.ITudcStub");
                resume();
                reply.writeNoException();
                return true;
                
            case 8:
                data.enforceInterface("com.transsion.tudcui.ext.ITudcStub");
                stop();
                reply.writeNoException();
                return true;

            // Code 9; a null binder from the caller becomes a null callback, since asInterface
            // returns null for null.
            case TRANSACTION_unregisterCallback:
                data.enforceInterface("com.transsion.tudcui.ext.ITudcStub");
                TaskCallback callback1 = TaskCallback.Stub
                        .asInterface(data.readStrongBinder());
                unregisterCallback(callback1);
                reply.writeNoException();
                return true;

            // Code 10; the received binder goes through TaskCallback.Stub.asInterface, so the
            // implementation gets a Proxy for a callback in another process, or the caller's own
            // Stub when in-process.
            case TRANSACTION_registerCallback:
                data.enforceInterface("com.transsion.tudcui.ext.ITudcStub");
                TaskCallback callback = TaskCallback.Stub
                        .asInterface(data.readStrongBinder());
                registerCallback(callback);
                reply.writeNoException();
                return true;

            default:
                // Unknown codes fall to Binder's default handling, which returns false for codes
                // it does not handle.
                return super.onTransact(code, data, reply, flags);
            }
        }

    /**
     * Used only for binders whose queryLocalInterface found nothing; each method obtains two
     * pooled parcels and recycles them in finally, even when transact throws.
     */
    private static class Proxy implements TaskService {

        private IBinder remote;

        Proxy(IBinder iBinder) {
        remote = iBinder;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public InternalProfile getProfile() throws RemoteException {
            Parcel request = Parcel.obtain();
            Parcel response = Parcel.obtain();
            InternalProfile internalProfile;
            try {
                request.writeInterfaceToken("com.transsion.tudcui.ext.ITudcStub");
                // Flags 0 blocks until the service replies; readException throws if the service
                // reported an exception, before any result is read.
                remote.transact(1, request, response, 0);
                response.readException();
                // Reads the presence marker written by Stub case 1; zero means the service
                // returned null.
                if (response.readInt() != 0) {
                    // The cast is needed because CREATOR is declared without a type argument.
                    internalProfile = (InternalProfile) InternalProfile.CREATOR.createFromParcel(response);
                } else {
                    internalProfile = null;
                }
                return internalProfile;
            } finally {
                response.recycle();
                request.recycle();
            }
        }


        @Override
        public boolean isActive() throws RemoteException {
            Parcel request = Parcel.obtain();
            Parcel response = Parcel.obtain();
            boolean flag;
            try {
                request.writeInterfaceToken("com.transsion.tudcui.ext.ITudcStub");
                remote.transact(2, request, response, 0);
                response.readException();
                if (response.readInt() != 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                return flag;
            } finally {
                response.recycle();
                request.recycle();
            }
        }

        @Override
        public long getTaskId() throws RemoteException {
            Parcel request = Parcel.obtain();
            Parcel response = Parcel.obtain();
            long l;
            try {
                request.writeInterfaceToken("com.transsion.tudcui.ext.ITudcStub");
                remote.transact(3, request, response, 0);
                response.readException();
                // The long is copied out into l before finally recycles the parcel, then returned.
                l = response.readLong();
            } finally {
                response.recycle();
                request.recycle();
            }

            return l;
        }

        @Override
        public String getToken() throws RemoteException {
            Parcel request = Parcel.obtain();
            Parcel response = Parcel.obtain();
            String string;
            try {
                request.writeInterfaceToken("com.transsion.tudcui.ext.ITudcStub");
                remote.transact(4, request, response, 0);
                response.readException();
                string = response.readString();
            } finally {
                response.recycle();
                request.recycle();
            }

            return string;
        }

        @Override
        public void pause() throws RemoteException {
            Parcel request = Parcel.obtain();
            Parcel response = Parcel.obtain();
            try {
                request.writeInterfaceToken("com.transsion.tudcui.ext.ITudcStub");
                remote.transact(6, request, response, 0);
                response.readException();
            } finally {
                response.recycle();
                request.recycle();
            }
        }

        @Override
        public void resume() throws RemoteException {
            Parcel request = Parcel.obtain();
            Parcel response = Parcel.obtain();
            try {
                request.writeInterfaceToken("com.transsion.tudcui.ext.ITudcStub");
                remote.transact(7, request, response, 0);
                response.readException();
            } finally {
                response.recycle();
                request.recycle();
            }
        }

        @Override
        public void setEnabled(boolean enabled) throws RemoteException {
            Parcel request = Parcel.obtain();
            Parcel response = Parcel.obtain();
            try {
                request.writeInterfaceToken("com.transsion.tudcui.ext.ITudcStub");
                // Written as 1 or 0, which Stub case 5 turns back into a boolean with != 0.
                request.writeInt(enabled ? 1 : 0);
                remote.transact(5, request, response, 0);
                response.readException();
            } finally {
                response.recycle();
                request.recycle();
            }
        }

        @Override
        public void unregisterCallback(TaskCallback callback) throws RemoteException {
            Parcel request = Parcel.obtain();
            Parcel response = Parcel.obtain();
            try {
                request.writeInterfaceToken("com.transsion.tudcui.ext.ITudcStub");
                 // A null callback is sent as a null binder, so the service implementation
                 // receives null.
                 IBinder binder = callback != null ? callback.asBinder() : null;
                request.writeStrongBinder(binder);
                remote.transact(TRANSACTION_unregisterCallback, request, response, 0);
                response.readException();
            } finally {
                response.recycle();
                request.recycle();
            }
        }

        @Override
        public void registerCallback(TaskCallback callback) throws RemoteException {
            Parcel request = Parcel.obtain();
            Parcel response = Parcel.obtain();
            try {
                request.writeInterfaceToken("com.transsion.tudcui.ext.ITudcStub");
                 // Sends the callback's binder so the service can call actionPerformed back on it;
                 // a null callback is sent as null.
                 IBinder binder = callback != null ? callback.asBinder() : null;
                request.writeStrongBinder(binder);
                remote.transact(TRANSACTION_registerCallback, request, response, 0);
                response.readException();
            } finally {
                response.recycle();
                request.recycle();
            }
        }

        @Override
        public void stop() throws RemoteException {
            Parcel request = Parcel.obtain();
            Parcel response = Parcel.obtain();
            try {
                request.writeInterfaceToken("com.transsion.tudcui.ext.ITudcStub");
                remote.transact(8, request, response, 0);
                response.readException();
            } finally {
                response.recycle();
                request.recycle();
            }
        }
    }

    /**
     * The Proxy and the Stub switch both use these constants.
     */
    static final int TRANSACTION_registerCallback = 10;
    /**
     * The Stub case and the Proxy call for unregisterCallback must both use 9, and it must not
     * collide with codes 1 to 8 or 10.
     */
    static final int TRANSACTION_unregisterCallback = 9;
    
    }
}
