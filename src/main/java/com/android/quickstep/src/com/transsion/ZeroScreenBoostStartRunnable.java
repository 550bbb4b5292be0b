package com.android.quickstep.src.com.transsion;

import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;

/**
 * Shared stateless instance. Each run starts boost scene 0, the scene ZeroScreenBoostEndRunnable ends.
 */
public final class ZeroScreenBoostStartRunnable implements Runnable {
    public static final ZeroScreenBoostStartRunnable INSTANCE = new ZeroScreenBoostStartRunnable();

    private ZeroScreenBoostStartRunnable() {
    }
    @Override
    public final void run() {
        CpuBoostController controller = CpuBoostController.INSTANCE;
        FrameworkInvoker.boostSceneStart(0);
    }
}
