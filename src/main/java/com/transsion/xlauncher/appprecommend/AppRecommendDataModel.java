/*
 * Serves as the single data and decision point for app recommendations in folders.
 * loadRecommendApps returns immediately unless an online-config flag is set. Otherwise it hands
 * either cached promotion apps or the caller's previous list to a callback, then reports the shown
 * items when recommendations are open. The remaining methods combine the show mode setting ("0",
 * "1" or "2"), two first-click preference flags, the launcher's folder promotion setting and the
 * folder icon-ad config. From these they decide whether to show the entry, the settings item and
 * the guides, and which status events to send. The BaseDataModel overrides do nothing and return
 * null.
 */
package com.transsion.xlauncher.appprecommend;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.admob.icon.ads.config.IconAdScene;
import com.android.launcher3.LauncherAppState;
import com.bravotix.zeroscreen.base.BaseDataModel;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.data_report.ReporterConstants;
import com.bravotix.zeroscreen.util.ZsSpUtil;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.admedia.XLauncherOnlineConfig;
import com.transsion.xlauncher.jsonMapping.apprecommend_config.AppCacheHelper;
import com.transsion.xlauncher.jsonMapping.apprecommend_config.AppRecommendBean;
import com.transsion.xlauncher.jsonMapping.apprecommend_config.AppRecommendStarter;
import com.transsion.xlauncher.jsonMapping.apprecommend_config.attribution.AppAttributeHelper;

