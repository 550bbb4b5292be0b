/*
 * Account listener that only keeps a reference to its ClearDataActivity; it overrides no listener
 * methods.
 */
package com.transsion.xuanniao.account.center.view;

import app.account.profile.AccountHolder;

public class ClearDataCallback implements AccountHolder.AccountListener {
    public final ClearDataActivity activity;

    public ClearDataCallback(ClearDataActivity activity) {
        this.activity = activity;
    }

}
