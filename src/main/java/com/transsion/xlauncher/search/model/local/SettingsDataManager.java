/*
 * Builds the searchable list of launcher setting entries, one SettingsSearchInfo per entry. A
 * fresh SettingItemHelper supplies most show flags, and a few static checks (FolderUtils,
 * NewsCache, BranchHelper, LauncherConfig, DeviceConfig, PushHelper) add or drop further entries.
 * Entries appear in the order their checks run below, so moving a block moves its entries in the
 * result. The click actions capture that same helper instance, so they act on the helper built
 * when getData ran, not on a new one.
 */
package com.transsion.xlauncher.search.model.local;

import android.content.Context;
import android.content.Intent;

import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.branch.BranchHelper;
import com.transsion.xlauncher.folder.FolderUtils;
import com.transsion.xlauncher.hide.HideAppsNavigator;
import com.transsion.xlauncher.push.PushHelper;
import com.transsion.xlauncher.search.bean.SettingsSearchInfo;
import com.transsion.xlauncher.search.model.NewsCache;
import com.transsion.xlauncher.setting.SettingsActivity;
import com.transsion.xlauncher.setting.SettingItemHelper;

import app.config2.DeviceConfig;
import app.config2.LauncherConfig;
import app.systembar.TraceUtils;

import java.util.ArrayList;

/**
 * Holds no state; everything lives in the static getData, which builds a new list on each call.
 */
public class SettingsDataManager {

