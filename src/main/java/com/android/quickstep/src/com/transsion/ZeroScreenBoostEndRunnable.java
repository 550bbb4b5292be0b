package com.android.quickstep.src.com.transsion;

import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;

/**
 * Shared stateless instance. Each run ends boost scene 0, the scene ZeroScreenBoostStartRunnable starts.
 */
public final class ZeroScreenBoostEndRunnable implements Runnable {
    public static final ZeroScreenBoostEndRunnable INSTANCE = new ZeroScreenBoostEndRunnable();

    private ZeroScreenBoostEndRunnable() {
    }
    @Override
    public final void run() {
        CpuBoostController controller = CpuBoostController.INSTANCE;
        FrameworkInvoker.boostSceneEnd(0);
    }
}
