/*
 * Keeps one recommendation scene's app list in memory. The list is loaded from the persisted store
 * on a loader thread at construction and replaced whenever AppRequestBase delivers a response
 * through onDataLoaded. Writes go through setAppList and reads through getAppListCopy, both locked
 * on the list, so callers always get a snapshot. getFilteredApps hands out that snapshot rotated
 * to a start position, with failing entries removed. reportExposure and reportClick send analytics
 * events and tracking requests.
 */
package app.activeapp;

import android.os.Bundle;
import android.text.TextUtils;

import com.transsion.xlauncher.jsonMapping.apprecommend_config.attribution.GPLinkReport;
import com.transsion.xlauncher.plam.bean.AppBean;

import ads.athena.Analytics;
import ads.loader.NetworkUtil;
import app.palm.AppRecommendManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class AppListBase extends AppRequestBase {

    /**
     * Filled by the loader thread and read by callers; only touched inside synchronized blocks on
     * itself, and never reassigned, so it also serves as the lock.
     */
    private final List<AppBean.App> appList;

    /**
     * Stores the 1-based position on the app before queuing show tracking; a null app, from a
     * package not in the list, is skipped.
     */
    private void reportShow(AppBean.App app, int index) {
        if (app != null) {
            ActiveAppUtil.logMessage("appShow:" + app.appPackage + " position=" + index);
            app.lastAppShowPosition = index;
            reportShowAsync(app);
        }
    }

    /**
     * Clears and refills under one lock so a concurrent getAppListCopy never sees a half-filled
     * list.
     */
    private void setAppList(List<AppBean.App> appList) {
        synchronized (this.appList) {
            this.appList.clear();
            this.appList.addAll(appList);
        }
    }

    private void loadInitialData() {
        int type = getType();
        List<AppBean.App> list = new ArrayList<>();
        NetworkUtil.runOnLoaderThread(() -> loadLocalData(type, list));
    }

    private boolean isValidPackage(String packageName) {
        return !TextUtils.isEmpty(packageName) && !TextUtils.equals("PLACEHOLDER", packageName);
    }

    /**
     * Keeps only AppBean.App entries that pass isAppBeanAppLegal. If anything was dropped, the
     * store is rewritten with the survivors, or the key removed when none survive; for example,
     * stored [legal A, illegal B] saves and publishes [A]. A missing or empty stored bean leaves
     * the in-memory list untouched.
     */
    private void loadLocalData(int type, List<AppBean.App> list) {
        AppBean bean = ActiveAppUtil.fromJson(AppRecommendManager.getInstance().getConfigStore().getData(type), AppBean.class);
        ActiveAppUtil.logMessage("initData pre:" + bean);
        if (bean != null && !NetworkUtil.isCollectionEmpty(bean.data)) {
            boolean changed = false;
            for (Object item : bean.data) {
                if (item instanceof AppBean.App) {
                    AppBean.App app = (AppBean.App) item;
                    if (app.isAppBeanAppLegal()) {
                        list.add(app);
                        continue;
                    }
                }
                changed = true;
            }
            if (changed) {
                if (list.isEmpty()) {
                    AppRecommendManager.getInstance().getConfigStore().removeData(getType());
                } else {
                    AppBean newBean = new AppBean();
                    newBean.data = list;
                    AppRecommendManager.getInstance().getConfigStore().saveData(type, ActiveAppUtil.toJson(newBean));
                }
            }
            ActiveAppUtil.logMessage("initData after:" + list);
            setAppList(list);
        }
    }

    /**
     * Joins ids and packages in list order with commas; for example, two apps give "id1,id2" and
     * "pkgA,pkgB", sent with the count in one event.
     */
    private void reportAdItems(List<AppBean.App> list) {
        StringBuilder idBuilder = new StringBuilder();
        StringBuilder nameBuilder = new StringBuilder();
        GPLinkReport.forEachWithLast(list, (item, isLast) -> {
            idBuilder.append(GPLinkReport.nullIfEmpty(item.materialId));
            nameBuilder.append(GPLinkReport.nullIfEmpty(item.appPackage));
            if (!isLast) {
                idBuilder.append(",");
                nameBuilder.append(",");
            }
        });
        Analytics.EventBuilder builder = Analytics.newEventBuilder();
        builder.setCount(list.size());
        builder.setSceneName(ActiveAppUtil.getSceneName(getType()));
        Bundle bundle = builder.build();
        bundle.putString("itemid_array", idBuilder.toString());
        bundle.putString("itemname_array", nameBuilder.toString());
        Analytics.report("ad_ex_palm", bundle);
    }


    /**
     * The return value is only whether openDeeplink succeeded; tracking and the analytics event
     * are sent first either way.
     */
    public boolean reportClick(AppBean.App app) {
        reportClickAsync(app);
        Analytics.EventBuilder builder = Analytics.newEventBuilder();
        builder.setSceneName(ActiveAppUtil.getSceneName(getType()));
        builder.setItemId(app.materialId);
        builder.setItemName(app.appPackage);
        Analytics.report("ad_cl_palm", builder.build());
        return ActiveAppUtil.openDeeplink(app);
    }

    /**
     * Blank or placeholder names are skipped but still advance the 1-based position. currentApp is
     * overwritten for every valid name, so the result is the snapshot index of the app matched by
     * the last valid name, or 0 when that name had no match. For example, names [x, b] against
     * snapshot [a, b, c] show b at position 2 and return 1.
     */
    public int reportExposure(List<String> list) {
        List<AppBean.App> appsCopy = getAppListCopy();
        List<AppBean.App> showList = new ArrayList<>();
        int size = list.size();
        int index = 0;
        int lastShowIndex = 0;
        AppBean.App currentApp = null;
        while (index < size) {
            String packageName = list.get(index);
            if (isValidPackage(packageName)) {
                currentApp = findApp(appsCopy, packageName);
                reportShow(currentApp, index + 1);
                if (currentApp != null) {
                    showList.add(currentApp);
                }
            }
            index++;
        }
        if (!showList.isEmpty()) {
            reportAdItems(showList);
        }
        if (currentApp != null) {
            lastShowIndex = appsCopy.indexOf(currentApp);
        }
        return lastShowIndex;
    }

    /**
     * jsonString is compared with appPackage; returns the first match or null.
     */
    public AppBean.App findApp(List<AppBean.App> adList, String jsonString) {
        for (AppBean.App app : adList) {
            if (TextUtils.equals(app.appPackage, jsonString)) {
                return app;
            }
        }
        return null;
    }

    public List<AppBean.App> getAppListCopy() {
        synchronized (this.appList) {
            return new ArrayList<>(this.appList);
        }
    }

    /**
     * A closed scene gets an empty list. Rotation applies only when position is below size: with
     * size 5 and position 3 the order becomes 3,4,0,1,2. Each entry is then removed at its first
     * failing check, reporting block code "1" (not legal), "2" (in grey time) or "3" (not hit
     * target).
     */
    public List<AppBean.App> getFilteredApps(int position) {
        if (!isOpen()) {
            return Collections.emptyList();
        }
        List<AppBean.App> adList = getAppListCopy();
        int size = adList.size();
        if (size == 0) {
            return adList;
        }
        // 从给定位置开始轮换列表顺序
        if (position < size) {
            List<AppBean.App> subList = adList.subList(position, size);
            subList.addAll(adList.subList(0, position));
            adList = subList;
        }
        Iterator<AppBean.App> iterator = adList.iterator();
        while (iterator.hasNext()) {
            AppBean.App next = iterator.next();
            if (!next.isAppBeanAppLegal()) {
                reportBlock("1");
                iterator.remove();
            } else if (next.isInGreyTime()) {
                reportBlock("2");
                iterator.remove();
            } else if (!next.isHitTarget()) {
                reportBlock("3");
                iterator.remove();
            }
        }
        return adList;
    }

    @Override
    protected void onDataLoaded(List<AppBean.App> list, String requestId) {
        if (!NetworkUtil.isCollectionEmpty(list)) {
            List<String> packageNames = new ArrayList<>(list.size());
            Iterator<AppBean.App> iterator = list.iterator();
            while (iterator.hasNext()) {
                AppBean.App app = iterator.next();
                app.setAppBeanAppEndTime();
                if (!app.isAppBeanAppLegal() || packageNames.contains(app.appPackage)) {
                    iterator.remove();
                } else {
                    packageNames.add(app.appPackage);
                    app.setRequestId(requestId);
                }
            }
            if (list.size() > 0) {
                setAppList(list);
                int type = getType();
                AppBean bean = new AppBean();
                bean.data = list;
                NetworkUtil.runOnLoaderThread(() -> {
                    AppRecommendManager.getInstance().getConfigStore().saveData(type, ActiveAppUtil.toJson(bean));
                });
                return;
            }
        }
        setAppList(Collections.emptyList());
        AppRecommendManager.getInstance().getConfigStore().removeData(getType());
    }

    public void reportBlock(String code) {
        Analytics.EventBuilder builder = Analytics.newEventBuilder();
        builder.setCode(code);
        builder.setSceneName(ActiveAppUtil.getSceneName(getType()));
        Analytics.report("ad_ex_palm_block", builder.build());
    }

    /**
     * loadInitialData calls the subclass's getType during construction, so getType must not depend
     * on subclass fields.
     */
    public AppListBase() {
        this.appList = new ArrayList<>();
        loadInitialData();
    }
}
