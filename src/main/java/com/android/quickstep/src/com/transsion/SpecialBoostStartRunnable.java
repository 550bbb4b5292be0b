package com.android.quickstep.src.com.transsion;

import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;

/**
 * Shared stateless instance. Each run starts boost scene 2, the scene SpecialBoostEndRunnable ends.
 */
public final class SpecialBoostStartRunnable implements Runnable {
    public static final SpecialBoostStartRunnable INSTANCE = new SpecialBoostStartRunnable();

    private SpecialBoostStartRunnable() {
    }
    @Override
    public final void run() {
        CpuBoostController controller = CpuBoostController.INSTANCE;
        FrameworkInvoker.boostSceneStart(2);
    }
}
