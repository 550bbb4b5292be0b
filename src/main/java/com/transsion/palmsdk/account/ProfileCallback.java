/*
 * Stores the raw get-profile response under "account", replacing the cached profile; a failure is
 * only logged, so the old cache stays.
 */
package com.transsion.palmsdk.account;

import palm.client.log.PalmLog;
import palm.client.net.ResultCallback;

public class ProfileCallback implements ResultCallback {

    private final AccountOpsImpl impl;

    public ProfileCallback(AccountOpsImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        PalmLog.logger.d("callOpenApi errorCode = " + errorCode + ", errorMessage = " + errorMessage);
    }

    @Override
    public void onSuccess(Object data) {
        String result = (String) data;
        PalmLog.logger.d("callOpenApi onSuccess");
        if (XNManager.getStore(impl.manager) != null) {
            XNManager.getStore(impl.manager).storage.saveString("account", result);
        }
    }
}
