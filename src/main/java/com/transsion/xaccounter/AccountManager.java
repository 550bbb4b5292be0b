/*
 * Keeps a single AccountManager, created on the first getInstance call, that exposes a
 * TudcAccountService. init must store a context before that first call, because the constructor
 * initializes the service only when appContext is already set.
 */
package com.transsion.xaccounter;

import android.annotation.SuppressLint;
import android.content.Context;

public class AccountManager {
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private AccountService service;

    private static class SingletonHolder {
        private static AccountManager INSTANCE = new AccountManager();
    }

    public static AccountManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static void init(Context context) {
        AccountManager.appContext = context;
    }

    private AccountManager() {
        service = new TudcAccountService();

        if (appContext != null) {
            service.init(appContext);
        }
    }

    public AccountService getService() {
        return service;
    }

}
