/*
 * Runnable singleton that, when run, passes the key "newsCardData" to ZsSpUtil.removeApplyProcess;
 * the private constructor keeps INSTANCE the only instance.
 */
package com.bravotix.zeroscreen.data_report;

import com.bravotix.zeroscreen.util.ZsSpUtil;

public final class ClearNewsCardDataTask implements Runnable {

    public static final ClearNewsCardDataTask INSTANCE = new ClearNewsCardDataTask();

    private ClearNewsCardDataTask() {
    }

    @Override
    public final void run() {
        ZsSpUtil.removeApplyProcess("newsCardData");
    }
}
