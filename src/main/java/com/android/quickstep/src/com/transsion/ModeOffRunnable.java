package com.android.quickstep.src.com.transsion;

import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;

/**
 * Shared stateless instance. Each run starts boost scene 0, the scene ConfigOnRunnable ends.
 */
public final class ModeOffRunnable implements Runnable {
    public static final ModeOffRunnable INSTANCE = new ModeOffRunnable();

    private ModeOffRunnable() {
    }
    @Override
    public final void run() {
        CpuBoostController controller = CpuBoostController.INSTANCE;
        FrameworkInvoker.boostSceneStart(0);
    }
}
