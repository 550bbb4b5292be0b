/*
 * Keeps the split-screen pair shortcuts shown in a panel as two lists reached through one combined
 * position: history pairs first, then stored pairs. initGroupData empties the stored list and runs
 * loadGroupsInBackground on a background executor. That method reads history pairs from
 * device-protected preferences and stored pairs from a content provider, then hands both to
 * applyInitialGroups on the main executor. updateGroupData rechecks each pair's disabled and
 * split-support state. updateHistoryGroupData rebuilds up to two history pairs from a cache of
 * recent pairs and a running list, saves them, and swaps them in on the main executor. Changes
 * reach the callback, which is cast to SplitShortCutHolderView whenever it is non-null.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.transition.l;

import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.util.BackgroundExecutor;
import com.android.quickstep.src.com.android.quickstep.util.SplitGroupData;
import com.android.quickstep.src.com.android.quickstep.util.SplitUtils;
import com.android.quickstep.src.com.android.quickstep.views.SplitShortCutHolderView;
import com.android.quickstep.src.com.transsion.RecentAnalytics;
import com.android.systemui.shared.system.PackageManagerWrapper;

import app.launcher.util.device.config.DeviceFeatures;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * 数据管理类
 */
public class SplitPairManager {
    // 快捷分屏组合，最多20个
    private ArrayList<SplitGroupData> groupData = new ArrayList<>();
    // 最近历史使用的快捷分屏组合，最多保存2个
    private ArrayList<SplitGroupData> historyGroupData = new ArrayList<>();
    // 历史的快捷分屏组合，最多缓存20个
    private ArrayList<SplitGroupData> historyGroupDataCache = new ArrayList<>();

    // 记录打开一对任务的时候，回到最近多任务之前所有的快捷分屏组合
    private ArrayList<SplitGroupData> runningGroupData = new ArrayList<>();

    /**
     * Profile used by every disabled-package check in createGroupData and refreshGroupStates; it
     * is taken once, when the manager is built.
     */
    private final UserHandleCompat userHandle = UserHandleCompat.myUserHandle();

    Context context;
    /**
     * Every notification casts this to SplitShortCutHolderView, so a non-null listener passed in
     * has to be that view; null turns notifications off.
     */
    private GroupChangeListener callback;

    public interface GroupChangeListener {
    }

