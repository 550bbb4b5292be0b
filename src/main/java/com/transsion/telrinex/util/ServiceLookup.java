package com.transsion.telrinex.util;

import android.os.IBinder;
import android.os.ServiceManager;

/**
 * Looks up a system service binder by its registered name.
 */
public class ServiceLookup {

    /**
     * Returns null when no service is registered under that name.
     */
    public static IBinder getService(String name) {
        return ServiceManager.getService(name);
    }
}
