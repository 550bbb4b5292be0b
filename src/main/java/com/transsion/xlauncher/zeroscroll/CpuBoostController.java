package com.transsion.xlauncher.zeroscroll;

import com.bravotix.zeroscreen.main.FeaturesFixedConfig;

/**
 * The zero screen's CPU boost (FeaturesFixedConfig.CPUBoost): entering and leaving a boost are
 * the zero-screen pair of the launcher's boost controller.
 */
public class CpuBoostController implements FeaturesFixedConfig.CPUBoost.ICPUBoost {

    @Override
    public void entryCPUBoost() {
        com.android.quickstep.src.com.transsion.CpuBoostController.INSTANCE.boostStartForZeroScreen();
    }

    @Override
    public void exitCPUBoost() {
        com.android.quickstep.src.com.transsion.CpuBoostController.INSTANCE.boostEndForZeroScreen();
    }
}
