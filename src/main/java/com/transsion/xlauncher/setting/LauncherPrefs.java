/*
 * Holds the launcher's settings as plain fields, filled once by the constructor from
 * SettingPreferences and written back by the setters. Each read passes either the field's current
 * value or a default computed from LauncherConfig, DeviceConfig or a gesture enum, and that
 * default applies only when no key is stored. Some loads also write: the top search bar flag is
 * reset to false, and a missing screen effect type is stored. The static test flags are shared by
 * every instance, so each construction overwrites them. The setters update a field and its key
 * together and notify no listener.
 */
package com.transsion.xlauncher.setting;

import android.content.Context;
import android.text.TextUtils;

import com.admob.icon.ads.config.IconAdScene;
import com.transsion.launcher.LauncherLog;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.xlauncher.appprecommend.AppRecommendDataModel;
import com.transsion.xlauncher.folder.FolderUtils;
import com.transsion.xlauncher.gesture.GestureFunction;
import com.transsion.xlauncher.hide.HideAppsNavigator;
import com.transsion.xlauncher.unread.UnreadBadgeHelper;

import app.config2.DeviceConfig;
import app.config2.LauncherConfig;
import icon.ads.controller.IconAdController;

public class LauncherPrefs {
    /**
     * Most initializers below double as the defaults passed to the constructor's reads, so
     * changing one changes what a device with no stored key gets. folderScrollEnabled is an
     * exception: its read uses the literal default true. Fields without an initializer start at
     * Java's 0 or false, and that becomes their read default.
     */
    public boolean folderPromotionBarEnabled = false;
    public boolean topSearchBarEnabled = false;
    public boolean globalSearchEnabled = false;
    public boolean coverPositionEnabled = true;
    public boolean blurBgEnabled = true;
    public boolean infiniteScrollEnabled = true;
    public boolean pinIconsEnabled = false;
    public int allAppsViewType = 1;
    public int screenEffectType = 0;
    public boolean allAppsH5Enabled = true;
    public boolean allAppsBlurBgEnabled = true;
    public boolean allAppsH5AutoEnabled = true;
    public boolean allAppsPictureEnabled = false;

    /**
     * This initializer is always replaced in the constructor by the stored value or
     * defaultBigFolderState, never by FolderUtils.isResizeEnabled().
     */
    public boolean bigFolderCardEnabled = FolderUtils.isResizeEnabled();
    public boolean recentAppCardEnabled = true;
    public boolean instantAppCardEnabled = false;
    public boolean myInstantAppEnabled;
    public boolean searchHistoryCardEnabled = true;
    public boolean hotAppsCardEnabled = true;
    public boolean hotNewsCardEnabled = true;
    public int hotAppsSource = 4;
    public int appSearchSource;
    public int folderSwitch;
    public int folderSetting;
    public int folderGet;
    public int searchBrowserJumpSwitch;
    public int searchBrowserJumpSetting;
    public int folderRedTipsSwitch;
    public int folderRedTipsSetting;
    public String folderRecAppsShowMode = "0";
    public String fastGameShowMode = "0";

    public boolean appSearchEnabled = true;
    public boolean appStoreSearchEnabled = true;
    public boolean contactsSearchEnabled = true;
    public boolean audioSearchEnabled = true;
    public boolean documentSearchEnabled = true;
    public boolean settingSearchEnabled = true;
    public boolean instantAppSearchEnabled = false;
    public boolean themeSearchEnabled = true;
    public boolean settingsBranchEnabled = true;

    public boolean appsCardAllDisplay = false;
    public boolean freezerEnabled, unusedFlag;
    public boolean folderScrollEnabled;
    /**
     * Read before the other test flags in the constructor, because each of them uses it both as an
     * override and as its read default.
     */
    static boolean allTestMode;
    /**
     * Static, so the value comes from the most recent LauncherPrefs construction and is the same
     * for every instance.
     */
    static boolean logEnabled, zsTestEnabled, flashAppTestEnabled, themeTestEnabled, firebaseTestEnabled, diaPicTestEnabled;
    public static boolean labelTestEnabled, pushTestEnabled, importDbEnabled, retrofitTestEnabled;

