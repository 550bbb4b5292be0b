package com.android.quickstep.src.com.transsion;

import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;

/**
 * Shared stateless instance. Each run starts boost scene 2, the scene ConfigOffRunnable ends.
 */
public final class ModeOnRunnable implements Runnable {
    public static final ModeOnRunnable INSTANCE = new ModeOnRunnable();

    private ModeOnRunnable() {
    }
    @Override
    public final void run() {
        CpuBoostController controller = CpuBoostController.INSTANCE;
        FrameworkInvoker.boostSceneStart(2);
    }
}
