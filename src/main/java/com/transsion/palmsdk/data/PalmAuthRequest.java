/*
 * Represents one authorization call: a random id, the caller's PalmAuthParam, the binder callback
 * that receives the answer, and flags that steer AuthRequestManager. succeed, fail and cancel each
 * invoke the callback and log any callback error. Each then removes the request from the manager
 * it was registered with. The request can also be parcelled, with the callback passed as a binder
 * so another component can answer on it.
 */
package com.transsion.palmsdk.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import palm.auth.PalmAuthResponse;
import palm.client.log.PalmLog;

import com.transsion.palmsdk.PalmAuthParam;
import com.transsion.palmsdk.auth.AuthRequestManager;

public class PalmAuthRequest implements Parcelable {

    private final String requestId;
    private final PalmAuthParam authParam;
    private final PalmAuthResponse callback;
    private boolean silent = false;
    /**
     * Set by AuthRequestManager.register and null until then; ending an unregistered request
     * removes nothing.
     */
    private AuthRequestManager manager;

    private final boolean fromPrev;
    private boolean hostMode = false;

    public PalmAuthRequest(PalmAuthParam param, boolean fromPrev, PalmAuthResponse callback) {
        authParam = param;
        this.fromPrev = fromPrev;
        this.callback = callback;
        // Eight random characters from PalmLog.randomString; this is the key in the manager's map
        // and the value of the "auth_request" extra.
        this.requestId = PalmLog.randomString(8);
    }

    private void unregister() {
        if (manager != null) {
            manager.unregister(requestId);
        }
    }

    public PalmAuthParam getAuthParam() {
        return authParam;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isHostMode() {
        return hostMode;
    }

    public boolean isSilent() {
        return silent;
    }

    public void cancel() {
        try {
            if (callback != null) {
                callback.onCancel();
            }
        } catch (Exception e) {
            PalmLog.logger.e(Log.getStackTraceString(e));
        }
        unregister();
    }

    public void setManager(AuthRequestManager manager) {
        this.manager = manager;
    }

    /**
     * In host mode every code becomes 49999 and only the message is kept; for example, fail(40105,
     * "palm id not login") reports error_code 49999 with that message.
     */
    public void fail(int errorCode, String message) {
        try {
            if (this.hostMode) {
                errorCode = 49999;
            }
            if (callback != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("error_code", errorCode);
                bundle.putString("error_message", message);
                callback.onResult(bundle);
            }
        } catch (RemoteException e) {
            PalmLog.logger.e(Log.getStackTraceString(e));
        }
        // Unregistering runs even when the callback throws, so an ended request does not stay in
        // the map.
        unregister();
    }

    public void setHostMode(boolean hostMode) {
        this.hostMode = hostMode;
    }

    public void succeed(Bundle bundle) {
        try {
            if (callback != null) {
                callback.onResult(bundle);
            }
        } catch (Exception e) {
            PalmLog.logger.e(Log.getStackTraceString(e));
        }
        unregister();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.requestId);
        dest.writeInt(this.fromPrev ? 1 : 0);
        dest.writeInt(this.silent ? 1 : 0);
        dest.writeParcelable(this.authParam, flags);
        // The callback crosses as its binder; the Parcel constructor wraps it back with
        // asInterface.
        dest.writeStrongBinder(callback.asBinder());
        dest.writeInt(this.hostMode ? 1 : 0);
    }

    /**
     * Host-mode requests never take the prev-login path, whatever the param says.
     */
    public boolean isPrevAuth() {
        return !hostMode && authParam.isShowPrevLogin();
    }

    /**
     * Field order must match writeToParcel: id, fromPrev, silent, param, binder, hostMode.
     */
    public PalmAuthRequest(Parcel in) {
        this.requestId = in.readString();
        this.fromPrev = in.readInt() == 1;
        this.silent = in.readInt() == 1;
        this.authParam = in.readParcelable(PalmAuthParam.class.getClassLoader());
        this.callback = PalmAuthResponse.PalmAuthResponseStub.asInterface(in.readStrongBinder());
        this.hostMode = in.readInt() == 1;
    }

    public static final Creator<PalmAuthRequest> CREATOR = new Creator<PalmAuthRequest>() {
        public PalmAuthRequest createFromParcel(Parcel source) {
            return new PalmAuthRequest(source);
        }

        @Override
        public PalmAuthRequest[] newArray(int size) {
            return new PalmAuthRequest[size];
        }
    };
}
