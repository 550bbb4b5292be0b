/*
 * Stand-in for the vendor's TUDC sign-in SDK (not served; its sign-in service is not rebuilt):
 * set-up and the settings the app gives it. The accounts live in TUDCSdkInnerManager, in this
 * process.
 */
package com.afmobi.tudcsdk;

import android.content.Context;

import com.afmobi.tudcsdk.login.model.listener.TudcInnerListener;

public class Tudcsdk {

    private static Context applicationContext;
    private static boolean debugModel;
    private static boolean shareTgtByAuthorize;
    private static String channelId;

    public static void setDebugModel(boolean debug) {
        debugModel = debug;
    }

    public static void setToShareTgtByAuthorize(boolean share) {
        shareTgtByAuthorize = share;
    }

    public static void setChannelId(String id) {
        channelId = id;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static void sdkInitialize(Context context, TudcInnerListener.InitListener listener) {
        applicationContext = context.getApplicationContext();
        if (listener != null) {
            listener.onInitSuccess();
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