    public SplitPairManager(Context context, GroupChangeListener callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Builds a new list of SplitGroupData made through the copy constructor, so adding to or
     * removing from the result leaves the source list's membership alone. A maxCount of -1 copies
     * every entry; otherwise only the first maxCount are taken, e.g. 25 entries with maxCount 20
     * gives entries 0 to 19.
     */
    private ArrayList<SplitGroupData> copyList(ArrayList<SplitGroupData> data, int maxCount) {
        ArrayList<SplitGroupData> ret = new ArrayList<>();
        int copyCount = maxCount == -1 ? data.size() : Math.min(maxCount, data.size());
        for (int i = 0; i < copyCount; i++) {
            ret.add(new SplitGroupData(data.get(i)));
        }
        return ret;
    }


    /**
     * Turns two pair strings into one SplitGroupData, or returns null when either string does not
     * parse into at least two parts: the package at index 0 and the class at index 1.
     */
    private SplitGroupData createGroupData(String leftPair, String rightPair,
                                           boolean isHistory) {
        String[] left = SplitUtils.parsePair(leftPair);
        String[] right = SplitUtils.parsePair(rightPair);
        if (left == null || right == null || left.length <= 1 || right.length <= 1) {
            return null;
        }

        SplitGroupData data = new SplitGroupData();
        data.leftPackage = left[0];
        data.leftClass = left[1];
        data.rightPackage = right[0];
        data.rightClass = right[1];
        data.isInvalid = false;
        // A pair is marked invalid when either package is disabled for this user or lacks
        // split-screen support; invalid pairs are still returned so they can be shown and
        // rechecked later.
        if (RecentsAnimationHelper.isPackageDisabledForProfile(context, data.leftPackage, userHandle)
                || RecentsAnimationHelper.isPackageDisabledForProfile(context, data.rightPackage, userHandle)
                || !RecentsAnimationHelper.isSplitScreenSupported(context, data.leftPackage)
                || !RecentsAnimationHelper.isSplitScreenSupported(context, data.rightPackage)) {
            // 如果由于某种原因无效，标记为无效
            data.isInvalid = true;
        }
        data.isHistory = isHistory;
        // Only stored pairs record their state in PackageStateCache, keyed by the raw pair string;
        // history pairs are not tracked there.
        if (!isHistory) {
            // 记录插入的组合和它的状态，用于无效时及时更新
            PackageStateCache.INSTANCE.get(context.getApplicationContext())
                    .setInvalid(leftPair, data.isInvalid);
            PackageStateCache.INSTANCE.get(context.getApplicationContext())
                    .setInvalid(rightPair, data.isInvalid);
        }
        return data;
    }

    /**
     * Runs three checks in order, and the first one that fails returns false: the package has a
     * launch intent, the activity info resolves for the current user, and the activity is exported
     * or has a launchMode value of 2 or more.
     */
    public static boolean isComponentValid(Context context, ComponentName componentName) {
        // 检查组件所在包是否存在
        Intent intent = context.getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage(componentName.getPackageName());
        if (intent == null) {
            l.D("packageName "
                    + componentName.getPackageName() + " not find launcher intent");
            return false;
        }

        // 检查组件所在包是否可见
        ActivityInfo activityInfo = PackageManagerWrapper.getInstance().getActivityInfo(
                componentName, ActivityManager.getCurrentUser());
        if (activityInfo == null) {
            l.D("ComponentName:" + componentName.toShortString()
                    + " not find activityInfo");
            return false;
        }

        // 只有导出的activtiy才可用
        if (!activityInfo.exported && activityInfo.launchMode < 2) {
            l.D("ComponentName:" + componentName.toShortString() +
                    " is not exported");
            return false;
        }
        return true;
    }

    /**
     * Same three checks as isComponentValid, but the ComponentName is built from the package and
     * class strings; updateHistoryGroupData calls it on both sides of each cached pair.
     */
    public static boolean isPackageValid(Context context,
                                         String packageName, String className) {
        // 检查包是否存在
        Intent intent = context.getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage(packageName);
        if (intent == null) {
            l.D("packageName " + packageName + " not find launcher intent");
            return false;
        }

        ComponentName componentName = new ComponentName(packageName, className);
        // 检查组件是否可见
        ActivityInfo activityInfo = PackageManagerWrapper.getInstance().getActivityInfo(
                componentName, ActivityManager.getCurrentUser());
        if (activityInfo == null) {
            l.D("packageName:" + packageName
                    + ", className:" + className + " not find activityInfo");
            return false;
        }

        // 只有导出的activtiy才可用
        if (!activityInfo.exported && activityInfo.launchMode < 2) {
            l.D("packageName:" + packageName
                    + ", className:" + className + " is not exported");
            return false;
        }
        return true;
    }

    /**
     * Recomputes isInvalid with the same four checks createGroupData uses and notifies the
     * callback only for groups whose flag changed. startIdx turns the list index into the combined
     * panel position: with two history pairs, groupData index 0 is reported as position 2.
     */
    private void refreshGroupStates(ArrayList<SplitGroupData> data, int startIdx) {
        boolean invalid;
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                SplitGroupData group = data.get(i);
                boolean leftValid = !RecentsAnimationHelper.isPackageDisabledForProfile(
                        context, group.leftPackage, userHandle);
                boolean rightValid = !RecentsAnimationHelper.isPackageDisabledForProfile(
                        context, group.rightPackage, userHandle);
                boolean leftSplit = RecentsAnimationHelper.isSplitScreenSupported(
                        context, group.leftPackage);
                boolean rightSplit = RecentsAnimationHelper.isSplitScreenSupported(
                        context, group.rightPackage);
                invalid = !leftValid || !rightValid || !leftSplit || !rightSplit;
                if (group.isInvalid != invalid) {
                    group.isInvalid = invalid;
                    if (callback != null) {
                        ((SplitShortCutHolderView) callback).onItemDataChanged(i + startIdx);
                    }
                }
            }
        }
    }

    /**
     * 添加一条数据到指定的位置
     */
    public void addGroupDataAt(int index, SplitGroupData data) {
        // index is a combined position. History data goes into the history list at that index.
        // Stored data goes into groupData at index minus the history count and is not added when
        // index falls inside the history block.
        if (data.isHistory) {
            historyGroupData.add(index, data);
        } else {
            if (index >= historyGroupData.size()) {
                groupData.add(index - historyGroupData.size(), data);
            }
        }
    }

    /**
     * 添加一条历史缓存，最多保留20条
     **/
    public void addHistoryGroupDataCache(SplitGroupData data) {
        if (data == null) {
            return;
        }
        l.s("addHistoryGroupDataCache:" + data + ", size:" + historyGroupDataCache.size());
        // New entries go to the end, so the oldest sits at index 0 and is the one dropped once the
        // cache passes 20 entries.
        historyGroupDataCache.add(data);
        if (historyGroupDataCache.size() > 20) {
            historyGroupDataCache.remove(0);
        }
    }

    /**
     * 多任务启动后缓存用户的操作
     * 超过30条时返回true
     **/
    public boolean addRunningGroupData(SplitGroupData data) {
        if (data == null) {
            return false;
        }

        // 相同组合只能出现一次
        if (isSplitPairExist(data.leftPackage, data.rightPackage, runningGroupData)) {
            return false;
        }

        l.s("addRunningGroupData:" + data + ", size:" + runningGroupData.size());
        runningGroupData.add(data);
        // The entry is kept even past the limit; true only tells the caller that the list now
        // holds more than 30 entries.
        if (runningGroupData.size() > 30) {
            // 超过30条
            return true;
        }
        return false;
    }

    /**
     * 清空运行时组合缓存
     **/
    public void clearRunningGroupData() {
        runningGroupData.clear();
    }

    /**
     * 用户删除某个分屏后，修改list或设置中的状态
     **/
    public SplitGroupData deleteGroupShortCut(int position) {
        l.s("deleteGroupShortCut position:" + position + ", mGroupData.size:" + groupData.size());
        SplitGroupData data;
        // position is combined: below the history count it removes a history pair, otherwise it
        // removes from groupData at position minus that count, e.g. with 2 history pairs, position
        // 3 removes groupData index 1.
        if (position < historyGroupData.size()) {
            data = historyGroupData.remove(position);
            ArrayList<SplitGroupData> cacheData = historyGroupDataCache;
            ListIterator<SplitGroupData> it = cacheData.listIterator();
            // Every cache entry with the same left and right packages is removed, not only the
            // first, so no copy of the deleted pair stays in the cache.
            while (it.hasNext()) {
                SplitGroupData candidate = it.next();
                if (data.leftPackage.equals(candidate.leftPackage)
                        && data.rightPackage.equals(candidate.rightPackage)) {
                    it.remove();
                }
            }
            // 直接移除历史数据
            historyGroupDataCache = copyList(cacheData, -1);
        } else {
            data = groupData.remove(position - historyGroupData.size());
        }

        // 当快捷分屏中使用到的package没有被重复用到的，及时清理状态缓存
        if (!data.isHistory) {
            if (!containsPackage(data.getLeftPackage(), groupData)) {
                PackageStateCache.INSTANCE.get(context).clearPackage(data.getLeftPackage());
            }
            if (!containsPackage(data.getRightPackage(), groupData)) {
                PackageStateCache.INSTANCE.get(context).clearPackage(data.getRightPackage());
            }
        }
        return data;
    }


    public int getHistoryGroupSize() {
        return historyGroupData.size();
    }

    /**
     * Size of the combined position space that getGroupDataAt and deleteGroupShortCut index into.
     */
    public int getTotalGroupCount() {
        int len = groupData.size();
        len += historyGroupData.size();
        return len;
    }

    public ArrayList<SplitGroupData> getGroupData() {
        return groupData;
    }

    public int getGroupCount() {
        return groupData.size();
    }

    public SplitGroupData getGroupDataAt(int position) {
        // Positions below the history count map to history pairs; the rest are shifted down by
        // that count into groupData.
        if (position < historyGroupData.size()) {
            return historyGroupData.get(position);
        } else {
            return groupData.get(position - historyGroupData.size());
        }
    }

    /**
     * 获取历史数据的数量
     **/
    public int getHistoryGroupCount() {
        return historyGroupData.size();
    }

    /**
     * 启动分屏组合生成的第一步初始化
     * 主要解析和最终数据组合相关的操作，放入后台。
     **/
    public void initGroupData(boolean checkHistory) {
        // groupData is emptied at once on the calling thread, while history pairs stay until
        // applyInitialGroups replaces them; a count read right after this call may not include the
        // background results yet.
        groupData.clear();
        l.s("initGroupData FG mIsFirstBoot:true"
                + ", isFirstVisible:" + checkHistory);
        BackgroundExecutor.BACKGROUND.execute(() -> {
            loadGroupsInBackground(checkHistory);
        });
        l.s("initGroupData data size:" + getTotalGroupCount());
    }

    /**
     * 判断某个包是否被包含在此快捷分屏组列表
     **/
    public boolean containsPackage(String packageName, ArrayList<SplitGroupData> data) {
        // A match on either side counts; a null or empty list gives false.
        if (data == null || data.size() == 0) {
            return false;
        }

        for (SplitGroupData groupData : data) {
            if (groupData.getLeftPackage().equals(packageName) ||
                    groupData.getRightPackage().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSplitPairExist(String leftPackage, String rightPackage,
                                    ArrayList<SplitGroupData> dataGroups) {
        l.s("isSplitPairsExist leftPackage:" + leftPackage
                + ", rightPackage:" + rightPackage
                + ", dataGroups size:" + dataGroups.size());
        // Order matters here: a pair held as (B, A) does not match a query for (A, B).
        for (SplitGroupData group : dataGroups) {
            if (group.leftPackage.equals(leftPackage) &&
                    group.rightPackage.equals(rightPackage)) {
                l.s("isSplitPairsExist true"
                        + " leftPackage:" + leftPackage
                        + ", rightPackage:" + rightPackage);
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化：
     * 1、拉取历史分屏数据
     * 2、读取首次启动标记
     * 3、准备最终组合列表
     * 4、从provider读取已保存的组合
     * 5、去除已存在的预置组合，并将剩余的预置组合补充保存
     * 6、转换成显示数据并检查应用状态
     * 7、同步各种数据到主线程绑定全部的数据
     */
    public void loadGroupsInBackground(boolean checkHistory) {
        // 1、拉取历史分屏数据
        ArrayList<SplitGroupData> tempHistoryGroupData = new ArrayList<>();
        // History pairs are read only when checkHistory is set. The preference holds entries like
        // left:right separated by semicolons, and entries that split into fewer than two parts or
        // fail createGroupData are skipped.
        if (checkHistory) {
            boolean isSupported = DeviceFeatures.isSupported;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                    context.getApplicationContext().createDeviceProtectedStorageContext());
            String historyPreference = prefs.getString("pref_split_history_data", "");
            l.s("initGroupData historyPreference:" + historyPreference);
            if (!historyPreference.isEmpty()) {
                String[] sets = historyPreference.split(";");
                // The reported count is the number of semicolon-separated entries, including any
                // that are skipped below.
                RecentAnalytics.logIntEvent(
                        100860000142L,
                        "multi_combination_save_ex",
                        "num",
                        sets.length);
                for (String set : sets) {
                    String[] pair = set.split(":");
                    if (pair.length > 1) {
                        SplitGroupData data = createGroupData(pair[0], pair[1], true);
                        if (data != null) {
                            tempHistoryGroupData.add(data);
                            RecentAnalytics.logStringEvent(
                                    100860000142L,
                                    "multi_combination_save_ex",
                                    "pkg_bundle",
                                    data.leftPackage + ";" + data.rightPackage);
                        }
                    }
                }
            }
        }

        // 2、读取首次启动标记
        ArrayList<String> boxLefts = new ArrayList<>();
        ArrayList<String> boxRights = new ArrayList<>();
        boolean isSupported = DeviceFeatures.isSupported;
        PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext().createDeviceProtectedStorageContext())
                .getBoolean("pref_split_first_boot", true);

        // 3、准备最终组合列表
        ArrayList<String> lefts = new ArrayList<>();
        ArrayList<String> rights = new ArrayList<>();

        // 4、从provider读取已保存的组合
        Bundle pairs = null;
        // Any exception from the provider call is caught and leaves pairs null, which only means
        // no stored pairs this time; a result is accepted only when isBundleValid passes.
        try {
            Bundle result = context.getApplicationContext().getContentResolver()
                    .call(SplitUtils.APP_PAIRS_URI, "getAppPairAll", null, null);
            if (SplitUtils.isBundleValid(result, "getAllPairs")) {
                pairs = result;
            }
        } catch (Exception e) {
            l.e("getAllPairs Exception:" + e);
        }
        if (pairs != null) {
            ArrayList<String> tempLefts = pairs.getStringArrayList("_mains");
            ArrayList<String> tempRights = pairs.getStringArrayList("_sides");
            l.s("initGroupData BG providerLeftGet size:" + tempLefts.size());
            // Stored pairs are taken only when both lists are non-empty and the same length,
            // because index i of the left list pairs with index i of the right list.
            if (tempRights == null || !(tempLefts.size() > 0)
                    || !(tempRights.size() > 0)
                    || tempLefts.size() != tempRights.size()) {
            } else {
                lefts.addAll(tempLefts);
                rights.addAll(tempRights);
                tempLefts.clear();
                tempRights.clear();
            }
        }

        // 5、更新增量数据
        l.s("initGroupData BG providerLeftMains1111 size:" + lefts.size());
        // Preset pairs whose left and right packages both match one stored pair at the same index
        // are removed. Only presets not yet stored are appended below and handed to
        // AppPairsUpdateTask on the app-pairs executor.
        if (boxLefts.size() > 0 && lefts.size() > 0) {
            ListIterator<String> boxLeftsIt = boxLefts.listIterator();
            ListIterator<String> boxRightsIt = boxRights.listIterator();
            while (boxLeftsIt.hasNext() && boxRightsIt.hasNext()) {
                String boxLefthis = boxLeftsIt.next();
                String boxRighthis = boxRightsIt.next();
                boolean needRemove = false;
                if (!lefts.isEmpty() && !rights.isEmpty()) {
                    String[] left = SplitUtils.parsePair(boxLefthis);
                    String[] right = SplitUtils.parsePair(boxRighthis);
                    if (left != null && right != null
                            && left.length != 0 && right.length != 0) {
                        for (int i = 0; i < lefts.size() && i < rights.size(); i++) {
                            String[] temLeft = SplitUtils.parsePair(lefts.get(i));
                            String[] temRight = SplitUtils.parsePair(rights.get(i));
                            if (temLeft == null || temRight == null
                                    || temLeft.length == 0 || temRight.length == 0) {
                                continue;
                            }
                            if (temLeft[0].equals(left[0]) && temRight[0].equals(right[0])) {
                                // 当某一个pair的左侧和右侧都存在时，标记删除
                                needRemove = true;
                                break;
                            }
                        }
                    }
                }
                if (needRemove) {
                    // 已存在于最终组合中的预置组合不再补充
                    boxLeftsIt.remove();
                    boxRightsIt.remove();
                }
            }
        }

        l.s("initGroupData BG defaultLeftMains2222 size:" + boxLefts.size());
        if (boxLefts.size() > 0) {
            lefts.addAll(boxLefts);
            rights.addAll(boxRights);
            AppPairsUpdateTask task = new AppPairsUpdateTask(this, boxLefts, boxRights);
            BackgroundExecutor.APP_PAIRS.execute(task);
        }
        l.s("initGroupData BG providerLeftMains2222 size:" + lefts.size());

        // 6、最终数据组合，转换成显示bean对象
        ArrayList<SplitGroupData> tempGroupData = new ArrayList<>();
        // At most the first 20 pairs are converted, and pairs that fail to parse are dropped, so
        // fewer than 20 may result; rights.get(i) relies on both lists having the same length.
        for (int i = 0; i < lefts.size() && i < 20; i++) {
            SplitGroupData data = createGroupData(lefts.get(i), rights.get(i),
                    false);
            if (data != null) {
                tempGroupData.add(data);
            }
        }

        // Called after the loop, once every stored pair has written its state through
        // createGroupData.
        PackageStateCache.INSTANCE.get(context.getApplicationContext()).refresh();
        l.s("initGroupData BG groups:" + tempGroupData.size());
        // 7、同步各种数据到主线程
        BackgroundExecutor.MAIN.execute(() -> applyInitialGroups(tempGroupData,
                tempHistoryGroupData));
    }

    /**
     * 将后台的2种数据组合作为mGroupData和mHistoryGroupData的state
     * mGroupData：显示到UI面板上的数据组合，最多20个组合
     * mHistoryGroupData：历史保存的快捷分屏组合
     * mHistoryGroupDataCache：倒序保存的历史组合缓存
     * <p>
     * tempGroupData：分屏快捷组合数据列表
     * tempHistoryGroupData：历史保存的快捷分屏组合
     */
    public void applyInitialGroups(ArrayList tempGroupData,
                                   ArrayList tempHistoryGroupData) {
        l.s("initGroupData FG groups size:" + tempGroupData.size()
                + ", historyGroups size:" + tempHistoryGroupData.size());
        groupData.clear();
        // Copies at most the first 20 pairs in reverse order: with pairs A, B, C, top is 2 and
        // groupData becomes C, B, A; with 25 pairs, top is 19 and entries 19 down to 0 are kept.
        if (tempGroupData.size() > 0) {
            int top;
            if (tempGroupData.size() > 20) {
                top = 19;
            } else {
                top = tempGroupData.size() - 1;
            }

            int insertIdx = 0;
            for (int i = top; i >= 0; --i) {
                groupData.add(insertIdx++, (SplitGroupData) tempGroupData.get(i));
            }
        }

        // An empty history input leaves the existing history list and cache as they are.
        if (tempHistoryGroupData.size() > 0) {
            historyGroupData.clear();
            historyGroupData.addAll(tempHistoryGroupData);

            // The cache gets the history pairs in reverse, e.g. history H1, H2 gives cache H2, H1;
            // updateHistoryGroupData reads the cache from its end, so H1 is still checked first.
            ArrayList<SplitGroupData> newCacheHistoryData = new ArrayList<>();
            ListIterator<SplitGroupData> it = tempHistoryGroupData
                    .listIterator(tempHistoryGroupData.size());
            while (it.hasPrevious()) {
                newCacheHistoryData.add(it.previous());
            }
            // 这里是倒序排序的
            historyGroupDataCache = newCacheHistoryData;
        }

        // The notification comes after both lists are set, so the view sees the full new state.
        if (callback != null) {
            ((SplitShortCutHolderView) callback).notifyDataChanged();
        }

        l.s("initGroupData MAIN_EXECUTOR"
                + " mGroupData size:" + groupData.size()
                + ", mHistoryGroupData:" + historyGroupData.size());
    }

    /**
     * 更新所有数据的can launch状态
     */
    public void updateGroupData() {
        l.s("updateGroupData start"
                + " mGroupData size:" + groupData.size()
                + ", mHistoryGroupData size:" + historyGroupData.size());
        // History pairs are checked first with offset 0, then stored pairs offset by the history
        // count, which matches the combined positions used everywhere else.
        refreshGroupStates(historyGroupData, 0);
        refreshGroupStates(groupData, historyGroupData.size());
        l.s("updateGroupData end");
    }

    /**
     * 更新historyGroupData
     * 1、复制groupData、历史缓存和running中的分屏信息
     * 2、倒序读取历史缓存，检查应用是否存在，移除非法项
     * 3、过滤已在groupData和running中存在的组合
     * 4、将前2个组合写入历史设置
     * 5、同步数据到主线程
     */
    public void updateHistoryGroupData() {
        l.s("updateHistoryGroupData FG");
        // Snapshots are taken on the calling thread, so the background pass works on copies and
        // not on the live lists.
        ArrayList currentGroup = copyList(groupData, -1);
        ArrayList historyGroupsCache = copyList(historyGroupDataCache, -1);
        ArrayList runningGroups = copyList(runningGroupData, -1);
        BackgroundExecutor.BACKGROUND.execute(() -> {
            l.s("updateHistoryGroupData BG start"
                    + " mHistoryGroupDataCache size:" + historyGroupDataCache.size());
            ArrayList filterList = new ArrayList();
            ListIterator<SplitGroupData> mHistoryGroupsCacheIt =
                    historyGroupsCache.listIterator(historyGroupsCache.size());
            // The cache copy is walked from its end, newest first given how
            // addHistoryGroupDataCache appends. Entries where either side fails isPackageValid, or
            // where both sides share a package, are removed from the copy.
            while (mHistoryGroupsCacheIt.hasPrevious()) {
                SplitGroupData historyData = mHistoryGroupsCacheIt.previous();
                if (!isPackageValid(context, historyData.leftPackage,
                        historyData.leftClass)
                        ||
                        !isPackageValid(context, historyData.rightPackage,
                                historyData.rightClass)
                        || historyData.leftPackage.equals(historyData.rightPackage)
                ) {
                    // 无效数据从缓存中移除，直接跳过
                    mHistoryGroupsCacheIt.remove();
                    continue;
                }

                // A pair is kept only if it is not already a stored pair, not in the running list
                // and not already chosen; the walk stops once two have been chosen.
                if (!isSplitPairExist(historyData.leftPackage,
                        historyData.rightPackage, currentGroup) &&
                        !isSplitPairExist(historyData.leftPackage,
                                historyData.rightPackage, runningGroups) &&
                        !isSplitPairExist(historyData.leftPackage,
                                historyData.rightPackage, filterList)) {
                    filterList.add(historyData);
                    if (filterList.size() >= 2) {
                        // 最多保留前2个
                        break;
                    }
                }
            }
            // An empty selection saves an empty string, so the next loadGroupsInBackground finds
            // no history entries.
            if (filterList.size() == 0) {
                // 当组合中没有有效项时，清空历史展示数据
                RecentsAnimationHelper.saveSplitHistory(context.getApplicationContext(), "");
            } else {
                // Written as "left:right;left:right" using each side's pair key (package and
                // class, as createGroupData parses it), with the same separators that
                // loadGroupsInBackground splits on.
                StringBuilder newHistory = new StringBuilder();
                for (int i = 0; i < filterList.size() && i < 2; i++) {
                    SplitGroupData historyData = (SplitGroupData) filterList.get(i);
                    if (i != 0) {
                        newHistory.append(";");
                    }
                    newHistory.append(historyData.getFirstPairKey());
                    newHistory.append(":");
                    newHistory.append(historyData.getSecondPairKey());
                }
                RecentsAnimationHelper.saveSplitHistory(context.getApplicationContext(),
                        newHistory.toString());
                l.s("updateHistoryGroupData BG"
                        + " setHistoryData:" + newHistory.toString());
            }
            l.s("updateHistoryGroupData BG end"
                    + " historyGroupData:" + filterList.size());
            BackgroundExecutor.MAIN.execute(() -> {
                l.s("updateHistoryGroupData FG"
                        + " historyGroupData size:" + filterList.size()
                        + ", mHistoryGroupData size:" + historyGroupData.size());
                // Back on the main executor, the running list is cleared and the cache becomes the
                // pruned copy, capped at its first 20 entries.
                runningGroupData.clear();
                historyGroupDataCache = copyList(historyGroupsCache, 20);
                // The history list and the callback are touched only when the new selection
                // differs from the current one and at least one of them is non-empty; the new list
                // holds at most two copies.
                if ((filterList.size() != 0 || historyGroupData.size() != 0)
                        &&
                        !filterList.equals(historyGroupData)) {
                    historyGroupData = copyList(filterList, 2);
                    if (callback != null) {
                        ((SplitShortCutHolderView) callback).notifyDataChanged();
                    }
                    l.s("updateHistoryGroupData FG end"
                            + " mHistoryGroupData size:" + historyGroupData.size());
                }
            });
        });
    }
}