import icon.ads.controller.IconAdController;
import app.log.UtilLog;
import ads.analytics.AnalyticsDispatcher;
import app.net.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class AppRecommendDataModel extends BaseDataModel {
    /**
     * Created lazily by getInstance and holding the application context, never an Activity
     * context.
     */
    private static AppRecommendDataModel instance;
    private Context context;

    private AppRecommendDataModel(Context context) {
        this.context = context;
    }

    /**
     * Returns null if the first call passes a null context; once created, later calls ignore the
     * context argument.
     */
    public static AppRecommendDataModel getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new AppRecommendDataModel(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public <T> void connectServer(Context mContext, IDataCallBack<T> iDataCallBack) {

    }

    @Override
    public Object getData() {
        return null;
    }

    /**
     * Makes no callback at all when recommendations are disabled. It asks the cache for at most 4
     * apps from the "folder_promotion" scene.
     */
    public <T> void loadRecommendApps(IDataCallBack<T> callback, List<AppRecommendBean> oldHotApps, boolean openRecApp) {
        UtilLog.debug("AppReCommendDataModel connectServer()  starts");

        if (!isRecommendEnabled()) {
            return;
        }
        final int defaultApps = 4;
        List<AppRecommendBean> hotApps = AppCacheHelper.getCachedApps("folder_promotion", defaultApps);
        AppCacheHelper.logD("SCENE_CLOUDFOLDER AppRecommendBean： " + hotApps);
        // Cached apps are used only when there are at least three of them; otherwise the old list is reused
        if (hotApps.size() >= 3) {
            // Unchecked cast: the callback's T must accept a List of AppRecommendBean.
            callback.getDataSuccess((T) hotApps);
            reportHotApps(hotApps, openRecApp);
        } else {
            // Example: the cache yields 2 apps and oldHotApps holds 4, so the callback gets a new
            // list with those 4 and they are reported. With a null or empty old list, no callback
            // is made.
            if (oldHotApps != null && !oldHotApps.isEmpty()) {
                ((IDataCallBack) callback).getDataSuccess(new ArrayList<>(oldHotApps));
            }
            reportHotApps(oldHotApps, openRecApp);
        }
    }

    public boolean isRecommendEnabled() {
        return getSharedPrefs().getBoolean("folder_app_recommend_enable", false);
    }

    @Override
    public Object connectServer() {
        return null;
    }

    private SharedPreferences getSharedPrefs() {
        return XLauncherOnlineConfig.getPreferences(context);
    }

    /**
     * Sends nothing unless the list is non-empty and recommendations are open. It then sends one
     * show-list event and one item event per app with 1-based positions, for example 1, 2 and 3
     * for three apps.
     */
    private void reportHotApps(List<AppRecommendBean> hotApps, boolean openRecApp) {
        LauncherLog.d("reportAthena isOpened: " + openRecApp + " ,hotApps: " + hotApps);
        if (hotApps == null || hotApps.isEmpty()) {
            return;
        }

        if (!openRecApp) {
            return;
        }

        AppAttributeHelper.reportShowList("file_distribute", hotApps);
        for (int i = 0; i < hotApps.size(); i++) {
            AppAttributeHelper.reportItem(1, i + 1, "file_distribute", hotApps.get(i));
        }
    }

    /**
     * Uses getInstanceNoCreate, so it never creates launcher state. It falls back to "0" when the
     * state or its settings are not available yet.
     */
    public String getShowRecAppsMode() {
        LauncherAppState appState = LauncherAppState.getInstanceNoCreate();
        String mode = "0";
        if (appState != null && appState.getSettings() != null) {
            mode = appState.getSettings().folderRecAppsShowMode;
        }
        UtilLog.debug("AppReCommendDataModel getShowRecAppsMode mode=" + mode);
        return mode;
    }

    public boolean isShowModeTwo() {
        if ("2".equals(getShowRecAppsMode())) {
            return true;
        }
        return false;
    }

    public boolean isShowModeOne() {
        if ("1".equals(getShowRecAppsMode())) {
            return true;
        }
        return false;
    }

    /**
     * True only if the setting was clicked and the launcher flag is on; shouldReportClose requires
     * the flag off, so at most one of the two holds.
     */
    public boolean shouldReportOpen() {
        return isSettingFirstClicked() && isLauncherFlagOn();
    }

    public boolean shouldReportClose() {
        return isSettingFirstClicked() && !isLauncherFlagOn();
    }

    /**
     * The settings status event is always sent, followed by at most one of the manual open and
     * manual close events.
     */
    public void reportStatusEvents() {
        reportSettingStatus();
        reportManualOpen();
        reportManualClose();
    }

    private void reportManualClose() {
        if (shouldReportClose()) {
            Bundle params = new Bundle();
            AnalyticsDispatcher.reportAthenaEventWithId(ReporterConstants.TID, "rec_file_manual_close", params);
            UtilLog.debug("reportFolderAppsRecommendHandleClosed ()----> eventName:rec_file_manual_close");
        }
    }

    private void reportManualOpen() {
        if (shouldReportOpen()) {
            Bundle params = new Bundle();
            AnalyticsDispatcher.reportAthenaEventWithId(ReporterConstants.TID, "rec_file_manual_open", params);
            UtilLog.debug("reportFolderAppsRecommendHandleOPen ()----> eventName:rec_file_manual_open");
        }
    }

    private void reportSettingStatus() {
        Bundle params = new Bundle();
        params.putString("STATUS", isSettingFirstClicked() ? "yes" : "no");
        AnalyticsDispatcher.reportAthenaEventWithId(ReporterConstants.TID, "settingpage_file_status", params);
        UtilLog.debug("reportFolderAppsRecommendSettingClickStatus ()----> eventName:settingpage_file_status  STATUS:" + params.getString("STATUS"));
    }

    public boolean isGuideFirstClicked() {
        return ZsSpUtil.getBoolean("apps_recommend_guide_first_click", false);
    }

    /**
     * The mode 1 guide shows until either the settings item or the guide itself has been clicked;
     * the mode 2 guide depends only on the settings click.
     */
    public boolean shouldShowGuide() {
        return isShowModeOne() && !isSettingFirstClicked() && !isGuideFirstClicked();
    }

    public boolean shouldShowModeTwoGuide() {
        return isShowModeTwo() && !isSettingFirstClicked();
    }

    public boolean isSettingFirstClicked() {
        return ZsSpUtil.getBoolean("apps_recommend_setting_first_click", false);
    }

    /**
     * True whenever the folder icon-ad config is enabled. In mode "0" it is true only once the
     * setting was clicked, whatever the launcher flag. Other modes give true for "1" or "2" and
     * false for any other value.
     */
    public boolean isRecAppSettingShow() {
        UtilLog.debug("AppReCommendDataModelisRecAppSettingShow () starts");

        if (IconAdController.getInstance().isConfigEnabled(IconAdScene.folder.name())) {
            return true;
        }

        if (isModeZero()) {
            if (isSettingFirstClicked() && !isLauncherFlagOn()) {
                return true;
            } else if (isSettingFirstClicked() && isLauncherFlagOn()) {
                return true;
            }
        } else {
            return isShowModeOne() || isShowModeTwo();
        }
        return false;
    }

    /**
     * Unlike getShowRecAppsMode, this uses getInstance and dereferences the settings directly.
     */
    public boolean isLauncherFlagOn() {
        return LauncherAppState.getInstance().getSettings().folderPromotionBarEnabled;
    }

    /**
     * False whenever the folder icon-ad config is enabled. Modes "0" and "2" show the entry only
     * when the setting was clicked and the flag is on. Mode "1" hides it only when the setting was
     * clicked and the flag is off. Any other mode returns false.
     */
    public boolean shouldShowRecAppsEntry() {

        if (IconAdController.getInstance().isConfigEnabled(IconAdScene.folder.name())) {
            return false;
        }
        if (isModeZero() || isShowModeTwo()) {
            if (isSettingFirstClicked() && !isLauncherFlagOn()) {
                return false;
            } else if (isSettingFirstClicked() && isLauncherFlagOn()) {
                return true;
            }
        } else if (isShowModeOne()) {
            if (isSettingFirstClicked() && !isLauncherFlagOn()) {
                return false;
            } else if (isSettingFirstClicked() && isLauncherFlagOn()) {
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Cancels the HttpClient request registered under the fixed discovery endpoint address.
     */
    public void cancelRequest() {
        HttpClient.getInstance().cancel("https://ins.apps.example/instantApps/api/discovery/ab");
    }

    public boolean isModeZero() {
        if ("0".equals(getShowRecAppsMode())) {
            return true;
        }
        return false;
    }

    public void openRecommendedApp(AppRecommendBean bean) {
        AppRecommendStarter.start(bean);
    }
}
