package com.transsion.xlauncher.update;

import com.lzy.okgo.callback.StringCallback;
import com.transsion.launcher.Logger;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Takes the device's first activation time from the statistics server, {"data":{"activeTime":ms}},
 * keeps it and then asks for the update. The update is asked for even when the time could not be
 * had.
 */
class ActiveTimeCallback extends StringCallback {
    private final UpdateModel model;

    ActiveTimeCallback(UpdateModel model) {
        this.model = model;
    }

    @Override
    public void onSuccess(String result, Call call, Response response) {
        try {
            JSONObject data = new JSONObject(result).optJSONObject("data");
            long activeTime = data != null ? data.optLong("activeTime", 0) : 0;
            if (activeTime > 0) {
                model.getPreferences().edit()
                        .putLong("device_active_time", activeTime)
                        .putBoolean("active_time_dirty", false)
                        .apply();
            }
        } catch (Exception e) {
            Logger.logError("XUpdateModel--ActiveTimeCallback, e=" + e);
        }
        model.loadUpdateDataFromServer();
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        Logger.logError("XUpdateModel--ActiveTimeCallback--onError(), e=" + e);
        model.loadUpdateDataFromServer();
    }
}
