/*
 * Stand-in for the launcher-client library (com.google.android.libraries.launcherclient), which no
 * registry serves: the minus-one screen's analytics events, reported through the launcher.
 */
package com.google.android.libraries.launcherclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Bundle;

public interface ILauncherOverlayAthenaCallback extends IInterface {
    void postAthenaCountEvent(int eventid, String iname, String key, int c, int t) throws RemoteException;

    void postAthenaEvent(int eventId, String iname, Bundle bundle) throws RemoteException;

    void postEvent(String key, Bundle bundle) throws RemoteException;

    void setCurrentScreen(String key, String className) throws RemoteException;

    void setUserProperty(String key, String value) throws RemoteException;

    abstract class Stub extends Binder implements ILauncherOverlayAthenaCallback {
        private static final String DESCRIPTOR = "com.google.android.libraries.launcherclient.ILauncherOverlayAthenaCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILauncherOverlayAthenaCallback asInterface(IBinder binder) {
            return BinderBridge.asInterface(ILauncherOverlayAthenaCallback.class, DESCRIPTOR, binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return BinderBridge.onTransact(this, ILauncherOverlayAthenaCallback.class, DESCRIPTOR, code, data, reply)
                    || super.onTransact(code, data, reply, flags);
        }
    }
}
