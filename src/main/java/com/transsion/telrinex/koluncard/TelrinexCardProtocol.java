/*
 * Parcelable wrapper around an ICardProtocol interface for protocol URLs, type, version and
 * accepted or enabled states, both global and per package number. Each method forwards one call
 * and, when it throws RemoteException, logs it and returns a fallback: null for URLs, -1 for type
 * and version, false for booleans. Parceling writes only the interface's binder, and the Parcel
 * constructor wraps it again with Stub.asInterface.
 */
package com.transsion.telrinex.koluncard;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

public class TelrinexCardProtocol implements Parcelable {

    private static final String TAG = "TelrinexCardProtocol";
    /**
     * Must not be null: every method dereferences it, and only RemoteException is caught.
     */
    private final ICardProtocol mCardProtocol;
    public static final String KEY_PROTOCOL_URL = "key_protocol_url";
    public static final String KEY_PROTOCOL_VIEW = "key_protocol_view_which";

    public interface ProtocolView {
        int PRIVACY_POLICY = 1;
        int USER_PROTOCOL = 2;
    }

    /**
     * INVALID is also what getProtocolType returns when the remote call fails.
     */
    public interface ProtocolType{
        int NORMAL = 1;
        int UPDATE = 2;
        int INVALID = -1;
    }

    public TelrinexCardProtocol(ICardProtocol cardProtocol) {
        mCardProtocol = cardProtocol;
    }

    public String getPrivacyPolicyUrl() {
        String privacyUrl = null;
        try {
            privacyUrl = mCardProtocol.getPrivacyPolicyUrl();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to invoke getPrivacyPolicyUrl e: " + e);
        }
        return privacyUrl;
    }

    public int getProtocolType() {
        int type = ProtocolType.INVALID;
        try {
            type = mCardProtocol.getProtocolType();
            Log.d(TAG,"getProtocolType: " + type);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to invoke getProtocolType e: " + e);
        }
        return type;
    }

    public int getProtocolVersion() {
        // -1 is returned only when the remote call throws RemoteException; otherwise the service's
        // value is passed through unchanged.
        int version = -1;
        try {
            version = mCardProtocol.getProtocolVersion();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to invoke getProtocolVersion e: " + e);
        }
        return version;
    }

    public String getUserProtocolUrl() {
        String protocolUrl = null;
        try {
            protocolUrl = mCardProtocol.getUserProtocolUrl();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to invoke getUserProtocolUrl e: " + e);
        }
        return protocolUrl;
    }

    /**
     * @return true if service protocol already accept, false else
     */
    public boolean isProtocolAccept() {
        boolean accept = false;
        try {
            accept = mCardProtocol.isProtocolAccept();
            Log.d(TAG,"isProtocolAccept: " + accept);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to invoke isProtocolAccept, service is disconnected e:"  + e);
        }
        return accept;
    }

    public boolean isProtocolConstraintCard(int whichPackage) {
        boolean isValid = false;

        try {
            isValid = mCardProtocol.isProtocolConstraintCard(whichPackage);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to invoke getUserProtocolUrl e: " + e);
        }
        return isValid;
    }

    /**
     * @return true if agree privacy protocol by whichPackage
     */
    public boolean isProtocolEnable(int whichPackage) {
        boolean enable = false;
        try {
            enable = mCardProtocol.isProtocolEnable(whichPackage);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to invoke isProtocolEnable e: " + e);
        }
        return enable;
    }

    /**
     * Toggles the protocol state of {@code whichPackage}.
     * @return the service's result, false if the service could not be reached
     */
    public boolean toggleCardProtocol(int whichPackage, boolean protocolStatus) {
        boolean isValid = false;
        try {
            isValid = mCardProtocol.toggleCardProtocol(whichPackage, protocolStatus);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to invoke toggleCardProtocol e: " + e);
        }
        return isValid;
    }

    public void toggleProtocol(boolean accept) {
        try {
            mCardProtocol.toggleProtocol(accept);
        } catch (RemoteException | SecurityException e) {
            Log.e(TAG, "Failed to invoke toggleProtocol e: " + e);
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the binder is written, so the receiving side reaches the same remote object rather
        // than a copy of any state.
        dest.writeStrongBinder(mCardProtocol.asBinder());
    }

    /**
     * Parcel uses this creator to rebuild instances, and it delegates to the Parcel constructor
     * below.
     */
    public static final Creator<TelrinexCardProtocol> CREATOR = new Creator<TelrinexCardProtocol>() {
        @Override
        public TelrinexCardProtocol createFromParcel(Parcel in) {
            return new TelrinexCardProtocol(in);
        }

        @Override
        public TelrinexCardProtocol[] newArray(int size) {
            return new TelrinexCardProtocol[size];
        }
    };

    public TelrinexCardProtocol(Parcel dest) {
        // Mirrors writeToParcel: the one strong binder written there is read back and wrapped as
        // an ICardProtocol.
        mCardProtocol = ICardProtocol.Stub.asInterface(dest.readStrongBinder());
    }
}
