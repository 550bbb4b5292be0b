package com.android.quickstep.src.com.transsion;

import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;

/**
 * Shared stateless instance. Each run ends boost scene 2, the scene SpecialBoostStartRunnable starts.
 */
public final class SpecialBoostEndRunnable implements Runnable {
    public static final SpecialBoostEndRunnable INSTANCE = new SpecialBoostEndRunnable();

    private SpecialBoostEndRunnable() {
    }
    @Override
    public final void run() {
        CpuBoostController controller = CpuBoostController.INSTANCE;
        FrameworkInvoker.boostSceneEnd(2);
    }
}
