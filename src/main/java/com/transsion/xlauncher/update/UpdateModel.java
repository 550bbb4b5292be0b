/*
 * Decides when to ask a server for an app update, fetches and stores the update description, and
 * preloads its cover image. checkUpdate() is the entry point: once the request interval has passed
 * and the device is online, it either reports the device active time first or calls
 * loadUpdateDataFromServer(); otherwise it falls back to the copy kept in preferences. Each server
 * outcome handled in loadUpdateDataFromServer() ends in finishRequest(), which stamps
 * last_request_time and restarts the wait. The in-memory updateInfo, the cover flags and one
 * preferences file are shared by all methods, and getUpdateInfo() loads lazily before callers read
 * or consume the reminder limit.
 */
package com.transsion.xlauncher.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.transsion.launcher.Logger;

import analytics.BundleBuilder;
import analytics.AthenaTracker;
import app.launcher.common.LauncherUtils;
import app.systembar.DeviceUtils;
import app.launcher.util.ItelUtils;
import app.net.http.HttpClient;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

public class UpdateModel {
    private Gson gson;
    private Context context;
    private UpdateData updateInfo;
    /**
     * True while a request is in flight. checkUpdate() and loadUpdateDataFromServer() set it, and
     * finishRequest() clears it, so a second checkUpdate() during a request is logged as result
     * "0" instead of starting another one.
     */
    boolean requesting;
    /**
     * Static, so every instance shares one budget of cover download attempts. saveToLocal() resets
     * it to 3, each failed load subtracts one, and preloadCover() stops trying once it drops below
     * 1.
     */
    private static int mReTryCount = 3;
    /**
     * coverLoading keeps a second Glide request from starting while one is pending; coverReady
     * stops reloading after a success until new data resets it.
     */
    private boolean coverLoading;
    private boolean coverReady;

    UpdateModel(Context context) {
        this.context = context;
        gson = new Gson();
        getPreferences();
    }

