package com.android.quickstep.src.com.transsion;

import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;

/**
 * Shared stateless instance. Each run ends boost scene 0, the scene ModeOffRunnable starts.
 */
public final class ConfigOnRunnable implements Runnable {
    public static final ConfigOnRunnable INSTANCE = new ConfigOnRunnable();

    private ConfigOnRunnable() {
    }
    @Override
    public final void run() {
        CpuBoostController controller = CpuBoostController.INSTANCE;
        FrameworkInvoker.boostSceneEnd(0);
    }
}
