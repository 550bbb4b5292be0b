/*
 * Builds, on each call, the list of launcher settings entries that the search screen can show, in
 * a fixed order. A SettingItemHelper made for the call supplies boolean flags, and each flag adds
 * zero or more SettingsInfo entries. An entry either carries a SettingsAction that runs later with
 * a Context, names a child settings target such as GestureSettings, or opens the settings page.
 * The actions capture that same helper, so clicks go through the helper built with the list. The
 * whole build is bracketed by TraceLog begin and end calls under one label.
 */
package com.transsion.xlauncher.search.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.folder.FolderUtils;
import com.transsion.xlauncher.search.bean.SettingsInfo;
import com.transsion.xlauncher.setting.SettingItemHelper;
import com.transsion.xlauncher.setting.SettingsActivity;

import app.config.FeatureFlags;
import app.config.LauncherFlags;
import app.launcher.util.TraceLog;

import java.util.ArrayList;

public class SettingsDataManager {
    /**
     * Flags are read once here, so the list reflects the helper's state at call time. For example,
     * if only showNotificationItem and showLanguageItem are set, the result holds two entries,
     * with the notification permission entry before the policy entry.
     */
    public static ArrayList<SettingsInfo> getItems(Context context) {
        TraceLog.begin("SaSettingsDataManager--getData()");
        // 40 is only an initial capacity; the ArrayList grows if more entries are added.
        ArrayList<SettingsInfo> data = new ArrayList<>(40);
        // Created per call; the anonymous actions below close over this instance, which is why it
        // is final.
        final SettingItemHelper helper = new SettingItemHelper(context);
        if (helper.showWidgetsItem) {
            // Entry built from a title string and an action only.
            data.add(SettingsInfo.ofAction(context.getString(R.string.setting_set_default_launcher_tip), new SettingsInfo.SettingsAction() {
                @Override
                public void execute(Context context) {
                    final Intent mHomeIntent = new Intent(Settings.ACTION_HOME_SETTINGS);
                    // If no activity handles ACTION_HOME_SETTINGS, the exception is caught below
                    // and the click has no effect.
                    try {
                        // FLAG_ACTIVITY_NEW_TASK lets the start work when the Context given to
                        // execute is not an Activity. With FLAG_ACTIVITY_MULTIPLE_TASK the home
                        // settings open in a new task even if one is already running.
                        context.startActivity(mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
                    } catch (ActivityNotFoundException ignore) {

                    }
                }
            }));
        }
        if (helper.showNotificationItem) {
            data.add(SettingsInfo.ofAction(context.getString(R.string.setting_get_notification_permission), new SettingsInfo.SettingsAction() {
                @Override
                public void execute(Context context) {
                    SettingItemHelper.openNotificationSettings(context);
                }
            }));
        }
        if (helper.hideEnabled) {
            data.add(SettingsInfo.create(R.drawable.ic_menu_hide_apps, context.getString(R.string.hide_apps_title), new SettingsInfo.SettingsAction() {
                @Override
                public void execute(Context context) {
                    // The action ignores its Context argument and calls the helper captured when
                    // the list was built.
                    helper.clickHideItem();
                }
            }));
        }
        if (helper.showFacebookItem) {
            // Nine entries share the GestureSettings target: this one through forChildSettings,
            // and the eight after it through forChildSettingsNoIcon, each with its own drawable
            // and gesture title.
            data.add(SettingsInfo.forChildSettings(R.drawable.ic_menu_gesture, context.getString(R.string.setting_title_gesture), "GestureSettings"));
            data.add(SettingsInfo.forChildSettingsNoIcon(R.drawable.ic_slide_up_one_finger, context.getString(R.string.gesture_fling_up), "GestureSettings"));
            data.add(SettingsInfo.forChildSettingsNoIcon(R.drawable.ic_slide_down_one_finger, context.getString(R.string.gesture_fling_down), "GestureSettings"));
            data.add(SettingsInfo.forChildSettingsNoIcon(R.drawable.ic_slide_up_two_fingers, context.getString(R.string.gesture_two_fingers_fling_up), "GestureSettings"));
            data.add(SettingsInfo.forChildSettingsNoIcon(R.drawable.ic_slide_down_two_fingers, context.getString(R.string.gesture_two_fingers_fling_down), "GestureSettings"));
            data.add(SettingsInfo.forChildSettingsNoIcon(R.drawable.ic_pinch_in, context.getString(R.string.gesture_two_fingers_pinch_in), "GestureSettings"));
            data.add(SettingsInfo.forChildSettingsNoIcon(R.drawable.ic_pinch_out, context.getString(R.string.gesture_two_fingers_pinch_out), "GestureSettings"));
            data.add(SettingsInfo.forChildSettingsNoIcon(R.drawable.ic_clockwise_rotate, context.getString(R.string.gesture_two_fingers_pinch_rotate_cw), "GestureSettings"));
            data.add(SettingsInfo.forChildSettingsNoIcon(R.drawable.ic_counterclockwise_rotate, context.getString(R.string.gesture_two_fingers_pinch_rotate_ccw), "GestureSettings"));
        }
        int max_folder_columns = FolderUtils.maxFolderCells;
        if (helper.showEmailItem) {
            // showAboutItem picks the form of this entry and the next four appearance entries.
            // With it set, each is a child entry with the shared default drawable and the
            // AppearanceSettings target; without it, each opens the settings page with its own
            // icon.
            if (helper.showAboutItem) {
                data.add(SettingsInfo.forChildSettings(R.drawable.x_search_settings_item_default, context.getString(R.string.settings_appearance_switch_effect), "AppearanceSettings"));
            } else {
                data.add(SettingsInfo.forSettingsPage(R.drawable.ic_menu_switch, context.getString(R.string.settings_appearance_switch_effect)));
            }
        }
        // Skipped when Utilities.isIconSizeFixed reports a fixed icon size for these resources,
        // even if showPolicyItem is set. Here showAboutItem only switches the icon; the action
        // stays the same.
        if (helper.showPolicyItem && !Utilities.isIconSizeFixed(context.getResources())) {
            data.add(SettingsInfo.create(helper.showAboutItem ? R.drawable.x_search_settings_item_default : R.drawable.ic_menu_icon_size, context.getString(R.string.setting_title_icon_size), new SettingsInfo.SettingsAction() {
                @Override
                public void execute(Context context) {
                    helper.clickIconSizeItem();
                }
            }));
        }
        if (helper.showRatingItem) {
            if (helper.showAboutItem) {
                data.add(SettingsInfo.forChildSettings(R.drawable.x_search_settings_item_default, context.getString(R.string.setting_title_grid_size), "AppearanceSettings"));
            } else {
                data.add(SettingsInfo.forSettingsPage(R.drawable.ic_menu_desktop_gird, context.getString(R.string.setting_title_grid_size)));
            }
        }
        if (helper.showSystemItem) {
            if (helper.showAboutItem) {
                data.add(SettingsInfo.forChildSettings(R.drawable.x_search_settings_item_default, context.getString(R.string.setting_folder_column), "AppearanceSettings"));
            } else {
                data.add(SettingsInfo.forSettingsPage(R.drawable.ic_menu_folder_column, context.getString(R.string.setting_folder_column)));
            }
        }
        if (helper.showIconSizeItem) {
            if (helper.showAboutItem) {
                data.add(SettingsInfo.forChildSettings(R.drawable.x_search_settings_item_default, context.getString(R.string.setting_title_all_apps_type), "AppearanceSettings"));
            } else {
                data.add(SettingsInfo.forSettingsPage(R.drawable.ic_menu_all_apps_type, context.getString(R.string.setting_title_all_apps_type)));
            }
        }
        if (helper.showUpdateItem) {
            if (helper.showAboutItem) {
                data.add(SettingsInfo.forChildSettings(R.drawable.x_search_settings_item_default, context.getString(R.string.setting_title_text_color), "AppearanceSettings"));
            }else {
                data.add(SettingsInfo.forSettingsPage(R.drawable.ic_menu_text_color, context.getString(R.string.setting_title_text_color)));
            }
        }

        if (helper.showFeedbackItem) {
            // The first two search entries pass 0 as the drawable and only the third has an icon;
            // all three name SearchSettingsFragment.
            data.add(SettingsInfo.forChildSettings(0, context.getString(R.string.settings_search_page_category), "SearchSettingsFragment"));
            data.add(SettingsInfo.forChildSettings(0,context.getString(R.string.setting_searchable_items), "SearchSettingsFragment"));
            data.add(SettingsInfo.forChildSettings(R.drawable.ic_menu_search, context.getString(R.string.setting_title_search), "SearchSettingsFragment"));

            // Adds an entry whose action opens SettingsActivity directly rather than a child
            // target.
            data.add(SettingsInfo.create(0, context.getString(R.string.menu_button_text), new SettingsInfo.SettingsAction() {
                @Override
                public void execute(Context context) {
                    Intent intent = new Intent(context, SettingsActivity.class);
                    // The extra is set before the start, so SettingsActivity receives
                    // analytics_from as the string "0".
                    intent.putExtra("analytics_from", "0");
                    context.startActivity(intent);
                }
            }));
        }
        if (helper.showShareItem) {
            // Adds up to seven entries with the OtherSettings target. The headline, infinite
            // scroll and freezer entries depend on wide screen, isStandardUi and shouldUseOs14Ui;
            // the other four are always added once showShareItem is set.
            data.add(SettingsInfo.forChildSettings(R.drawable.ic_menu_ohters, context.getString(R.string.setting_title_others), "OtherSettings"));

            if (LauncherFlags.isWideScreen(context)) {
                data.add(SettingsInfo.forChildSettings(0, context.getString(R.string.setting_headlines), "OtherSettings"));
            }
            data.add(SettingsInfo.forChildSettings(0, context.getString(R.string.setting_pin_icons), "OtherSettings"));
            if (FeatureFlags.isStandardUi) {
                data.add(SettingsInfo.forChildSettings(0, context.getString(R.string.setting_title_infinite_scroll), "OtherSettings"));
            }
            data.add(SettingsInfo.forChildSettings(0, context.getString(R.string.setting_cover_position), "OtherSettings"));

            if (FeatureFlags.shouldUseOs14Ui()) {
                data.add(SettingsInfo.forChildSettings(0, context.getString(R.string.freezer_title), "OtherSettings"));
            }

            data.add(SettingsInfo.forChildSettings(0, context.getString(R.string.setting_title_folder_scroll), "OtherSettings"));

        }

        if (helper.showAboutItem) {
            // Added after the others, so with showAboutItem set the AppearanceSettings entry
            // follows any appearance child entries added above.
            data.add(SettingsInfo.forChildSettings(R.drawable.ic_appearance_setting, context.getString(R.string.xos_new_setting_appearance_setting), "AppearanceSettings"));
        }
        if (helper.showLanguageItem) {
            data.add(SettingsInfo.create(R.drawable.ic_menu_privacy_policy, context.getString(R.string.setting_title_policy), new SettingsInfo.SettingsAction() {
                @Override
                public void execute(Context context) {
                    helper.clickPolicyItem();
                }
            }));
        }
        if (helper.showFaqItem) {
            data.add(SettingsInfo.create(R.drawable.ic_menu_update, context.getString(R.string.desksetting_update), new SettingsInfo.SettingsAction() {
                @Override
                public void execute(Context context) {
                    helper.clickUpdateItem();
                }
            }));
        }

        // Uses the same label as the begin call so the two pair up.
        TraceLog.end("SaSettingsDataManager--getData()",null);
        // Returns the new list, which is empty when no flag is set.
        return data;
    }
}
