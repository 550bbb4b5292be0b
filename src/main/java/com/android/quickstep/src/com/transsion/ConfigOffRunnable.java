package com.android.quickstep.src.com.transsion;

import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;

/**
 * Shared stateless instance. Each run ends boost scene 2, the scene ModeOnRunnable starts.
 */
public final class ConfigOffRunnable implements Runnable {
    public static final ConfigOffRunnable INSTANCE = new ConfigOffRunnable();

    private ConfigOffRunnable() {
    }
    @Override
    public final void run() {
        CpuBoostController controller = CpuBoostController.INSTANCE;
        FrameworkInvoker.boostSceneEnd(2);
    }
}
