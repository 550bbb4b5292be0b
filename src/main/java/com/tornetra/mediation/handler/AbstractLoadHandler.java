/*
 * Holds per-load state for handlers: the request body and an optional timer. release clears the
 * body and then stops the timer. The setters are final, so subclasses cannot change how this state
 * is stored.
 */
package com.tornetra.mediation.handler;

import com.cloud.hisavana.sdk.common.util.SdkLogger;
import com.cloud.hisavana.sdk.common.util.RunTimer;
import com.tornetra.common.bean.TAdRequestBody;
import com.tornetra.common.interfacz.Iad;

public abstract class AbstractLoadHandler<T extends Iad> {
    protected TAdRequestBody requestBody;

    public final void setRequestBody(TAdRequestBody requestBody) {
        this.requestBody = requestBody;
    }

    /**
     * 和load相关的定时任务
     */
    protected RunTimer timer;

    public final void setTimer(RunTimer timer) {
        this.timer = timer;
    }

    public void release() {
        this.requestBody = null;
        stopTimer();
    }

    public void stopTimer() {
        if (timer != null) {
            SdkLogger.getInstance().info("LoadHandler", "stop timer");
            timer.stop();
            // Clearing the reference makes a second stopTimer or release call do nothing.
            timer = null;
        }
    }


}
