/*
 * Receives download-task and action events sent over Binder and turns each transaction code into a
 * call on one of four abstract methods, which a subclass of the stub implements. Codes 1 to 3
 * unpack an optional task object and code 4 unpacks two strings. Code 5 is handled inside the stub
 * itself, which passes a switch value to the cloud-folder singleton on the main thread.
 */
package com.galviza.launcherlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.launcher3.util.AnalyticsLogger;
import com.android.launcher3.util.CloudFolderUtils;
import com.android.launcher3.util.MainThreadPoster;
import com.transsion.launcher.Logger;

import java.util.Objects;

public interface DispenseActionCallBack extends IInterface {
    /**
     * Because the constructor attaches this object under DESCRIPTOR, a same-process lookup on its
     * binder yields this object rather than a parcel-based proxy.
     */
    public static abstract class DispenseActionCallBackStub extends Binder implements DispenseActionCallBack {
        private static final String DESCRIPTOR = "com.galviza.launcherlib.IDispenseActionCallBack";

        public DispenseActionCallBackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            PalmStoreDownLoadTaskInfo palmStoreDownLoadTaskInfo;
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // The sender writes an int marker first. A 0 means the callback receives null;
                    // any other value means a task follows and is rebuilt through its CREATOR.
                    if (data.readInt() != 0) {
                        palmStoreDownLoadTaskInfo = PalmStoreDownLoadTaskInfo.CREATOR.createFromParcel(data);
                    } else {
                        palmStoreDownLoadTaskInfo = null;
                    }
                    onTaskAdded(palmStoreDownLoadTaskInfo);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        palmStoreDownLoadTaskInfo = PalmStoreDownLoadTaskInfo.CREATOR.createFromParcel(data);
                    } else {
                        palmStoreDownLoadTaskInfo = null;
                    }
                    onTaskUpdated(palmStoreDownLoadTaskInfo);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        palmStoreDownLoadTaskInfo = PalmStoreDownLoadTaskInfo.CREATOR.createFromParcel(data);
                    } else {
                        palmStoreDownLoadTaskInfo = null;
                    }
                    onTaskCancelled(palmStoreDownLoadTaskInfo);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    // The first string read becomes packageName and the second becomes action, so
                    // the sender must write them in that order.
                    onActionResult(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 5:
                    // Cloud folder switch change, handled locally on the main thread
                    data.enforceInterface(DESCRIPTOR);
                    final int switchType = data.readInt();
                    final CloudFolderUtils instance = CloudFolderUtils.getInstance();
                    // A null singleton throws NullPointerException here, before anything is
                    // written to the reply.
                    Objects.requireNonNull(instance);
                    Logger.logDebug("CloudFolderUtils ->>>  notifySwitchChange :"+switchType);
                    // The switch is acted on when the feature is enabled, or for switchType 2
                    // regardless of the flag; otherwise it is only logged.
                    if (CloudFolderUtils.isFeatureEnabled() || switchType == 2) {
                        AnalyticsLogger.logCloudFileTech(6, switchType, "0", "");
                        // The Binder thread only posts the work, so the reply goes back before
                        // handleSwitchChange has run.
                        MainThreadPoster.post(() -> instance.handleSwitchChange(switchType, false, false));
                    }
                    reply.writeNoException();
                    // The reply holds 1 whether or not the switch was acted on.
                    reply.writeInt(1);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes fall to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onActionResult(String packageName, String action) throws RemoteException;

    void onTaskAdded(PalmStoreDownLoadTaskInfo palmStoreDownLoadTaskInfo) throws RemoteException;

    void onTaskCancelled(PalmStoreDownLoadTaskInfo palmStoreDownLoadTaskInfo) throws RemoteException;

    void onTaskUpdated(PalmStoreDownLoadTaskInfo palmStoreDownLoadTaskInfo) throws RemoteException;
}
