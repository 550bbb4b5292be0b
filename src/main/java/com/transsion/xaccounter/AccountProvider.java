/*
 * Hands out the one shared account service, building and initializing the PalmID-backed
 * implementation on first request.
 */
package com.transsion.xaccounter;

import app.launcher.util.AppHelper;

public class AccountProvider {

    private static boolean initialized;
    private static PalmIDAccount account;

    /**
     * Synchronized on the class, so concurrent first callers run initAccount only once; later
     * calls return the same object.
     */
    public static synchronized AccountService getAccount() {
        if (!initialized) {
            account = PalmIDAccount.getInstance();
            account.initAccount(AppHelper.getAppContext(),AppHelper.getAppContext().getPackageName());
            initialized = true;
        }
        return account;
    }
}
