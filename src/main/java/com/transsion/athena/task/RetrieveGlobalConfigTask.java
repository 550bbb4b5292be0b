/*
 * Fetches the global configuration and reacts to the result code: on new data it applies it
 * through AthenaManager, schedules the next fetch one period ahead and posts the callback; on
 * not-modified it only reschedules; on any other code it counts a retry. Every path then calls
 * AthenaManager.refresh() on the worker thread.
 */
package com.transsion.athena.task;

import android.os.Handler;

import androidx.annotation.NonNull;

import app.common.Utils;

import com.transsion.athena.config.ConfigKeys;
import com.transsion.athena.config.ReportConfig;
import com.transsion.athena.manager.AthenaManager;
import com.transsion.athena.core.ConfigCallback;
import com.transsion.athena.utils.AthenaLog;

public class RetrieveGlobalConfigTask extends AthenaTask {

    private final ReportConfig config;
    private final ConfigCallback callback;

    /**
     * The handler must be non-null because execute posts to it on success; config supplies
     * version, period and retry state, and callback may be null.
     */
    public RetrieveGlobalConfigTask(@NonNull Handler handler, ReportConfig config, ConfigCallback callback) {
        super(handler);
        this.config = config;
        this.callback = callback;
    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    @Override
    protected void execute() {
        // The stored config version is sent with the request; a code of 1 is handled below as an
        // unchanged config.
        ConfigResult<String> result = ConfigFetcher.fetch(ConfigKeys.getGlobalUrl(),
                "",
                config.getVersion());
        if (result.code == -1 && Utils.isEmpty(config.getPathBytes())) {
            String openId = ConfigKeys.openId;
        }
        switch (result.code) {
            case 0:
                String globalConfig = result.value;
                AthenaLog.info("<-- globalConfig:%s", globalConfig);
                AthenaManager.getInstance().applyGlobalConfig(globalConfig);
                // The period is added to the current time, e.g. a period of 3600000 ms puts the
                // next plan one hour from now.
                config.resetNextPlanTime(System.currentTimeMillis() + config.getPeriod());
                //notify
                handler.postAtFrontOfQueue(() -> {
                    if (callback != null) {
                        callback.onResult(0, false);
                    }
                });
                break;
            case 1:
                AthenaLog.info("<-- globalConfig:%s", "NOT_MODIFIED");
                config.resetNextPlanTime(System.currentTimeMillis() + config.getPeriod());
                break;
            default:
                // No reschedule on failure, so the next plan time keeps its old value and only the
                // retry count grows.
                config.setRetryCount(config.getRetryCount() + 1);
                break;
        }
        // Runs for every result code, failures included.
        AthenaManager.getInstance().refresh();
    }

    @Override
    protected String getTaskType() {
        return "Retrieve-Global-Config";
    }
}
