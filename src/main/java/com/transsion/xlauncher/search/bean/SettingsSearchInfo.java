/*
 * Search result for a launcher setting, made of a title, an icon resource and a click action that
 * launch runs. Static factories build the action in one of three ways: opening a child settings
 * screen for an action string, opening the main settings activity, or wrapping an action the
 * caller supplies. The constructors substitute the default settings icon when no icon is given or
 * when a global switch asks for it.
 */
package com.transsion.xlauncher.search.bean;

import android.content.Context;
import android.content.Intent;

import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.push.bean.MessageInfo;
import com.transsion.xlauncher.setting.ChildSettingsActivity;
import com.transsion.xlauncher.setting.SettingsActivity;

public class SettingsSearchInfo extends MessageInfo {
    private int iconRes;
    private String title;
    private OnClickAction action;

    private SettingsSearchInfo(int iconRes, String title, OnClickAction action) {
        // A zero iconRes means no icon, and the switch overrides any icon. For example, iconRes 0
        // always gives the default drawable, and a non-zero icon is kept only while the switch is
        // off.
        this.iconRes = iconRes == 0 || Utilities.USE_DEFAULT_SETTINGS_ICON ? R.drawable.x_search_settings_item_default : iconRes;
        this.title = title;
        this.action = action;
    }
    private SettingsSearchInfo(int iconRes, String title, boolean isFun, OnClickAction action) {
        // Here the switch is ignored when isFun is true, so a paid entry keeps its own non-zero
        // icon even when defaults are forced. Zero still falls back to the default.
        this.iconRes = iconRes == 0 || (Utilities.USE_DEFAULT_SETTINGS_ICON && !isFun) ? R.drawable.x_search_settings_item_default : iconRes;
        this.title = title;
        this.action = action;
    }

    /**
     * The action string is captured and forwarded to the child settings screen on every click.
     */
    public static SettingsSearchInfo createChildSettings(int iconRes, String title, final String action) {
        return new SettingsSearchInfo(iconRes, title, new OnClickAction() {

            @Override
            public void onClick(Context context) {
                ChildSettingsActivity.startSelf(context, action);
            }

        });
    }

    /**
     * Identical to createChildSettings except that isFun is true, which exempts a non-zero icon
     * from the default-icon switch.
     */
    public static SettingsSearchInfo createChildSettingsPaid(int iconRes, String title, final String action) {
        return new SettingsSearchInfo(iconRes, title, true, new OnClickAction() {
            @Override
            public void onClick(Context context) {
                ChildSettingsActivity.startSelf(context, action);
            }
        });
    }

    public static SettingsSearchInfo createWithAction(String title, OnClickAction action) {
        return new SettingsSearchInfo(R.drawable.x_search_settings_item_default, title, action);
    }

    /**
     * Starts the settings activity with no extra flags, so success depends on the context passed
     * to launch. A failed start is caught and only logged.
     */
    public static SettingsSearchInfo createSettingsEntry(int iconRes, String title) {
        return new SettingsSearchInfo(iconRes, title, new OnClickAction() {
            @Override
            public void onClick(Context context) {
                Intent i = new Intent(context, SettingsActivity.class);
                try {
                    context.startActivity(i);
                } catch (Exception t) {
                    LauncherLog.d("SaSettingsInfo--to setting page error, e=" + t);
                }

            }
        });
    }

    public static SettingsSearchInfo createWithActionIcon(int iconRes, String title, OnClickAction action) {
        return new SettingsSearchInfo(iconRes, title, action);
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * keyWord is ignored. action is non-null when built by createChildSettings,
     * createChildSettingsPaid or createSettingsEntry; the other two factories store whatever the
     * caller passes.
     */
    public void launch(Context context, String keyWord) {
        action.onClick(context);
    }

    public String getName() {
        return title;
    }

    /**
     * Callback that receives the context given to launch.
     */
    public interface OnClickAction {
        void onClick(Context context);
    }
}
