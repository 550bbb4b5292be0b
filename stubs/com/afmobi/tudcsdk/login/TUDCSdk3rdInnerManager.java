/*
 * Stand-in for the TUDC sign-in SDK (stubs/com/afmobi/tudcsdk), which no registry serves: its
 * third-party (Google, Facebook) sign-in. Sign-in services are not rebuilt: no third-party sign-in
 * is started here, so an activity result has no sign-in waiting for it and is left alone.
 */
package com.afmobi.tudcsdk.login;

import android.content.Intent;

public class TUDCSdk3rdInnerManager {
    private static final TUDCSdk3rdInnerManager MANAGER = new TUDCSdk3rdInnerManager();

    public static TUDCSdk3rdInnerManager getManager() {
        return MANAGER;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
