/*
 * Turns system broadcasts into overlay and ZeroScreenConfigCallback actions. A home-key press
 * refreshes the overlay window and sends a home broadcast scoped to this package. A recent-apps
 * press starts the hide animation. Connectivity changes show or remove the no-network views,
 * screen-off triggers news reporting, and a remove-news intent forwards its parsed payload. The
 * constructor registers the instance with the given Context, so creating it is enough to start
 * receiving.
 */
package com.bravotix.zeroscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import app.remoteconfig.OverlayHostProxy;
import app.launcher.common.LauncherUtils;
import com.alibaba.fastjson.JSON;
import com.bravotix.zeroscreen.bean.RemoveNewsBean;
import com.bravotix.zeroscreen.callback.ZeroScreenConfigCallback;
import com.bravotix.zeroscreen.main.HostProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxyImpl;
import com.bravotix.zeroscreen.util.ZLog;

public class HomeKeyEventReceiver extends BroadcastReceiver {
    public static final String TAG = "HomeKeyEventReceiver";
    String SYSTEM_DIALOG_REASON_KEY = "reason";
    String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    String SYSTEM_DIALOG_REASON_RECENT_KEY = "recentapps";
    String HOME_ACTION = "transsion.zeroscreen.broadcast.home";
    String REMOVE_NEW_ACTION = "com.welrovan.action.remove.news";
    String TRAN_DATA = "transData";
    private Context mContext;
    private ZeroScreenConfigCallback mZeroScreenConfigCallback;

    /**
     * The callback may be null; every branch that uses it checks for null first.
     */
    public HomeKeyEventReceiver(Context context, ZeroScreenConfigCallback zeroScreenConfigCallback) {
        mContext = context;
        mZeroScreenConfigCallback = zeroScreenConfigCallback;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(REMOVE_NEW_ACTION);
        intentFilter.addAction(Intent.ACTION_USER_UNLOCKED);
        mContext.registerReceiver(this, intentFilter);
    }

    /**
     * Does nothing unless the static sZeroScreenManager is set and its host proxy is an
     * OverlayHostProxy.
     */
    private void hideOverlayFromHomeKey() {
        ZeroScreenProxy instance = ZeroScreenProxyImpl.sZeroScreenManager;
        if (instance != null) {
            HostProxy hostProxy = instance.getHostProxyImpl();
            if (hostProxy instanceof OverlayHostProxy) {
                ((OverlayHostProxy)hostProxy).refreshWindow();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ZLog.d(TAG, "onReceive" + intent);
        // All dispatch is inside one try, so an exception in any branch, such as malformed
        // remove-news JSON, is logged instead of leaving onReceive. The checks are separate ifs,
        // but an action matches at most one, so the early returns skip nothing else.
        try {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                ZLog.d(TAG, "onReceive reason = " + reason);
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    //表示按了home键,程序到了后台
                    hideOverlayFromHomeKey();
                    Intent homeBroadcast = new Intent();
                    // setPackage limits delivery of the home broadcast to receivers in this app.
                    homeBroadcast.setPackage(context.getPackageName());
                    homeBroadcast.setAction("transsion.zeroscreen.broadcast.home");
                    context.sendBroadcast(homeBroadcast);

                } else if (SYSTEM_DIALOG_REASON_RECENT_KEY.equals(reason)) {
                    //表示长按home键,显示最近使用的程序列表
                    if (mZeroScreenConfigCallback != null) {
                        mZeroScreenConfigCallback.startHideOverlayAnim();
                    }
                }
            }
            if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (mZeroScreenConfigCallback == null) {
                    return;
                }
                // Connectivity is checked on the application context rather than the broadcast's
                // context.
                if (!LauncherUtils.isNetworkConnected(mContext.getApplicationContext())) {
                    ZLog.d("ZeroScreenTAG", "showNoNetWorkView");
                    mZeroScreenConfigCallback.showNoNetWorkView();
                    mZeroScreenConfigCallback.showOpenNetWork();
                } else {
                    ZLog.d("ZeroScreenTAG", "removeNoNetWorkView");
                    mZeroScreenConfigCallback.removeNoNetWorkView();
                    mZeroScreenConfigCallback.removeOpenNetWork();
                }
            }
            if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                if (mZeroScreenConfigCallback == null) {
                    return;
                }
                mZeroScreenConfigCallback.reportNewsToALiCloud();
            }

            if (TextUtils.equals(action, REMOVE_NEW_ACTION)) {
                // The transData JSON is parsed into RemoveNewsBean, and its type and args are
                // forwarded. Any exception from parsing or field access is caught below and
                // logged.
                String transData = intent.getStringExtra(TRAN_DATA);
                RemoveNewsBean removeNewsBean = JSON.parseObject(transData, RemoveNewsBean.class);
                if (mZeroScreenConfigCallback == null) {
                    return;
                }
                mZeroScreenConfigCallback.removePushNews(removeNewsBean.type, removeNewsBean.args);
            }
        } catch (Exception e) {
            ZLog.e(TAG,"Exception: " + e);
        }
    }
}
