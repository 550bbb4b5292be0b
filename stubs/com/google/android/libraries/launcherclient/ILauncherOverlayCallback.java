/*
 * Stand-in for the launcher-client library (com.google.android.libraries.launcherclient), which no
 * registry serves: what the minus-one screen calls back on the launcher.
 */
package com.google.android.libraries.launcherclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.content.Intent;
import android.graphics.Rect;
import java.util.List;

public interface ILauncherOverlayCallback extends IInterface {
    void overlayScrollChanged(float progress) throws RemoteException;

    void overlayStatusChanged(int status) throws RemoteException;

    void overlayWindowAttached() throws RemoteException;

    void updateViewLayout(boolean isUpdate) throws RemoteException;

    void startSearchActivityInLauncher() throws RemoteException;

    boolean needShowZsGdpr() throws RemoteException;

    void zsGdprAgree() throws RemoteException;

    void zsGdprDisAgree() throws RemoteException;

    void updateMemoryPercentFromZeroScreen(float percent) throws RemoteException;

    void setLauncherGaoSiBg() throws RemoteException;

    void startActivityInLauncher(Intent intent) throws RemoteException;

    void onEnterOverlay() throws RemoteException;

    void onExitOverlay() throws RemoteException;

    void startLauncherScrollAnim(float percent, int duration, long systemTime, boolean hide) throws RemoteException;

    void startOverlayScroll() throws RemoteException;

    boolean hasSharpNewsWidget() throws RemoteException;

    List<RecentAppInfo> getRecentAppsData() throws RemoteException;

    void addSharpNewsWidget() throws RemoteException;

    boolean isInMultiMode() throws RemoteException;

    float getMemoryRate() throws RemoteException;

    Rect getInsets() throws RemoteException;

    abstract class Stub extends Binder implements ILauncherOverlayCallback {
        private static final String DESCRIPTOR = "com.google.android.libraries.launcherclient.ILauncherOverlayCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILauncherOverlayCallback asInterface(IBinder binder) {
            return BinderBridge.asInterface(ILauncherOverlayCallback.class, DESCRIPTOR, binder);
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
            return BinderBridge.onTransact(this, ILauncherOverlayCallback.class, DESCRIPTOR, code, data, reply)
                    || super.onTransact(code, data, reply, flags);
        }
    }
}