    void checkUpdate() {
        boolean shouldRequest = false;
        // The wait is request_interval days in milliseconds: with interval 1 it is 86,400,000 ms,
        // with 3 it is 259,200,000 ms. Because last_request_time defaults to 0, the first check on
        // a device is always due.
        boolean shouldUpdate = System.currentTimeMillis() - getPreferences().getLong("last_request_time", 0) > 86400000L * getPreferences().getInt("request_interval", 1);
        if (shouldUpdate) {
            // A due check that cannot run still posts result "0" and then, because shouldRequest
            // stays false, shows the locally stored data.
            if (!LauncherUtils.isNetworkConnected(context) || requesting) {
                BundleBuilder builder = BundleBuilder.create();
                builder.putResult("0");
                AthenaTracker.postEvent(1034, "upgrade_reminder_chk",
                        builder.getBundle());
            } else {
                shouldRequest = true;
            }
        }

        if (shouldRequest) {
            requesting = true;
            final long activeMillis = getPreferences().getLong("device_active_time", 0);
            // The dirty flag defaults to true, so a device that never stored it reports its active
            // time before the first update request.
            final boolean activeTimeDirty = getPreferences().getBoolean("active_time_dirty", true);
            // The device active time has to be reported before update data can be requested.
            if (activeMillis == 0 || activeTimeDirty) {
                String url;
                // The key appended to the active-time URL is the IMEI below Android O (API 26) and
                // the advertising id from O on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    url = getPreferences().getString("active_server_url", "http://stats.example/bigdata/active") + "?key=" + DeviceUtils.getImei();
                } else {
                    url = getPreferences().getString("active_server_url", "http://stats.example/bigdata/active") + "?key=" + DeviceUtils.getGaid();
                }
                PostRequest request = new PostRequest(url);
                // requesting stays true here; this branch does not clear it, so clearing it is
                // left to ActiveTimeCallback or to a later finishRequest().
                request.execute(new ActiveTimeCallback(this));
            } else {
                loadUpdateDataFromServer();
            }
        } else {
            loadFromLocal();
        }
    }


    void loadUpdateDataFromServer() {
        requesting = true;
        // Test mode switches to a fixed test endpoint and installs the bundled update.crt
        // certificate on the shared HttpClient before posting. Opening that asset can throw, which
        // lands in the outer catch below.
        boolean isTestMode = LauncherUtils.getBooleanPref(context, "settings_update_test", false);
        String url = null;
        try {
            if (isTestMode) {
                url = "https://test.update.example:2443/appUpgrade/api/getLatestApkInfo";
                HttpClient.getInstance().setCertificates(context.getAssets().open("update.crt"));
            } else {
                url = getPreferences().getString("update_server_url", "https://update.example/appUpgrade/api/getLatestApkInfo");
            }

            PostRequest request = new PostRequest(url);
            // The request body is the JSON form of UpdateRequest, carrying the stored device
            // active time (0 if none was saved).
            UpdateRequest updateRequest = new UpdateRequest(context, getPreferences().getLong("device_active_time", 0));
            request.jsonBody(gson.toJson(updateRequest));
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String result, Call call, Response response) {
                    try {
                        UpdateResponse updateResponse = gson.fromJson(result, UpdateResponse.class);
                        // An empty body makes Gson return null; it is logged as result "3" and
                        // still reaches finishRequest() through the finally block.
                        if (updateResponse == null) {
                            BundleBuilder builder = BundleBuilder.create();
                            builder.putResult("3");
                            AthenaTracker.postEvent(1034, "upgrade_reminder_chk",
                                    builder.getBundle());
                            Logger.logError("XUpdateModel--loadUpdateDataFromServer()--onSuccess(), response=null..");
                            return;
                        }

                        // Result codes: 200 saves the new data, 201 means no update and wipes the
                        // stored data, 500 logs a failure. Any other status posts no event,
                        // changes no data and only runs finishRequest().
                        switch (updateResponse.status) {
                            case 200 : {
                                AthenaTracker.postRawEvent("MUpgradeReceive", null);
                                BundleBuilder builder = BundleBuilder.create();
                                builder.putResult("200");
                                AthenaTracker.postEvent(1034, "upgrade_reminder_chk",
                                        builder.getBundle());
                                saveToLocal(UpdateData.fromResponse(context, updateResponse));
                                break;
                            }
                            case 201 : {
                                BundleBuilder builder = BundleBuilder.create();
                                builder.putResult("2");
                                AthenaTracker.postEvent(1034, "upgrade_reminder_chk",
                                        builder.getBundle());
                                Logger.logDebug("XUpdateModel--loadUpdateDataFromServer()--onSuccess(), status=201, no update, clear cache.");

                                // The server's updateCycle becomes the new request interval in
                                // days; a missing config or a value of 0 or less falls back to 1.
                                clearCache(updateResponse.config != null && updateResponse.config.updateCycle > 0 ?
                                        updateResponse.config.updateCycle : 1);
                                break;
                            }
                            case 500 : {
                                BundleBuilder builder = BundleBuilder.create();
                                builder.putResult("3");
                                AthenaTracker.postEvent(1034, "upgrade_reminder_chk",
                                        builder.getBundle());
                                Logger.logError("XUpdateModel--loadUpdateDataFromServer()--onSuccess(), status=500, failed.");
                                break;
                            }
                        }
                    } catch (Exception e) {
                        BundleBuilder builder = BundleBuilder.create();
                        builder.putResult("3");
                        AthenaTracker.postEvent(1034, "upgrade_reminder_chk",
                                builder.getBundle());
                        Logger.logError("XUpdateModel--loadUpdateDataFromServer()--onSuccess(), e=" + e);
                    } finally {
                        // finishRequest() runs for success, for failure and for parse exceptions
                        // alike, so any answer, even a failed one, delays the next request by a
                        // full interval.
                        finishRequest();
                    }

                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    BundleBuilder builder = BundleBuilder.create();
                    builder.putResult("1");
                    AthenaTracker.postEvent(1034, "upgrade_reminder_chk",
                            builder.getBundle());
                    Logger.logError("XUpdateModel--loadUpdateDataFromServer()--onError(), e=" + e);
                    // A transport error also stamps last_request_time, so the device waits a whole
                    // interval before retrying instead of retrying at once.
                    finishRequest();
                    LauncherUtils.closeResponse(response);
                }
            });
        } catch (Exception e) {
            BundleBuilder builder = BundleBuilder.create();
            builder.putResult("1");
            AthenaTracker.postEvent(1034, "upgrade_reminder_chk",
                    builder.getBundle());
            Logger.logError("XUpdateModel--loadUpdateDataFromServer(), e=" + e);
            finishRequest();
        }
    }

    /**
     * All persisted update state (data fields, timestamps, interval, active time) lives in this
     * one preferences file named launcher_update_data.
     */
    final SharedPreferences getPreferences() {
        return ItelUtils.getDirectBootSp(context, "launcher_update_data");
    }

    private void loadFromLocal() {
        // Stored data is read at most once per instance; later refreshes arrive only through
        // saveToLocal() or clearCache().
        if (updateInfo != null) {
            return;
        }
        UpdateData updateData = new UpdateData();
        SharedPreferences preferences = getPreferences();
        updateData.downloadUrl = preferences.getString("link", "");
        updateData.coverUrl = preferences.getString("cover_url", "");
        updateData.title = preferences.getString("title", "");
        updateData.setDesc(preferences.getString("desc", ""));
        updateData.versionName = preferences.getString("version_name", "");
        updateData.versionCode = preferences.getInt("version_code", -1);
        updateData.reminderLevel = preferences.getInt("reminder_level", -1);
        updateData.reminderLimit = preferences.getInt("reminder_limit", -1);
        // Missing values default to empty strings and -1, so a device with no stored data gets a
        // reminderLimit of -1 and shouldPrompt() returns false.
        updateData.updateInterval = preferences.getInt("request_interval", 0);
        updateInfo = updateData;
        coverReady = false;
        preloadCover();
    }

    private void saveToLocal(UpdateData updateData) {
        Logger.logDebug("XUpdateModel--saveToLocal(), data" + updateData);
        // The in-memory copy is replaced and the cover preload started before the preferences are
        // written; apply() writes asynchronously, so a reader that goes through updateInfo sees
        // the new data at once.
        updateInfo = updateData;
        coverReady = false;
        // New data earns a fresh budget of three cover download attempts even if the previous
        // cover used them up.
        mReTryCount = 3;
        preloadCover();
         getPreferences().edit().putString("link", updateData.downloadUrl)
                 .putString("cover_url", updateData.coverUrl).
                 putString("title", updateData.title).putString("desc", updateData.getDesc())
                 .putString("version_name", updateData.versionName)
                 .putInt("version_code", updateData.versionCode)
                 .putInt("reminder_level", updateData.reminderLevel)
                 .putInt("reminder_limit", updateData.reminderLimit)
                 .putInt("request_interval", updateData.updateInterval).apply();
    }

    /**
     * Overwrites every stored field with the defaults of a fresh UpdateData, so a later
     * loadFromLocal() rebuilds an empty update. last_prompt_time is reset to 0, so the 24-hour gap
     * in shouldPrompt() does not hold back the next real update.
     */
    private void clearCache(int updateInterval) {
        UpdateData updateData = new UpdateData();
        updateInfo = updateData;
        getPreferences().edit().putString("link", updateData.downloadUrl)
                .putString("cover_url", updateData.coverUrl).
                putString("title", updateData.title).putString("desc", updateData.getDesc())
                .putString("version_name", updateData.versionName)
                .putInt("version_code", updateData.versionCode)
                .putInt("reminder_level", updateData.reminderLevel)
                .putInt("reminder_limit", updateData.reminderLimit)
                .putLong("last_prompt_time", 0)
                .putInt("request_interval", updateInterval).apply();
    }

    private void preloadCover() {
        // Loads only when idle, not yet successful, with at least one attempt left and a non-empty
        // cover URL. Because getUpdateInfo() calls it every time, each read retries after a
        // failure until the budget runs out.
        if (!coverLoading && !coverReady && mReTryCount >= 1 && updateInfo != null && !TextUtils.isEmpty(updateInfo.coverUrl)) {
            coverLoading = true;
            Glide.with(context.getApplicationContext()).load(updateInfo.coverUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget() {

                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                    coverReady = true;
                    coverLoading = false;
                    // The flag is also copied onto the data object, so holders of updateInfo can
                    // tell whether the cover can be shown.
                    updateInfo.coverReady = true;
                    AthenaTracker.postRawEvent("MUpgradeReady", null);
                    Logger.logDebug("XUpdateModel--preloadCover()--onResourceReady()");
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // Example: starting at 3, three failed loads leave 0 and preloadCover() makes
                    // no more attempts until saveToLocal() resets the count.
                    mReTryCount--;
                    Logger.logDebug("XUpdateModel--preloadCover()--onLoadFailed()--reTryCount=" + mReTryCount);
                    coverReady = false;
                    coverLoading = false;
                    updateInfo.coverReady = false;

                }

                @Override
                public void onStop() {
                    super.onStop();
                    // A stopped request is cleared and coverLoading released without touching the
                    // retry count, so the next getUpdateInfo() can start it again.
                    coverLoading = false;
                    Glide.with(context).clear(this);
                }
            });
        }
    }

    private void finishRequest() {
        requesting = false;
        // This timestamp is the only input of the interval check in checkUpdate().
        getPreferences().edit().putLong("last_request_time", System.currentTimeMillis()).apply();
    }

    void consumeLimit() {
        // Goes through getUpdateInfo() so the data is loaded from preferences first if needed.
        // Each prompt lowers the limit by one in memory and on disk and records the prompt time,
        // e.g. 3 becomes 2; at 0 nothing is consumed.
        if (getUpdateInfo().reminderLimit > 0) {
            getPreferences().edit().putInt("reminder_limit", --updateInfo.reminderLimit)
                    .putLong("last_prompt_time", System.currentTimeMillis()).apply();
            Logger.logDebug("XUpdateModel----consumeLimit(), reminderLimit=" + updateInfo.reminderLimit);
        }
    }

    /**
     * Lazy accessor: loads stored data on first use, and on every call retries the cover preload,
     * which returns at once when loading, ready or out of attempts.
     */
    public UpdateData getUpdateInfo() {
        if (updateInfo == null) {
            loadFromLocal();
        }
        preloadCover();
        return updateInfo;
    }

    /**
     * Reads updateInfo directly, so it expects the data to be loaded already, e.g. by
     * getUpdateInfo() or checkUpdate(). A prompt needs a remaining limit above 0 and more than 24
     * hours (86,400,000 ms) since the last one.
     */
    boolean shouldPrompt() {
        boolean shouldPrompt1 = updateInfo.reminderLimit > 0;
        return shouldPrompt1 && (System.currentTimeMillis() - getPreferences().getLong("last_prompt_time", 0)) > 86400000;
    }


}
