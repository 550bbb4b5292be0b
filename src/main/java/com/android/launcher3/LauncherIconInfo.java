/*
 * Gathers a snapshot of the home screen layout at most once a week and sends it as analytics
 * events. reportIconInfo returns early unless seven days have passed since the time stored in
 * preferences. Otherwise it walks the shared background data model under its lock. It counts
 * screens, widgets, folders, folder contents, shortcuts, single icons, and single icons whose
 * target class is in the virtual list. It also builds one CoordinateInfo for each shortcut, folder
 * entry or qualifying single icon. The list is sent as JSON, then each count, then the zero-scroll
 * status, and only then is the time saved.
 */
package com.android.launcher3;

import android.content.Context;

import com.android.launcher3.compat.VirtualActivityInfoManager;
import com.android.launcher3.recentwidget.RecentWidget;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.setting.ZeroScrollSetting;

import framework.infra.analytics.event.Analytics;
import framework.infra.analytics.event.EventParamsBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LauncherIconInfo {
    //上报的数据，投放覆盖率 item的位置
    public static class CoordinateInfo implements Serializable {
        @SerializedName(value = "pkg")
        String pkg;
        @SerializedName(value = "icon_name")
        String icon_name;
        @SerializedName(value = "version")
        String version;
        @SerializedName(value = "grid")
        String grid;
        @SerializedName(value = "page_num")
        String page_num;
        @SerializedName(value = "is_folder")
        String is_folder;
        @SerializedName(value = "folder_name")
        String folder_name;
        @SerializedName(value = "position")
        String position;
        @SerializedName(value = "is_tray")
        String is_tray;
    }

    public static void reportIconInfo() {
        Context context = LauncherAppState.getContext();
        long currentTimeMillis = System.currentTimeMillis();
        // A missing key reads as 0, so the first call on a device always passes the interval
        // check, because the current time minus 0 is far over a week.
        long preTimeMillis = SearchHistoryUtils.getPrefs(context).getLong(
                "sp_key_buried_point_time", 0);
        long between = currentTimeMillis - preTimeMillis;
        // One week in milliseconds, 604,800,000. A clock set backwards gives a negative gap, which
        // also returns early.
        if (between < 7 * 24 * 60 * 60 * 1000L) {
            return;
        }
        try {
            // Class names of virtual activities; each single icon's target class name is looked up
            // in this list below.
            ArrayList<String> getVirtualInfo = VirtualActivityInfoManager.getVirtualPackageInfo(context);
            // =================================================================================================
            // 数据赋值 Start
            int screen_cn = 0;
            int virtual_num = 0;
            int widgt_num = 0;
            int folder_num = 0;
            int shortcut_num = 0;
            int folder_item_number = 0;
            int single_icon_number = 0;
            boolean havaRecentWidget = false;
            List<CoordinateInfo> coordinateInfos = new ArrayList<>();
            // 计算需要上报的数据
            synchronized (LauncherModel.sBgDataModel) {
                screen_cn = LauncherModel.sBgDataModel.workspaceScreens.size();
                LauncherLog.debug("LauncherIconInfo >> screen number = " + screen_cn);
                // The label stays "4x4" when the app state or profile is null or gridId is none of
                // 1 to 6; for example, gridId 3 gives "4x5".
                String grid = "4x4";
                LauncherAppState appState = LauncherAppState.getInstance();
                if (appState != null) {
                    InvariantDeviceProfile invariantProfile = appState.getInvariantDeviceProfile();
                    if (invariantProfile != null) {
                        switch (invariantProfile.gridId) {
                            case 1:
                                grid = "4x4";
                                break;
                            case 2:
                                grid = "5x4";
                                break;
                            case 3:
                                grid = "4x5";
                                break;
                            case 4:
                                grid = "5x5";
                                break;
                            case 5:
                                grid = "6x4";
                                break;
                            case 6:
                                grid = "6x5";
                                break;
                        }
                    }
                }

                for (ItemInfo itemInfo : LauncherModel.sBgDataModel.workspaceItems) {
                    // Types 4 and 5 are counted as widgets but get no coordinate entry.
                    if (itemInfo.itemType == 4 ||
                            itemInfo.itemType == 5) {
                        widgt_num++;
                        // Set once a widget whose provider class name is RecentWidget is seen;
                        // after that, later widgets skip the check.
                        if (!havaRecentWidget && itemInfo instanceof IntentItemInfo) {
                            IntentItemInfo widgetInfo = ((IntentItemInfo)itemInfo);
                            havaRecentWidget = widgetInfo.providerName != null &&
                                    RecentWidget.class.getName().equals(widgetInfo.providerName.getClassName());
                        }
                        LauncherLog.debug("LauncherIconInfo >> widget itemInfo.toString() = " + itemInfo.toString());
                    } else if (itemInfo.itemType == 2) {
                        folder_num++;
                        LauncherLog.debug("LauncherIconInfo >> folder itemInfo.toString() = " + itemInfo.toString());
                        if (itemInfo instanceof FolderInfo) {
                            FolderInfo folderInfo = (FolderInfo) itemInfo;
                            folder_item_number += folderInfo.contents.size();
                            LauncherLog.debug("LauncherIconInfo >> folder folder_item_number = " + folder_item_number);

                            if(folderInfo.contents.size() > 0){
                                // 还需要上报 folder的按照列表顺序排列的绝对位置
                                for (ShortcutInfo temInfo : folderInfo.contents){
                                    CoordinateInfo coordinateInfo = new CoordinateInfo();
                                    coordinateInfo.pkg = temInfo.getPackageName();
                                    coordinateInfo.icon_name = (String) temInfo.title;
                                    coordinateInfo.version = temInfo.version +"";
                                    coordinateInfo.grid = grid;
                                    coordinateInfo.page_num = folderInfo.screenId+"";
                                    coordinateInfo.is_folder = 1+"";
                                    coordinateInfo.folder_name = (String) folderInfo.title;
                                    // Uses the folder's cell rather than the entry's, written as
                                    // "cellX_cellY"; for example, cell (2,3) gives "2_3". All
                                    // entries of one folder share it and differ only by their
                                    // order in the list.
                                    coordinateInfo.position = folderInfo.cellX+"_"+folderInfo.cellY;
                                    coordinateInfo.is_tray = 0+"";
                                    coordinateInfos.add(coordinateInfo);
                                }
                            }

                        }
                    } else if (itemInfo.itemType == 7 ||
                            itemInfo.itemType == 1) {
                        LauncherLog.debug("LauncherIconInfo >> shortcut itemInfo.toString() = " + itemInfo.toString());
                        shortcut_num++;
                        CoordinateInfo coordinateInfo = new CoordinateInfo();
                        coordinateInfo.pkg = itemInfo.getPackageName();
                        coordinateInfo.icon_name = (String) itemInfo.title;
                        coordinateInfo.version = itemInfo.version +"";
                        coordinateInfo.grid = grid;
                        coordinateInfo.page_num = itemInfo.screenId+"";
                        coordinateInfo.is_folder = 0+"";
                        coordinateInfo.folder_name = "";
                        coordinateInfo.position = itemInfo.cellX+"_"+itemInfo.cellY;
                        coordinateInfo.is_tray = 0+"";
                        coordinateInfos.add(coordinateInfo);
                    } else if (itemInfo.itemType == 0) {
                        // Items of type 0 count only in one of these three containers; items in any
                        // other container are neither counted nor listed.
                        if (itemInfo.container == -102L || itemInfo.container == ItemInfo.CONTAINER_DESKTOP || itemInfo.container == ItemInfo.CONTAINER_HOTSEAT) {
                            // Every type 0 item in these containers adds a coordinate entry,
                            // whether or not it is also counted as virtual.
                            single_icon_number++;
                            //是虚拟的
                            if (itemInfo.getTargetComponent() != null &&
                                    !getVirtualInfo.isEmpty() &&
                                    getVirtualInfo.contains(itemInfo.getTargetComponent().getClassName())) {
                                virtual_num++;
                                LauncherLog.debug("LauncherIconInfo >> virtual itemInfo.toString() = " + itemInfo.toString());
                            }

                            CoordinateInfo coordinateInfo = new CoordinateInfo();
                            coordinateInfo.pkg = itemInfo.getPackageName();
                            coordinateInfo.icon_name = (String) itemInfo.title;
                            coordinateInfo.version = itemInfo.version +"";
                            coordinateInfo.grid = grid;
                            coordinateInfo.page_num = itemInfo.screenId+"";
                            coordinateInfo.is_folder = 0+"";
                            coordinateInfo.folder_name = "";
                            coordinateInfo.position = itemInfo.cellX+"_"+itemInfo.cellY;
                            coordinateInfo.is_tray = 0+"";
                            // Containers -100 and -102 keep the screen id with is_tray "0".
                            // Container -101 gets an empty page_num and is_tray "1".
                            if(itemInfo.container == -102L || itemInfo.container == ItemInfo.CONTAINER_DESKTOP){
                                coordinateInfo.page_num = itemInfo.screenId+"";
                                coordinateInfo.is_tray = 0+"";
                            }else{
                                coordinateInfo.page_num = "";
                                coordinateInfo.is_tray = 1+"";
                            }
                            coordinateInfos.add(coordinateInfo);
                        }
                    }
                }
            }

            // 数据赋值 End
            // =================================================================================================
            // 上报数据

            String coordinateInfosJson = new Gson().toJson(coordinateInfos);
            LauncherLog.debug("LauncherIconInfo >> coordinateInfosJson = " + coordinateInfosJson);
            EventParamsBuilder coordinate = EventParamsBuilder.builder();
            coordinate.putString("key_launcher_icon_coordinate", coordinateInfosJson);
            Analytics.track("launcher_icon_coordinate", coordinate.build());

            // 上报数据
            EventParamsBuilder screenCN = EventParamsBuilder.builder();
            screenCN.putInt("cnt", screen_cn);
            Analytics.track("screen_cn", screenCN.build());

            EventParamsBuilder folderIconCN = EventParamsBuilder.builder();
            folderIconCN.putString("icon", "folder");
            folderIconCN.putInt("cnt", folder_num);
            Analytics.track("icon_cn", folderIconCN.build());

            EventParamsBuilder iconCN = EventParamsBuilder.builder();
            iconCN.putString("icon", "folder_icon");
            iconCN.putInt("cnt", folder_item_number);
            Analytics.track("icon_cn", iconCN.build());

            EventParamsBuilder singleIconCN = EventParamsBuilder.builder();
            singleIconCN.putString("icon", "single_icon");
            singleIconCN.putInt("cnt", single_icon_number);
            Analytics.track("icon_cn", singleIconCN.build());

            EventParamsBuilder widgetCN = EventParamsBuilder.builder();
            widgetCN.putString("icon", "widget");
            widgetCN.putInt("cnt", widgt_num);
            Analytics.track("icon_cn", widgetCN.build());

            EventParamsBuilder shortcutCN = EventParamsBuilder.builder();
            shortcutCN.putString("icon", "shortcut");
            shortcutCN.putInt("cnt", shortcut_num);
            Analytics.track("icon_cn", shortcutCN.build());

            EventParamsBuilder virtualCN = EventParamsBuilder.builder();
            virtualCN.putString("icon", "virtual_icon");
            virtualCN.putInt("cnt", virtual_num);
            Analytics.track("icon_cn", virtualCN.build());

            // The zero-scroll status is sent only when both the app state and its setting exist:
            // "1" when enabled, "2" otherwise.
            LauncherAppState appState = LauncherAppState.getInstance();
            if (appState != null) {
                ZeroScrollSetting setting = appState.getZeroScrollSetting();
                if (setting != null) {
                    EventParamsBuilder zsEnableCN = EventParamsBuilder.builder();
                    zsEnableCN.putString("status", setting.enabled ? "1" : "2");
                    Analytics.track("zs_status", zsEnableCN.build());
                }
            }

            // commit writes synchronously. Because the new time is stored only after every event
            // was tracked, the one-week gate is measured from this run.
            SearchHistoryUtils.getPrefs(context).edit()
                    .putLong("sp_key_buried_point_time", currentTimeMillis).commit();

        } catch (Exception e) {
            LauncherLog.error("LauncherIconInfo >> analyticsIconInfo error = " + e);
        }
    }
}
