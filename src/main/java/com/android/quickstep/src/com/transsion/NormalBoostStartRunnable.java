package com.android.quickstep.src.com.transsion;

import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;

/**
 * Shared stateless instance. Each run starts boost scene 1, the scene NormalBoostEndRunnable ends.
 */
public final class NormalBoostStartRunnable implements Runnable {
    public static final NormalBoostStartRunnable INSTANCE = new NormalBoostStartRunnable();

    private NormalBoostStartRunnable() {
    }
    @Override
    public final void run() {
        CpuBoostController controller = CpuBoostController.INSTANCE;
        FrameworkInvoker.boostSceneStart(1);
    }
}