    /**
     * Gesture settings are stored as strings, so each default is an enum constant's name. These
     * defaults are computed once, when the class loads.
     */
    private static final String flingUpFunctionName = GestureFunction.ALL_APPS.name();
    public String flingUpFunction;
    private static final String flingDownFunctionName = GestureFunction.SEARCH.name();
    public String flingDownFunction;
    /**
     * HIDE_APP when DeviceConfig.enabledFlag or HideAppsNavigator.hideAppSupported is set at class
     * load, otherwise NONE. A later change to either flag does not alter this default.
     */
    private static final String twoFingersFlingUpFunctionName = (DeviceConfig.enabledFlag || HideAppsNavigator.hideAppSupported) ? GestureFunction.HIDE_APP.name() : GestureFunction.NONE.name();
    public String twoFingersFlingUpFunction;
    private static final String twoFingersFlingDownFunctionName = GestureFunction.VOICE_SEARCH.name();
    public String twoFingersFlingDownFunction;
    private static final String pinchInFunctionName = GestureFunction.LAUNCHER_SETTING.name();
    public String pinchInFunction;
    private static final String pinchOutFunctionName = GestureFunction.NONE.name();
    public String pinchOutFunction;
    private static final String rotateCwFunctionName = GestureFunction.NONE.name();
    public String rotateCwFunction;
    private static final String rotateCcwFunctionName = GestureFunction.NONE.name();
    public String rotateCcwFunction;

