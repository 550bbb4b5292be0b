/*
 * Marks the device key as applied once an apply-key request returns a result, so later SDK state
 * changes stop sending that request.
 */
package com.transsion.xuanniao.account.api;

import android.content.Context;

import com.transsion.xuanniao.account.comm.mvpbase.BaseData;

import app.net.client.ApiCallback;
import account.sdk.lib.core.common.key.AccountManager;

public class ApplyKeyCallback extends ApiCallback {

    public final Context context;

    /**
     * The first context goes to the base callback; appContext is kept separately and is the one
     * onResult passes to the account manager.
     */
    public ApplyKeyCallback(Context context, String url, Class dataClazz, Context appContext) {
        super(context, url, dataClazz);
        this.context = appContext;
    }

    @Override
    public void onResult(int taskId, Object serializable, String url) {
        BaseData base = (BaseData) serializable;
        AccountManager.Holder.INSTANCE.setKeyApplied(context, true);
    }

    @Override
    public void onRetry() {

    }
}
