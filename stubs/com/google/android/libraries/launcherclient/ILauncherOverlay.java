/*
 * Stand-in for the launcher-client library (com.google.android.libraries.launcherclient), which no
 * registry serves: what the launcher calls on the minus-one screen's service (the binder that
 * OverlayScreenService returns).
 */
package com.google.android.libraries.launcherclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

public interface ILauncherOverlay extends IInterface {
    void setActivityState(int activityState) throws RemoteException;

    void windowAttached2(Bundle bundle, ILauncherOverlayCallback callbacks) throws RemoteException;

    void windowAttached(WindowManager.LayoutParams layoutParams, ILauncherOverlayCallback callbacks, ILauncherOverlayAthenaCallback athenaCallback, int version, int realTop, int realRight, int width) throws RemoteException;

    void windowDetached(boolean changingConfigurations) throws RemoteException;

    void onMultiWindowModeChanged(boolean inMultiWindowMode) throws RemoteException;

    void startScroll() throws RemoteException;

    void setZLogEnableAndDebug(boolean enable, boolean debug) throws RemoteException;

    int getZsPid() throws RemoteException;

    void onTimeChange() throws RemoteException;

    void onScroll(float progress) throws RemoteException;

    void endScroll(float finalProgress) throws RemoteException;

    boolean startSearch(byte[] config, Bundle extras) throws RemoteException;

    void onActivityResult(int requestCode, int resultCode, Intent data) throws RemoteException;

    void onDestroy() throws RemoteException;

    void requestVoiceDetection(boolean start) throws RemoteException;

    boolean isVoiceDetectionRunning() throws RemoteException;

    void onPause() throws RemoteException;

    void onResume() throws RemoteException;

    boolean isOverlayResumed() throws RemoteException;

    String getVoiceSearchLanguage() throws RemoteException;

    boolean hasOverlayContent() throws RemoteException;

    void onStart() throws RemoteException;

    void onStop() throws RemoteException;

    void unusedMethod() throws RemoteException;

    void requestNews() throws RemoteException;

    void hideOverlay(int fromArg) throws RemoteException;

    void bindAllApplications() throws RemoteException;

    void onSystemBarDarkModeChanged(boolean darkMode) throws RemoteException;

    boolean isNewsEmpty() throws RemoteException;

    String getLauncherGaoSiBgPath() throws RemoteException;

    void onThemeResUpdated() throws RemoteException;

    void updateMemoryPercentFromLauncher(float percent) throws RemoteException;

    void cancelDialog() throws RemoteException;

    void showOverlay(int fromArg) throws RemoteException;

    boolean isGdprDialogShowing() throws RemoteException;

    boolean isInZeroScreenOverlay() throws RemoteException;

    void loadAppData() throws RemoteException;

    boolean cancelGdprDialog() throws RemoteException;

    abstract class Stub extends Binder implements ILauncherOverlay {
        private static final String DESCRIPTOR = "com.google.android.libraries.launcherclient.ILauncherOverlay";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILauncherOverlay asInterface(IBinder binder) {
            return BinderBridge.asInterface(ILauncherOverlay.class, DESCRIPTOR, binder);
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
            return BinderBridge.onTransact(this, ILauncherOverlay.class, DESCRIPTOR, code, data, reply)
                    || super.onTransact(code, data, reply, flags);
        }
    }
}