    /**
     * Loads every setting, and a stored key always wins over the default. Order matters in three
     * places: the top search bar flag is cleared only after it is read, FolderUtils receives the
     * big folder value only after it is loaded, and allTestMode is read before the test flags that
     * depend on it.
     */
    public LauncherPrefs(final Context context, final boolean dialog) {
        if (context != null) {
            context.getApplicationContext();
        }

        // Uses the literal default false. setFolderRecAppsShowMode may later write this key or
        // leave it absent.
        folderPromotionBarEnabled = SettingPreferences.getBoolean(context, "settings_folder_app_promotion_bar", false);
        topSearchBarEnabled = SettingPreferences.getBoolean(context, "settings_top_search_bar_v001", defaultTopSearchBarState(context));
        // Runs after the read, so a stored true is seen and then turned into false in memory and
        // in storage. After construction topSearchBarEnabled is therefore always false.
        clearTopSearchBarFlag(context);
        globalSearchEnabled = SettingPreferences.getBoolean(context, "settings_global_search_switch_0706", defaultGlobalSearchState(context));
        boolean z_1 = SettingPreferences.getBoolean(context,
                "settings_cover_position_switch", coverPositionEnabled);
        coverPositionEnabled = z_1;
        blurBgEnabled = SettingPreferences.getBoolean(
                context,
                "settings_blur_bg",
                blurBgEnabled
        );
    // The default is the literal true, not the field's false initializer, so with no stored key
    // folder scrolling starts on.
    folderScrollEnabled = SettingPreferences.getBoolean(context,
            "setting_folder_scroll_switch", true);
    infiniteScrollEnabled = SettingPreferences.getBoolean(
            context,
            "settings_support_workspace_infinite_scroll",
            infiniteScrollEnabled
    );
    pinIconsEnabled = SettingPreferences.getBoolean(
            context,
            "settings_pin_icons_switch",
            pinIconsEnabled
    );
    // LauncherConfig supplies the view type only when no type has been stored.
    allAppsViewType = SettingPreferences.getInt(
            context,
            "settings_all_apps_view_type",
            LauncherConfig.getAllAppsType(context)
    );

    // With no stored key, the freezer state follows LauncherConfig.
    freezerEnabled = SettingPreferences.getBoolean(context,
            "define_freezer_enabled",
            LauncherConfig.isFreezerEnabled(context));

        // Stored strings are used as they are; nothing here checks that they name a
        // GestureFunction constant.
        flingUpFunction = SettingPreferences.getString(context, "settings_gesture_fling_up_fun", flingUpFunctionName);
        flingDownFunction = SettingPreferences.getString(context, "settings_gesture_fling_down_fun", flingDownFunctionName);
        twoFingersFlingUpFunction = SettingPreferences.getString(context, "settings_gesture_two_fingers_fling_up_fun", twoFingersFlingUpFunctionName);
        twoFingersFlingDownFunction = SettingPreferences.getString(context, "settings_gesture_two_fingers_fling_down_fun", twoFingersFlingDownFunctionName);
        pinchInFunction = SettingPreferences.getString(context, "settings_gesture_two_fingers_pinch_in_fun", pinchInFunctionName);
        pinchOutFunction = SettingPreferences.getString(context, "settings_gesture_two_fingers_pinch_out_fun", pinchOutFunctionName);
        rotateCwFunction = SettingPreferences.getString(context, "settings_gesture_two_fingers_rotate_cw_fun", rotateCwFunctionName);
        rotateCcwFunction = SettingPreferences.getString(context, "settings_gesture_two_fingers_rotate_ccw_fun", rotateCcwFunctionName);
        // The default comes from DeviceConfig through defaultBigFolderState, not from the field
        // initializer.
        bigFolderCardEnabled = SettingPreferences.getBoolean(context,
                "big_folder_card", defaultBigFolderState(context));
        // Pushes the loaded value into FolderUtils so code that reads
        // FolderUtils.isResizeEnabled() agrees with this field.
        FolderUtils.setResizeEnabled(bigFolderCardEnabled);

        allAppsH5Enabled = SettingPreferences.getBoolean(context,
                "settings_all_apps_h5_switch", allAppsH5Enabled);
        allAppsH5AutoEnabled = SettingPreferences.getBoolean(context,
                "settings_all_apps_h5_auto_switch", allAppsH5AutoEnabled);

        myInstantAppEnabled = SettingPreferences.getBoolean(context,
                "settings_all_apps_my_instant_app_switch", myInstantAppEnabled);

        allAppsPictureEnabled = SettingPreferences.getBoolean(context,
                "settings_all_apps_picture", allAppsPictureEnabled);
        allAppsBlurBgEnabled = SettingPreferences.getBoolean(context,
                "settings_all_apps_blur_bg", allAppsBlurBgEnabled);

        // These helpers only read, except loadScreenEffectType, which writes a default when no
        // effect type is stored yet.
        loadScreenEffectType(context);
        loadSearchCards(context);
        loadFolderConfig(context);
        loadSearchBrowserJump(context);
        loadFolderRedTips(context);
        loadFolderRecAppsShowMode(context);
        loadFastGameShowMode(context);
        allTestMode = SettingPreferences.getBoolean(context, "settings_all_test", false);
        // Also true whenever LauncherLog.debugEnabled is set. Unlike the flags below, allTestMode
        // does not force it on; allTestMode is only its read default, so a stored false keeps
        // logging off unless debugEnabled is set.
        logEnabled = LauncherLog.debugEnabled || SettingPreferences.getBoolean(context, "settings_log_on", allTestMode);
        // This line and the six after it each give true when allTestMode is set. Otherwise they
        // take the stored key, whose default is then false. Example: with allTestMode false, a
        // stored settings_zs_test of true gives true, and no stored key gives false.
        zsTestEnabled = allTestMode || SettingPreferences.getBoolean(context, "settings_zs_test", allTestMode);
        labelTestEnabled = allTestMode || SettingPreferences.getBoolean(context, "settings_label_test", allTestMode);
        retrofitTestEnabled = allTestMode || SettingPreferences.getBoolean(context, "settings_retrofit_test", allTestMode);
        flashAppTestEnabled = allTestMode || SettingPreferences.getBoolean(context, "settings_flashapp_test", allTestMode);
        diaPicTestEnabled = allTestMode || SettingPreferences.getBoolean(context, "settings_diapic_test", allTestMode);
        firebaseTestEnabled = allTestMode || SettingPreferences.getBoolean(context, "settings_firebase_test", allTestMode);
        themeTestEnabled = allTestMode || SettingPreferences.getBoolean(context, "settings_theme_test", allTestMode);
        // pushTestEnabled and importDbEnabled ignore allTestMode and default to false.
        pushTestEnabled = SettingPreferences.getBoolean(context, "settings_push_test", false);
        // Must follow the themeTestEnabled line so EnvironmentUtil receives the value from this
        // load.
        EnvironmentUtil.setTestMode(themeTestEnabled);
        importDbEnabled = SettingPreferences.getBoolean(context, "settings_import_db", false);
        // Runs last, after every preference above has been loaded.
        UnreadBadgeHelper.refreshAllUnreadBadgeStates(context);
    }

