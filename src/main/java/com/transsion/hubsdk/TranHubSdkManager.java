package com.transsion.hubsdk;

import android.content.Context;

/**
 * Entry of the platform SDK: init keeps the application context its managers work with.
 */
public class TranHubSdkManager {

    private static final TranHubSdkManager INSTANCE = new TranHubSdkManager();
    private static volatile Context context;

    public static TranHubSdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The context given to init, or null before it. */
    public static Context getContext() {
        return context;
    }
}
