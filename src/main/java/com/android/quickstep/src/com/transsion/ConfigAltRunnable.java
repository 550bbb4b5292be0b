package com.android.quickstep.src.com.transsion;

import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;

/**
 * Shared stateless instance. Each run ends boost scene 1, the scene ModeAltRunnable starts.
 */
public final class ConfigAltRunnable implements Runnable {
    public static final ConfigAltRunnable INSTANCE = new ConfigAltRunnable();

    private ConfigAltRunnable() {
    }
    @Override
    public final void run() {
        CpuBoostController controller = CpuBoostController.INSTANCE;
        FrameworkInvoker.boostSceneEnd(1);
    }
}