    /**
     * True only when DeviceConfig.getEmptyString returns a string that is neither null nor empty,
     * since TextUtils.isEmpty treats both the same. The result is logged on each call.
     */
    private boolean defaultBigFolderState(Context mContext) {
        boolean big = !TextUtils.isEmpty(DeviceConfig.getEmptyString(mContext));
        LauncherLog.log("getDefaultBigFolderState:" + big);
        return big;
    }

    /**
     * Reads the search card switches and the two search sources, each defaulting to its field's
     * current value. appSearchSource has no initializer, so its default is 0.
     */
    private void loadSearchCards(Context context) {
        recentAppCardEnabled = SettingPreferences.getBoolean(context,
                "recent_app_card", recentAppCardEnabled);
        instantAppCardEnabled = SettingPreferences.getBoolean(context,
                "instant_app_card", instantAppCardEnabled);
        appSearchEnabled = SettingPreferences.getBoolean(context,
                "app_search", appSearchEnabled);
        appStoreSearchEnabled = SettingPreferences.getBoolean(context,
                "settings_app_store_search", appStoreSearchEnabled);
        contactsSearchEnabled = SettingPreferences.getBoolean(context,
                "contacts_search", contactsSearchEnabled);
        audioSearchEnabled = SettingPreferences.getBoolean(context,
                "audio_search", audioSearchEnabled);
        documentSearchEnabled = SettingPreferences.getBoolean(context,
                "document_search", documentSearchEnabled);
        settingSearchEnabled = SettingPreferences.getBoolean(context,
                "setting_search", settingSearchEnabled);
        instantAppSearchEnabled = SettingPreferences.getBoolean(context,
                "instantapp_search", instantAppSearchEnabled);
        themeSearchEnabled = SettingPreferences.getBoolean(context,
                "theme_search", themeSearchEnabled);
        settingsBranchEnabled = SettingPreferences.getBoolean(context,
                "settings_branch", settingsBranchEnabled);
        searchHistoryCardEnabled = SettingPreferences.getBoolean(context,
                "search_history_card", searchHistoryCardEnabled);
        hotAppsCardEnabled = SettingPreferences.getBoolean(context,
                "hot_apps_card", hotAppsCardEnabled);

        hotNewsCardEnabled = SettingPreferences.getBoolean(context,
                "hot_news_card", hotNewsCardEnabled);

        appsCardAllDisplay = SettingPreferences.getBoolean(context,
                "apps_card_all_display", appsCardAllDisplay);
        hotAppsSource = SettingPreferences.getInt(context, "settings_search_hot_apps_source", hotAppsSource);
        appSearchSource = SettingPreferences.getInt(context, "settings_search_app_search_source", appSearchSource);

    }

    /**
     * Returns false whatever the context, so with no stored key the top search bar starts off.
     */
    private boolean defaultTopSearchBarState(Context context) {
        return false;
    }

