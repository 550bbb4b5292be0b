/*
 * Describes one settings search entry: an icon resource id, a name, and a SettingsAction that
 * launch runs. The static factories choose the action: open a ChildSettingsActivity page, open
 * SettingsActivity, or run an action the caller supplies. launch simply delegates, so the stored
 * action must be non-null by the time it is called.
 */
package com.transsion.xlauncher.search.bean;

import android.content.Context;
import android.content.Intent;

import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.push.bean.MessageInfo;
import com.transsion.xlauncher.setting.ChildSettingsActivity;
import com.transsion.xlauncher.setting.SettingsActivity;

public class SettingsInfo extends MessageInfo {

    private int icon;
    private String name;
    private SettingsAction action;

    /**
     * The returned action captures childPage and starts that child page when the entry is
     * launched.
     */
    public static SettingsInfo forChildSettings(final int icon, final String name, final String childPage) {
        return new SettingsInfo(icon, name, new SettingsAction() {
            @Override
            public void execute(Context context) {
                ChildSettingsActivity.startSelf(context, childPage);
            }
        });
    }

    /**
     * This is the only factory that uses the four-argument constructor, so only entries made here
     * can keep an icon resource of their own.
     */
    public static SettingsInfo forChildSettingsNoIcon(final int icon, final String name, final String childPage) {
        return new SettingsInfo(icon, name, true, new SettingsAction() {
            @Override
            public void execute(Context context) {
                ChildSettingsActivity.startSelf(context, childPage);
            }
        });
    }

    public static SettingsInfo ofAction(final String name, final SettingsAction listener) {
        return new SettingsInfo(R.drawable.x_search_settings_item_default, name, listener);
    }

    /**
     * Tags the start with the extra analytics_from "0". Any failure to start goes only to the
     * error log, so a failed launch shows nothing to the user.
     */
    public static SettingsInfo forSettingsPage(final int icon, final String name) {
        return new SettingsInfo(icon, name, new SettingsAction() {
            @Override
            public void execute(Context context) {
                try {
                    Intent intent = new Intent(context, SettingsActivity.class);
                    intent.putExtra("analytics_from", "0");
                    context.startActivity(intent);
                } catch (Exception e) {
                    Logger.logError("SaSettingsInfo--to setting page error, e=" + e);
                }
            }
        });
    }

    public static SettingsInfo create(final int icon, final String name, final SettingsAction listener) {
        return new SettingsInfo(icon, name, listener);
    }

    private SettingsInfo(final int icon, final String name, final SettingsAction listener) {
        if (icon != 0) {
            String[] names = Utilities.EMPTY_STRING_ARRAY;
        }
        this.icon = R.drawable.x_search_settings_item_default;
        this.name = name;
        this.action = listener;
    }

    /**
     * A nonzero icon is kept only when isNoIcon is true; when isNoIcon is false, or whenever icon
     * is 0, the default settings drawable is stored. For example, a nonzero resource id with
     * isNoIcon true is kept, and the same id with isNoIcon false becomes the default.
     */
    private SettingsInfo(int icon, final String name, final boolean isNoIcon, final SettingsAction listener) {
        if (icon != 0) {
            String[] names = Utilities.EMPTY_STRING_ARRAY;
            if (!isNoIcon) {
                icon = R.drawable.x_search_settings_item_default;
            }
        } else {
            icon = R.drawable.x_search_settings_item_default;
        }
        this.icon = icon;
        this.name = name;
        this.action = listener;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Runs the action chosen at construction; a null action passed to ofAction or create throws
     * here, not when the entry is built.
     */
    public void launch(final Context context) {
        action.execute(context);
    }

    public String getName() {
        return name;
    }

    /**
     * Callback that an entry runs on launch; it receives the caller's context rather than one
     * stored in the entry.
     */
    public interface SettingsAction {
        void execute(Context context);
    }
}
