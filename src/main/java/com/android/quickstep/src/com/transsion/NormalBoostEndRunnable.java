package com.android.quickstep.src.com.transsion;

import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;

/**
 * Shared stateless instance. Each run ends boost scene 1, the scene NormalBoostStartRunnable starts.
 */
public final class NormalBoostEndRunnable implements Runnable {
    public static final NormalBoostEndRunnable INSTANCE = new NormalBoostEndRunnable();

    private NormalBoostEndRunnable() {
    }
    @Override
    public final void run() {
        CpuBoostController controller = CpuBoostController.INSTANCE;
        FrameworkInvoker.boostSceneEnd(1);
    }
}