    /**
     * With no stored key, global search starts on only where LauncherConfig reports support.
     */
    private boolean defaultGlobalSearchState(Context context) {
        return LauncherConfig.isSupported(context);
    }

    /**
     * All three fields have no initializer, so each defaults to 0 when its key is absent.
     */
    private void loadFolderConfig(Context context) {
        folderSwitch = SettingPreferences.getInt(context,
                "settings_folder_config_switch", folderSwitch);
        folderSetting = SettingPreferences.getInt(context,
                "settings_folder_config_setting", folderSetting);
        folderGet = SettingPreferences.getInt(context,
                "settings_folder_config_get", folderGet);
    }

    /**
     * Both fields default to 0 when their keys are absent.
     */
    private void loadSearchBrowserJump(Context context) {
        searchBrowserJumpSwitch = SettingPreferences.getInt(context,
                "settings_search_browser_jump_config_switch", searchBrowserJumpSwitch);
        searchBrowserJumpSetting = SettingPreferences.getInt(context,
                "settings_search_browser_jump_config_setting", searchBrowserJumpSetting);
    }

    private void loadFolderRedTips(Context context) {
        folderRedTipsSwitch = SettingPreferences.getInt(context,
                "settings_folder_setting_red_tips_config_switch", folderRedTipsSwitch);
        folderRedTipsSetting = SettingPreferences.getInt(context,
                "settings_folder_setting_red_tips_config_setting", folderRedTipsSetting);
    }

    /**
     * Defaults to the field initializer "0" when no mode has been stored.
     */
    private void loadFolderRecAppsShowMode(Context context) {
        folderRecAppsShowMode = SettingPreferences.getString(
                context,
                "settings_folder_rec_apps_show_mode_config_setting",
                folderRecAppsShowMode
        );
    }

    /**
     * Stores the mode, then adjusts the folder promotion bar. If the icon ad controller has the
     * folder scene enabled, the bar is turned on only when its key has never been stored, so an
     * earlier stored value, true or false, is kept. Otherwise, if AppRecommendDataModel reports
     * mode zero, the bar is forced off in memory and in storage. In every other case the bar is
     * left as it was.
     */
    public void setFolderRecAppsShowMode(Context context, String folderRecAppsShowMode) {
        this.folderRecAppsShowMode = folderRecAppsShowMode;
        SettingPreferences.putString(
                context,
                "settings_folder_rec_apps_show_mode_config_setting",
                folderRecAppsShowMode
        );

        if (IconAdController.getInstance().isConfigEnabled(IconAdScene.folder.name())) {
            // contains tests whether the key exists, not what it holds, so a stored false also
            // prevents this write.
            if (!SettingPreferences.getPreferences(context)
                    .contains("settings_folder_app_promotion_bar")) {
                SettingPreferences.putBoolean(
                        context,
                        "settings_folder_app_promotion_bar",
                        true
                );
                folderPromotionBarEnabled = true;
            }
        } else {
            if (AppRecommendDataModel.getInstance(context).isModeZero()) {
                SettingPreferences.putBoolean(context, "settings_folder_app_promotion_bar", false);
                folderPromotionBarEnabled = false;
            }
        }
    }

    private void loadFastGameShowMode(Context context) {
        fastGameShowMode = SettingPreferences.getString(
                context,
                "settings_fast_game_show_mode_config_setting",
                fastGameShowMode
        );
    }

    /**
     * Updates the field and the same key that loadFastGameShowMode reads, so the next construction
     * picks up the new mode.
     */
    public void setFastGameShowMode(Context context, String fastGameShowMode) {
        this.fastGameShowMode = fastGameShowMode;
        SettingPreferences.putString(
                context,
                "settings_fast_game_show_mode_config_setting",
                fastGameShowMode
        );
    }