    /**
     * Returns a new list on every call, with nothing cached between calls. Each title is resolved
     * through context.getString at build time, so text in another locale needs another call.
     */
    public static ArrayList<SettingsSearchInfo> getData(final Context context){
        // Opens a trace section whose label is the same string passed to endSection just before
        // the single return, so the section spans the whole build.
        TraceUtils.beginSection("SaSettingsDataManager--getData()");
        // 40 is only the starting capacity: the branches below hold 50 add calls in all, so with
        // most flags set the ArrayList grows past it on its own.
        ArrayList<SettingsSearchInfo> settingsList = new ArrayList<>(40);

        // One helper per call. Its fields are read below as plain flags, and the anonymous actions
        // capture it, so it stays reachable as long as the returned list holds those actions.
        final SettingItemHelper helper = new SettingItemHelper(context);

        //SetDefault Launcher

        if (helper.showGuide) {
            // createWithAction takes a title and an action but no icon id, unlike
            // createWithActionIcon used further down.
            settingsList.add(SettingsSearchInfo.createWithAction(
                    context.getString(
                            R.string.setting_set_default_launcher_tip),
                    new SettingsSearchInfo.OnClickAction() {
                        @Override
                        public void onClick(Context context) {
                            // The click goes through the captured helper; the Context passed to
                            // onClick is not used here.
                            helper.openHelpCenter();
                        }
                    }));
        }

        //notification setting
        if (helper.showNotificationSetting) {
            settingsList.add(SettingsSearchInfo.createWithAction(
                    context.getString(
                            R.string.setting_get_notification_permission),
                    new SettingsSearchInfo.OnClickAction() {
                        @Override
                        public void onClick(Context context) {
                            // Uses the Context handed to onClick, which shadows the one given to
                            // getData.
                            SettingItemHelper
                                    .openNotificationSettings(context);
                        }
                    }));

        }
        if(helper.hideFromSettings) {
            // The title is picked at build time from the static
            // HideAppsNavigator.hideAppSupported: hide_apps_title when true, hide_apps_title_gp
            // when false.
            settingsList.add(SettingsSearchInfo.createWithActionIcon(
                    R.drawable.ic_menu_hide_apps,
                    context.getString(HideAppsNavigator.hideAppSupported ? R.string.hide_apps_title : R.string.hide_apps_title_gp),
                    new SettingsSearchInfo.OnClickAction() {
                        @Override
                        public void onClick(Context context) {
                            helper.openHideSettings();
                        }
                    }));
        }
        // Unread badge
        if (helper.showUnread) {
            // createChildSettings takes an icon, a title and a target name given as a plain
            // string, so a typo or rename of that string is not caught by the compiler.
            settingsList.add(SettingsSearchInfo.createChildSettings(
                    R.drawable.ic_menu_unread_badge,
                    context.getString(R.string.unread_badge_title),
                    "UnreadBadgeSettings"));
        }

        // gesture setting
        if (helper.showBigFolder) {
            // All nine entries in this block depend on showBigFolder alone and share the target
            // "GestureSettings"; this first one uses createChildSettings, the other eight
            // createChildSettingsPaid.
            settingsList.add(SettingsSearchInfo.createChildSettings(
                    R.drawable.ic_menu_gesture,
                    context.getString(R.string.setting_title_gesture),
                    "GestureSettings"));

            settingsList.add(SettingsSearchInfo.createChildSettingsPaid(
                    R.drawable.ic_slide_up_one_finger,
                    context.getString(R.string.gesture_fling_up),
                    "GestureSettings"));

            settingsList.add(SettingsSearchInfo.createChildSettingsPaid(
                    R.drawable.ic_slide_down_one_finger,
                    context.getString(R.string.gesture_fling_down),
                    "GestureSettings"));

            settingsList.add(SettingsSearchInfo.createChildSettingsPaid(
                    R.drawable.ic_slide_up_two_fingers,
                    context.getString(R.string.gesture_two_fingers_fling_up),
                    "GestureSettings"));

            settingsList.add(SettingsSearchInfo.createChildSettingsPaid(
                    R.drawable.ic_slide_down_two_fingers,
                    context.getString(R.string.gesture_two_fingers_fling_down),
                    "GestureSettings"));

            settingsList.add(SettingsSearchInfo.createChildSettingsPaid(
                    R.drawable.ic_pinch_in,
                    context.getString(R.string.gesture_two_fingers_pinch_in),
                    "GestureSettings"));

            settingsList.add(SettingsSearchInfo.createChildSettingsPaid(
                    R.drawable.ic_pinch_out,
                    context.getString(R.string.gesture_two_fingers_pinch_out),
                    "GestureSettings"));

            settingsList.add(SettingsSearchInfo.createChildSettingsPaid(
                    R.drawable.ic_clockwise_rotate,
                    context.getString(R.string.gesture_two_fingers_pinch_rotate_cw),
                    "GestureSettings"));

            settingsList.add(SettingsSearchInfo.createChildSettingsPaid(
                    R.drawable.ic_counterclockwise_rotate,
                    context.getString(R.string.gesture_two_fingers_pinch_rotate_ccw),
                    "GestureSettings"));

        }

        // desktop mode
        if (FolderUtils.isBigFolderEnabled()) {
            // FolderUtils.isBigFolderEnabled() is read again, negated, by the icon-size check
            // below, so while it returns a steady value only one of the desktop-mode and icon-size
            // entries is added.
            settingsList.add(SettingsSearchInfo.createWithActionIcon(
                    R.drawable.x_search_settings_item_default,
                    context.getString(R.string.setting_desktop_mode),
                    new SettingsSearchInfo.OnClickAction() {
                        @Override
                        public void onClick(Context context) {
                            helper.openBigFolderSetting();
                        }
                    }));
        }

        // add icon effect
        if (helper.showIconSize) {
            // extend "Appearance" or not:
            if (helper.showLicense) {
                // With showLicense set, this block and the next five build child entries with the
                // default search icon aimed at "AppearanceSettings"; without it they use
                // createSettingsEntry with a block-specific icon and no target string.
                settingsList.add(SettingsSearchInfo.createChildSettings(
                        R.drawable.x_search_settings_item_default,
                        context.getString(R.string.settings_appearance_switch_effect),
                        "AppearanceSettings"));
            } else {
                // createSettingsEntry takes just an icon and a title, with neither an action nor a
                // target string.
                settingsList.add(SettingsSearchInfo
                        .createSettingsEntry(R.drawable.ic_menu_switch,
                                context.getString(R.string.settings_appearance_switch_effect)));
            }
        }

        // icon size
        if (!FolderUtils.isBigFolderEnabled() && helper.showLayout && !Utilities.shouldHideIconSizeSetting(
                context.getResources())) {
            // Added only when big folder is off, showLayout is set and
            // Utilities.shouldHideIconSizeSetting returns false for the current resources. The
            // icon follows showLicense: the default search icon when set, ic_menu_icon_size
            // otherwise.
            settingsList.add(SettingsSearchInfo.createWithActionIcon(
                    helper.showLicense ? R.drawable.x_search_settings_item_default
                            : R.drawable.ic_menu_icon_size,
                    context.getString(R.string.setting_title_icon_size),
                    new SettingsSearchInfo.OnClickAction() {
                        @Override
                        public void onClick(Context context) {
                            helper.openIconSizeSetting();
                        }
                    }));
        }

        // app grid layout
        if (helper.showFolderPreview) {
            // The grid-size title is guarded by showFolderPreview, and the next four blocks also
            // pair titles with flags named otherwise: folder column with showGridSize, folder
            // thumbnail with showFolderColumns, all apps type with showIconText, text color with
            // showDefaultIcon. Check which title a flag guards before changing it.
            if (helper.showLicense) {
                settingsList.add(SettingsSearchInfo
                        .createChildSettings(R.drawable.x_search_settings_item_default,
                                context.getString(
                                        R.string.setting_title_grid_size),
                                "AppearanceSettings"));
            } else {
                settingsList.add(SettingsSearchInfo
                        .createSettingsEntry(R.drawable.ic_menu_desktop_gird,
                                context.getString(
                                        R.string.setting_title_grid_size)));
            }
        }

        // folder columns
        if (helper.showGridSize) {
                if (helper.showLicense) {
                    settingsList.add(SettingsSearchInfo
                            .createChildSettings(R.drawable.x_search_settings_item_default,
                                    context.getString(
                                            R.string.setting_folder_column),
                                    "AppearanceSettings"));
                } else {
                    settingsList.add(SettingsSearchInfo
                            .createSettingsEntry(R.drawable.ic_menu_folder_column,
                                    context.getString(
                                            R.string.setting_folder_column)));
                }
        }

        // folder preview
        if (helper.showFolderColumns) {
            if (helper.showLicense) {
                settingsList.add(SettingsSearchInfo
                        .createChildSettings(R.drawable.x_search_settings_item_default,
                                context.getString(
                                        R.string.setting_title_folder_thumbnail),
                                "AppearanceSettings"));
            } else {
                settingsList.add(SettingsSearchInfo
                        .createSettingsEntry(R.drawable.ic_menu_folder_thumbnail,
                                context.getString(
                                        R.string.setting_title_folder_thumbnail)));
            }
        }

        // all apps type
        if (helper.showIconText) {
            if (helper.showLicense) {
                settingsList.add(SettingsSearchInfo
                        .createChildSettings(R.drawable.x_search_settings_item_default,
                                context.getString(
                                        R.string.setting_title_all_apps_type),
                                "AppearanceSettings"));
            } else {
                settingsList.add(SettingsSearchInfo
                        .createSettingsEntry(R.drawable.ic_menu_all_apps_type,
                                context.getString(
                                        R.string.setting_title_all_apps_type)));
            }
        }

        // text color
        if (helper.showDefaultIcon) {
            if (helper.showLicense) {
                settingsList.add(SettingsSearchInfo
                        .createChildSettings(R.drawable.x_search_settings_item_default,
                                context.getString(
                                        R.string.setting_title_text_color),
                                "AppearanceSettings"));
            } else {
                settingsList.add(SettingsSearchInfo
                        .createSettingsEntry(R.drawable.ic_menu_text_color,
                                context.getString(
                                        R.string.setting_title_text_color)));
            }
        }

        // smart arrangement
        if (helper.showPrivacy) {
                // Smart arrange depends on showPrivacy and is built with createSettingsEntry
                // whatever showLicense holds.
                settingsList.add(SettingsSearchInfo
                        .createSettingsEntry(R.drawable.ic_menu_smart_arrange,
                                context.getString(R.string.smart_arrange)));
        }

        // Search
        if (helper.showUpdate) {
            // Under showUpdate this block adds the search heading and its sub-entries, all aimed
            // at "SearchSettingsFragment" except the menu entry below. Sub-entries pass 0 as the
            // icon, which is never a valid Android resource id, so they name no drawable.
            settingsList.add(SettingsSearchInfo.createChildSettings(
                    R.drawable.ic_menu_search,
                    context.getString(R.string.setting_title_search),
                    "SearchSettingsFragment"));
            settingsList.add(SettingsSearchInfo.createChildSettings(
                    0,
                    context.getString(R.string.launcher_search_title_grid_apps),
                    "SearchSettingsFragment"));

            // Checks like this run once, while the list is built. Later changes to the config do
            // not add or remove the entry until getData is called again.
            if (NewsCache.isNewsConfigEnabled()) {
            settingsList.add(SettingsSearchInfo.createChildSettings(
                    0,
                    context.getString(R.string.zs_hot_news),
                    "SearchSettingsFragment"));
            }

            // Both the Google Play and personalization entries hinge on this single call.
            if (BranchHelper.isSearchBranchOpen()) {
                settingsList.add(SettingsSearchInfo.createChildSettings(
                        0,
                        context.getString(R.string.google_play),
                        "SearchSettingsFragment"));
                settingsList.add(SettingsSearchInfo.createChildSettings(
                        0,
                        context.getString(R.string.personalization),
                        "SearchSettingsFragment"));

            }

            settingsList.add(SettingsSearchInfo.createChildSettings(
                    0,
                    context.getString(R.string.launcher_search_title_app),
                    "SearchSettingsFragment"));

            settingsList.add(SettingsSearchInfo.createChildSettings(
                    0,
                    context.getString(R.string.xads_icon_ad_title_promotion),
                    "SearchSettingsFragment"));

            settingsList.add(SettingsSearchInfo.createChildSettings(
                    0,
                    context.getString(R.string.launcher_search_title_contact),
                    "SearchSettingsFragment"));

            settingsList
                    .add(SettingsSearchInfo.createChildSettings(
                            0,
                            context.getString(
                                    R.string.zs_search_title_audio),
                            "SearchSettingsFragment"));

            // Unlike its neighbours, this entry carries an action instead of a target string.
            settingsList.add(SettingsSearchInfo
                    .createWithActionIcon(0,
                            context.getString(
                                    R.string.menu_button_text),
                            new SettingsSearchInfo.OnClickAction() {
                                @Override
                                public void onClick(Context context) {
                                    // Uses the Context passed to onClick, not the one given to
                                    // getData; the explicit class Intent targets SettingsActivity
                                    // directly.
                                    context.startActivity(
                                            new Intent(context, SettingsActivity.class));
                                }
                            }));

            settingsList
                    .add(SettingsSearchInfo.createChildSettings(
                            0,
                            context.getString(
                                    R.string.activity_tab_theme),
                            "SearchSettingsFragment"));
        }

        // Other
        if (helper.showRating) {
            // Under showRating: the Others heading plus its sub-entries, all aimed at
            // "OtherSettings"; three of them (headlines, freezer, picture function) need a further
            // check of their own.
            settingsList.add(SettingsSearchInfo.createChildSettings(
                    R.drawable.ic_menu_ohters,
                    context.getString(R.string.setting_title_others),
                    "OtherSettings"));

            if (LauncherConfig.isSupported(context)) {
                // LauncherConfig.isSupported gets getData's Context and is evaluated once per
                // build.
                settingsList.add(SettingsSearchInfo.createChildSettings(
                        0,
                        context.getString(R.string.setting_headlines),
                        "OtherSettings"));
            }

            settingsList.add(SettingsSearchInfo.createChildSettings(
                    0,
                    context.getString(R.string.setting_pin_icons),
                    "OtherSettings"));

            settingsList.add(SettingsSearchInfo.createChildSettings(
                    0,
                    context.getString(
                            R.string.setting_title_infinite_scroll),
                    "OtherSettings"));
            settingsList.add(SettingsSearchInfo.createChildSettings(
                    0,
                    context.getString(R.string.setting_cover_position),
                    "OtherSettings"));
            settingsList.add(SettingsSearchInfo.createChildSettings(
                    0,
                    context.getString(R.string.switch_bg_blur),
                    "OtherSettings"));

            if (DeviceConfig.isHandlerEnabled()) {
                settingsList.add(SettingsSearchInfo.createChildSettings(0,
                        context.getString(R.string.freezer_title),
                        "OtherSettings"));
            }

            settingsList.add(SettingsSearchInfo.createChildSettings(
                    0,
                    context.getString(R.string.setting_title_folder_scroll),
                    "OtherSettings"));

            // PushHelper.getInstance is called with getData's Context while the list is built, not
            // when an entry is clicked.
            if (PushHelper.getInstance(context).isPictureFunctionEnabled()) {
                settingsList.add(SettingsSearchInfo.createChildSettings(
                        0,
                        context.getString(R.string.picture_function),
                        "OtherSettings"));
            }
        }

        // This appearance entry is added whenever showLicense is set, apart from the appearance
        // blocks above that also read the flag.
        if (helper.showLicense) {
            settingsList.add(SettingsSearchInfo.createChildSettings(
                    R.drawable.ic_appearance_setting,
                    context.getString(R.string.xos_new_setting_appearance_setting),
                    "AppearanceSettings"));
        }

        if (helper.showFeedback) {
            // "RestoreRecentFragment" is the target of this entry alone; showFeedback is its only
            // guard.
            settingsList.add(SettingsSearchInfo.createChildSettings(
                    R.drawable.ic_menu_recentapp,
                    context.getString(R.string.text_restore_recent_apps),
                    "RestoreRecentFragment"));
        }

        // From here on each entry is an action on the captured helper, and the flag names again
        // differ from the titles: showMarket guards rating, showSystemItem facebook, showEmail
        // email, showFacebook privacy policy, showAbout update and showPolicy system settings.
        if (helper.showMarket) {
            settingsList.add(SettingsSearchInfo.createWithActionIcon(
                    R.drawable.ic_menu_star,
                    context.getString(R.string.setting_title_rating),
                    new SettingsSearchInfo.OnClickAction() {
                        @Override
                        public void onClick(Context context) {
                            helper.openRating();
                        }
                    }));
        }

        if (helper.showSystemItem) {
            settingsList.add(SettingsSearchInfo.createWithActionIcon(
                    R.drawable.ic_menu_facebook,
                    context.getString(R.string.setting_title_facebook),
                    new SettingsSearchInfo.OnClickAction() {
                        @Override
                        public void onClick(Context context) {
                            helper.openFacebook(null);
                        }
                    }));
        }

        if (helper.showEmail) {
            settingsList.add(SettingsSearchInfo.createWithActionIcon(
                    R.drawable.ic_menu_email,
                    context.getString(R.string.e_mail),
                    new SettingsSearchInfo.OnClickAction() {
                        @Override
                        public void onClick(Context context) {
                            helper.sendEmail();
                        }
                    }));
        }

        if (helper.showFacebook) {
            settingsList.add(SettingsSearchInfo.createWithActionIcon(
                    R.drawable.ic_menu_privacy_policy,
                    context.getString(R.string.setting_title_policy),
                    new SettingsSearchInfo.OnClickAction() {
                        @Override
                        public void onClick(Context context) {
                            helper.openPrivacyPolicy();
                        }
                    }));
        }
        if (helper.showAbout) {
            settingsList.add(SettingsSearchInfo.createWithActionIcon(
                    R.drawable.ic_menu_update,
                    context.getString(R.string.desksetting_update),
                    new SettingsSearchInfo.OnClickAction() {
                        @Override
                        public void onClick(Context context) {
                                helper.openUpdatePrompt();
                        }
                    }));
        }
        if (helper.showPolicy) {
            settingsList.add(SettingsSearchInfo.createWithActionIcon(
                    R.drawable.ic_menu_setting,
                    context.getString(R.string.setting_title_system_setting),
                    new SettingsSearchInfo.OnClickAction() {
                        @Override
                        public void onClick(Context context) {
                            helper.openSystemSettings();
                        }
                    }));
        }

        // Closes the section opened at the top; this is the only exit of getData, so every call
        // that completes passes here.
        TraceUtils.endSection("SaSettingsDataManager--getData()");
        // The caller receives the list itself and may change it; no copy is kept here.
        return settingsList;

    }
}
