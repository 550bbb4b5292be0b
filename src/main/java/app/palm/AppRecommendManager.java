/*
 * Process-wide coordinator for the recommendation scenes. It owns the config store and one list
 * object per scene type (0, 2 and 1), fetches the server config, and after every config outcome
 * asks each scene to refresh. Callers address a scene by type. obtainApps returns the caller's
 * items that match the filtered apps, reportExposure saves the last shown index, and onAppClick
 * counts clicks per package. That saved index feeds getAppList, so the next list starts just after
 * the last app shown.
 */
package app.palm;

import android.text.TextUtils;

import com.transsion.xlauncher.plam.bean.AppBean;
import com.transsion.xlauncher.plam.bean.ConfigBean;

import androidx.collection.LongSparseArray;

import ads.athena.Analytics;
import ads.loader.NetworkUtil;
import app.activeapp.ActiveAppCache;
import app.activeapp.ActiveAppUtil;
import app.activeapp.AppListBase;
import app.activeapp.AppRequestBase;
import app.activeapp.HomeAppList;
import app.activeapp.SearchScene;
import app.activeapp.ZeroScreenScene;
import app.systembar.AppContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRecommendManager {

    /**
     * Shared with the scene lists, which reach it through getInstance().getConfigStore().
     */
    private final ActiveAppCache configStore;

    /**
     * Keyed by scene type; filled once in the constructor and only read afterwards.
     */
    private final LongSparseArray<AppListBase> appListMap;
    
    public static AppRecommendManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The instance is created on the first getInstance call, and JVM class initialization makes
     * that happen once.
     */
    private static class SingletonHolder {
        private static final AppRecommendManager instance = new AppRecommendManager();
    }

    private void onConfigResult(int code , ConfigBean bean) {
        ActiveAppUtil.logMessage("status:" + code + " bean:" + bean);
        // Code 0 schedules a config retry and keeps the old config; any other code applies the
        // bean. Either way the result is reported and every scene refreshes.
        if (code == 0) {
            configStore.scheduleRetry();
        } else {
            configStore.applyConfigBean(bean);
        }
        configStore.reportConfigResponse(code);
        requestData();
    }

    private void applyOnlineSwitches(boolean az, boolean zs, boolean search) {
        // Type 0 follows "az", 2 follows "zs" and 1 follows "search"; each scene then refreshes
        // under the new switches.
        configStore.setConfigOpen(0, az);
        configStore.setConfigOpen(2, zs);
        configStore.setConfigOpen(1, search);
        requestData();
    }

    private AppRecommendManager() {
        this.configStore = ActiveAppCache.getInstance();
        this.appListMap = new LongSparseArray<>();

        // Keys must match each scene's getType; HomeAppList returns 0.
        this.appListMap.put(0L, HomeAppList.create());
        this.appListMap.put(2L, ZeroScreenScene.create());
        this.appListMap.put(1L, SearchScene.create());
    }

    private void requestData() {
        ActiveAppUtil.logMessage("Request Data.");
        ActiveAppUtil.forEachItem(this.appListMap, AppRequestBase::refresh);
    }

    public boolean onAppClick(int adGroup, String jsonString) {
        ActiveAppUtil.logMessage("appClick:" + jsonString);
        // The click count is incremented and saved before the app lookup, so it grows even when
        // the package is not in the list. isClickRequest, given the new count, decides whether
        // every scene requests again or this scene only reports leave. The result is whether the
        // deeplink opened.
        AppListBase base = this.appListMap.get(adGroup);
        if (base != null) {
            int count = this.configStore.getCount(jsonString);
            this.configStore.saveCount(jsonString, ++count);
            AppBean.App app = base.findApp(base.getAppListCopy(), jsonString);
            if (app == null) {
                return false;
            }
            if (app.isClickRequest(count)) {
                ActiveAppUtil.forEachItem(this.appListMap, AppRequestBase::requestOnEnter);
            } else {
                base.reportLeave();
            }
            return base.reportClick(app);
        }
        return false;
    }

    public void reportExposure(int adGroup, List<String> list) {
        AppListBase adList = this.appListMap.get(adGroup);
        if (adList != null) {
            int position = adList.reportExposure(list);
            // For example, a returned index of 2 is saved here, and the next getAppList asks for
            // position 3, so the list starts with the app after the last one shown.
            this.configStore.savePosition(adGroup, position);
        }
    }

    /**
     * Walks the filtered apps in rotated order. For each, takes the first caller item whose func
     * key equals its package, or reports block code 3 when none matches. Stops once maxCount items
     * are collected. An exception, for example from func, ends the scan and returns what was
     * gathered.
     */
    public <T> List<T> obtainApps(int adGroup, int maxCount, List<T> list, Function<T, String> func) {
        List<T> arrayList = new ArrayList<>();
        AppListBase adList = this.appListMap.get(adGroup);
        List<AppBean.App> appList = getAppList(adList, adGroup);
        if (appList.isEmpty()) {
            return arrayList;
        }
        try {
            for (AppBean.App app : appList) {
                boolean isFound = false;
                for (T item : list) {
                    if (TextUtils.equals(app.appPackage, func.apply(item))) {
                        arrayList.add(item);
                        isFound = true;
                        break;
                    }
                }
                if (!isFound && adList != null) {
                    adList.reportBlock("3");
                }
                if (arrayList.size() == maxCount) {
                    ActiveAppUtil.logMessage("obtainApps:" + arrayList);
                    return arrayList;
                }
            }
        } catch (Exception e) {
            ActiveAppUtil.logMessage("obtainApps:" + e);
        }
        ActiveAppUtil.logMessage("obtainApps:" + arrayList);
        return arrayList;
    }

    public List<AppBean.App> getAppList(AppListBase adList, int adGroup) {
        if (adList == null) {
            return Collections.emptyList();
        }
        // Adds 1 to the saved position. When that reaches the list size, getFilteredApps does not
        // rotate, so the list restarts from its first app.
        return adList.getFilteredApps(this.configStore.getPosition(adGroup) + 1);
    }

    public ActiveAppCache getConfigStore() {
        return this.configStore;
    }

    public void parseOnlineConfig(String jsonString) {
        ActiveAppUtil.logMessage("onlineConfig:" + jsonString);
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // optBoolean yields false for a missing or non-boolean key, so an absent switch closes
            // that scene. Malformed JSON is only logged.
            boolean az = jsonObject.optBoolean("az");
            boolean zs = jsonObject.optBoolean("zs");
            boolean search = jsonObject.optBoolean("search");
            NetworkUtil.post(() -> applyOnlineSwitches(az, zs, search));
        } catch (JSONException e) {
            ActiveAppUtil.logMessage("onlineConfig:" + e);
        }
    }

    public void requestConfig() {
        ActiveAppUtil.logMessage("Try to request.");
        // When isRequestExpired is false, or a config request is already pending, the scenes
        // refresh with the current config and block code 1 or 2 is reported. Offline counts as a
        // failed fetch: onConfigResult(0, null) schedules a retry and refreshes before block code
        // 3 is reported.
        if (this.configStore.isRequestExpired()) {
            if (this.configStore.isRequestPending()) {
                Analytics.EventBuilder builder = Analytics.newEventBuilder();
                builder.setCode("2");
                Analytics.report("config_request_palm_block", builder.build());
                requestData();
            } else if (!NetworkUtil.isNetworkConnected(AppContextHolder.getAppContext())) {
                onConfigResult(0, null);
                Analytics.EventBuilder builder = Analytics.newEventBuilder();
                builder.setCode("3");
                Analytics.report("config_request_palm_block", builder.build());
            } else {
                // Marked pending before sending, so a second call during the fetch takes the
                // pending branch.
                this.configStore.markRequestPending();
                ActiveAppUtil.logMessage("Request config.");
                ActiveAppUtil.request(ActiveAppUtil.getServerUrl("/restart/config"), ConfigBean.class, (code, result) -> {
                    onConfigResult(code, result);
                });
                Analytics.report("config_request_palm", Analytics.newEventBuilder().build());
            }
        } else {
            Analytics.EventBuilder builder = Analytics.newEventBuilder();
            builder.setCode("1");
            Analytics.report("config_request_palm_block", builder.build());
            requestData();
        }
    }
}
