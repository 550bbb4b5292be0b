/*
 * Lazily creates one shared TransConfig on first request and returns that same instance on every
 * later call.
 */
package com.galviza.transsdk.manager;

import com.galviza.transsdk.service.TransConfig;

import e.k.a.a.a_2;

public class TransConfigManager {
    public static volatile TransConfig transConfig;

    public static TransConfig getTransConfig() {
        if (transConfig == null) {
            synchronized (TransConfigManager.class) {
                // A second null check inside the lock stops two racing threads from each creating
                // an instance, and volatile makes the assigned instance visible to other threads.
                if (transConfig == null) {
                    transConfig = new a_2();
                }
            }
        }
        return transConfig;
    }

}
