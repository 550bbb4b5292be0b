package com.android.quickstep.src.com.transsion;

import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;

/**
 * Shared stateless instance. Each run starts boost scene 1, the scene ConfigAltRunnable ends.
 */
public final class ModeAltRunnable implements Runnable {
    public static final ModeAltRunnable INSTANCE = new ModeAltRunnable();

    private ModeAltRunnable() {
    }
    @Override
    public final void run() {
        CpuBoostController controller = CpuBoostController.INSTANCE;
        FrameworkInvoker.boostSceneStart(1);
    }
}
