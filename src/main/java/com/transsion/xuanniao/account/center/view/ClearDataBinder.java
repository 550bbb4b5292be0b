/*
 * Empty SyncCallback implementation; its constructor takes a ClearDataActivity but stores nothing.
 */
package com.transsion.xuanniao.account.center.view;

import tech.belraria.lib.cloud.RemoteManager.SyncCallback;

public class ClearDataBinder implements SyncCallback {

    public ClearDataBinder(ClearDataActivity activity) {
    }
}
