/*
 * Runs the SDK start-up sequence once the client exists, pulling everything from the PalmIdClient
 * it was given. It prepares XNManager, calling init only when the client is not the full SDK,
 * reports the login state and tries a silent token refresh. If the user is logged in and the
 * parameters are enabled, it binds to the PalmID service only when that service's package matches
 * the linked package stored by PalmAccProvider. It then sends an "sdk_init" event carrying the
 * same login flag and refreshes the app config.
 */
package com.transsion.palmsdk;

import palm.auth.PalmAuthConnection;
import palm.auth.PalmAuthRefresher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.transsion.palmsdk.account.XNManager;
import analytics.EventTracker;
import push.gateway.PushHttpUtil;
import palm.client.account.AccountStore;
import palm.client.log.PalmLog;

/**
 * 初始化线程，获取当前是否登录(控件)
 */
public class InitTask implements Runnable {
    public final Context context;
    public final PalmIdClient palmId;

    public InitTask(PalmIdClient palmId, Context context) {
        this.palmId = palmId;
        this.context = context;
    }

    /**
     * 根据给定的功能参数对当前登录状态进行初始化
     */
    @Override
    public void run() {
        XNManager manager = XNManager.InstanceHolder.INSTANCE;
        PushHttpUtil.maxRetries = PalmIdClient.authParamOf(palmId).getLoginType();
        if (!PalmIdClient.isFullSdkOf(palmId)) {
            manager.init(PalmIdClient.authParamOf(palmId));
        }
        manager.onStateChanged(PalmIdClient.contextOf(palmId), PalmIdClient.authParamOf(palmId).getClientId(), PalmIdClient.authParamOf(palmId).getLoginType());
        //检测是否可以静默刷新

        PalmAuthRefresher refresher = PalmAuthRefresher.getInstance(PalmIdClient.contextOf(palmId));
        // The refresher must get the current parameters before refreshIfNeeded runs, so the
        // refresh uses this client's id and options.
        refresher.authParam = PalmIdClient.authParamOf(palmId);
        refresher.refreshIfNeeded(null, true);

        // 已登录时与关联的应用建立连接
        boolean isLoggedIn = manager.isLoggedIn(PalmIdClient.contextOf(palmId));
        if (isLoggedIn && PalmIdClient.authParamOf(palmId).isEnabled()) {
            String linkedPackage = AccountStore.getInstance(context).storage.loadString("linked_pkg");
            Intent palmIntent = PalmLog.findPalmIdIntent(context, true);
            PalmLog.logger.d("palm id intent = " + palmIntent + " linkedPkg = " + linkedPackage);
            // TextUtils.equals treats two nulls as equal, so if no linked package was ever stored
            // and the intent has a package, nothing is bound.
            if (palmIntent != null && TextUtils.equals(palmIntent.getPackage(), linkedPackage)) {
                PalmAuthConnection connection = new PalmAuthConnection(context, palmIntent, PalmIdClient.authParamOf(palmId), null);
                connection.loginMode = true;
                connection.bind();
                PalmIdClient.checkAccountHash(palmId, linkedPackage);
            }
        }
        Bundle data = new Bundle();
        data.putString("appid", PalmIdClient.authParamOf(palmId).getClientId());
        data.putString("version", "2.0.0.38");
        data.putBoolean("isLogged", isLoggedIn);
        EventTracker tracker = new EventTracker("sdk_init", 7710);
        tracker.withParams(data, null);
        tracker.send();
        PalmIdClient.refreshAppConfig(palmId);
    }
}
