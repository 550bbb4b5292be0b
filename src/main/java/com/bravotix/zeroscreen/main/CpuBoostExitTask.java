/*
 * Stateless singleton task that clears the delayed-exit flag on FeaturesFixedConfig.CPUBoost and
 * then calls exitCPUBoost; the private constructor keeps INSTANCE as the only instance.
 */
package com.bravotix.zeroscreen.main;

public final class CpuBoostExitTask implements Runnable {
    public static final CpuBoostExitTask INSTANCE = new CpuBoostExitTask();

    @Override
    public final void run() {
        FeaturesFixedConfig.CPUBoost.DELAY_EXIT_CPU_BOOST_REFS = false;
        FeaturesFixedConfig.CPUBoost.exitCPUBoost();
    }

    private CpuBoostExitTask() {
    }
}
