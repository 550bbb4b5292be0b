/*
 * Adapts Wi-Fi P2P operations from the SDK interface onto the platform WifiP2pManager. The
 * constructor captures the SDK context and builds the extension helper that setWifiP2pChannels
 * delegates to. deletePersistentGroup calls the platform method reflectively by name through
 * TranDoorMan. The inner listener classes wrap SDK-facing callbacks so the extension can report
 * channel loss, success and failure back to the caller.
 */
package com.transsion.hubsdk.aosp.net.wifi;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pManager;

import com.transsion.hubsdk.TranHubSdkManager;
import com.transsion.hubsdk.api.net.wifi.TranWifiP2pManager;
import com.transsion.hubsdk.common.reflect.TranDoorMan;
import com.transsion.hubsdk.interfaces.net.wifi.ITranWifiP2pManagerAdapter;

public class TranAospWifiP2pManager implements ITranWifiP2pManagerAdapter {
    private static final String TAG = "TranAospWifiP2pManager";

    private Context mContext;
    private TranAospWifiP2pManagerExt mWifiP2pExt;

    public TranAospWifiP2pManager(){
        // The context is read once here and also handed to the extension helper, so both share it
        // for this instance's lifetime.
        mContext = TranHubSdkManager.getContext();
        mWifiP2pExt = new TranAospWifiP2pManagerExt(mContext);
    }

    @Override
    public void deletePersistentGroup(WifiP2pManager.Channel c, int netId, WifiP2pManager.ActionListener listener) {
        // Fetched on every call; a null service makes manager.getClass() throw
        // NullPointerException.
        final WifiP2pManager manager = (WifiP2pManager) mContext.getSystemService(
                Context.WIFI_P2P_SERVICE);
        // Integer.TYPE matches the primitive int parameter; Integer.class would not find the
        // method.
        TranDoorMan.invokeMethod(TranDoorMan.getMethod(manager.getClass(), "deletePersistentGroup",
                WifiP2pManager.Channel.class, Integer.TYPE,
                WifiP2pManager.ActionListener.class),
                manager, c, netId, listener);
    }

    @Override
    public void setWifiP2pChannels(int lc, int oc, TranWifiP2pManager.TranChannelListener listener, TranWifiP2pManager.TranActionListener actionListener) {
        // A null SDK listener is passed on as null rather than wrapped.
        TranAospChannelListener tranChannelListener = null;
        if (listener != null) {
            tranChannelListener = new TranAospChannelListener(listener);
        }

        TranAospActionListener tranActionListener = null;
        if (actionListener != null) {
            tranActionListener = new TranAospActionListener(actionListener);
        }
        mWifiP2pExt.setWifiP2pChannels(lc, oc, tranChannelListener, tranActionListener);
    }

    public class TranAospChannelListener implements TranAospWifiP2pManagerExt.TranChannelListener {
        TranWifiP2pManager.TranChannelListener mChannelListener = null;

        public TranAospChannelListener(TranWifiP2pManager.TranChannelListener listener) {
            mChannelListener = listener;
        }

        @Override
        public void onChannelDisconnected() {
            // Guards against a null delegate, so callbacks are silently dropped if none was
            // supplied.
            if(mChannelListener != null) {
                mChannelListener.onChannelDisconnected();
            }
        }
    }

    public class TranAospActionListener implements TranAospWifiP2pManagerExt.TranActionListener {
        TranWifiP2pManager.TranActionListener mTranActionListener = null;

        public TranAospActionListener(TranWifiP2pManager.TranActionListener listener) {
            mTranActionListener = listener;
        }

        @Override
        public void onFailure(int reason) {
            // The platform failure reason code is forwarded unchanged.
            if(mTranActionListener != null) {
                mTranActionListener.onFailure(reason);
            }
        }

        @Override
        public void onSuccess() {
            if (mTranActionListener != null) {
                mTranActionListener.onSuccess();
            }
        }
    }
}