    /**
     * Only persists the two periods. No field of this class holds them, and the constructor does
     * not read them back.
     */
    public void setGameIntervals(Context context, long topGamePeriod, long fastGamePeriod) {
        SettingPreferences.putLong(context, "settings_az_top_game_interval", topGamePeriod);
        SettingPreferences.putLong(context, "settings_dis_game_interval", fastGamePeriod);
    }

    /**
     * Each setter below updates its fields first and then writes the keys the matching load method
     * reads, so memory and storage agree and the next construction sees the new values.
     */
    public void setFolderRedTips(Context context, int folderRedTipsSwitch, int folderRedTipsSetting) {
        this.folderRedTipsSwitch = folderRedTipsSwitch;
        this.folderRedTipsSetting = folderRedTipsSetting;
        SettingPreferences.putInt(context, "settings_folder_setting_red_tips_config_switch", folderRedTipsSwitch);
        SettingPreferences.putInt(context, "settings_folder_setting_red_tips_config_setting", folderRedTipsSetting);
    }

    public void setFolderConfig(Context context, int folderSwitch, int folderSetting, int folderGet) {
        this.folderSwitch = folderSwitch;
        this.folderSetting = folderSetting;
        this.folderGet = folderGet;
        SettingPreferences.putInt(context, "settings_folder_config_switch", folderSwitch);
        SettingPreferences.putInt(context, "settings_folder_config_setting", folderSetting);
        SettingPreferences.putInt(context, "settings_folder_config_get", folderGet);
    }

    public void setSearchBrowserJump(Context context, int searchBrowserJumpSwitch, int searchBrowserJumpSetting) {
        this.searchBrowserJumpSwitch = searchBrowserJumpSwitch;
        this.searchBrowserJumpSetting = searchBrowserJumpSetting;
        SettingPreferences.putInt(context, "settings_search_browser_jump_config_switch", searchBrowserJumpSwitch);
        SettingPreferences.putInt(context, "settings_search_browser_jump_config_setting", searchBrowserJumpSetting);
    }

    /**
     * Writes the same two keys that loadSearchCards reads last.
     */
    public void setSearchHotAppsSource(Context context, int sourceHotApp, int sourceAppSearch) {
        this.hotAppsSource = sourceHotApp;
        SettingPreferences.putInt(context, "settings_search_hot_apps_source", sourceHotApp);
        this.appSearchSource = sourceAppSearch;
        SettingPreferences.putInt(context, "settings_search_app_search_source", sourceAppSearch);
    }

    /**
     * Picks the screen effect type in this order: a stored non-negative value, then a non-negative
     * value from LauncherConfig, then the field initializer 0. Whenever the first source is
     * missing, the result is written back.
     */
    private void loadScreenEffectType(final Context context) {
        // -1 serves as a sentinel for an absent key. A stored negative value is treated the same
        // way and falls through to the config default.
        int effectType = SettingPreferences.getInt(
                context,
                "settings_screen_effect_type",
                -1
        );
        if (effectType > -1) {
            screenEffectType = effectType;
            return;
        }
        Integer tmpEffectType = LauncherConfig.getSmoothEffect(context);
        // A null or negative config value keeps the initializer 0. Example: with no stored key and
        // getSmoothEffect returning 2, screenEffectType becomes 2 and 2 is stored.
        if (tmpEffectType != null && tmpEffectType > -1) {
            screenEffectType = tmpEffectType;
        }
        // Once this value is stored, later loads take the early return and no longer consult
        // LauncherConfig, even if its value changes.
        SettingPreferences.putInt(
                context,
                "settings_screen_effect_type",
                screenEffectType
        );
    }

    /**
     * Writes only when the flag was true, so storage is touched only when a stored or default true
     * has to be reset.
     */
    private void clearTopSearchBarFlag(Context context) {
        if (topSearchBarEnabled) {
            topSearchBarEnabled = false;
            SettingPreferences.putBoolean(context, "settings_top_search_bar_v001", false);
        }
    }
}
