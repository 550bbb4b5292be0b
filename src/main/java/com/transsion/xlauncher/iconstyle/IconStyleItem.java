/*
 * Wraps one ThemeItem for the icon style list and builds its preview drawable once, in the
 * constructor. The drawable comes from a bitmap the theme agent renders for the theme's archive at
 * the invariant profile's preview size. Getters pass the theme's name and its in-use and pending
 * flags through, giving null or false when the theme is null.
 */
package com.transsion.xlauncher.iconstyle;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.android.launcher3.DeviceProfileProvider;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import com.transsion.xlauncher.themewidget.ThemeItem;

public class IconStyleItem {
    private int position = -1;
    private Drawable previewDrawable;
    private ThemeItem theme;
    private ComponentName settingsComponent = new ComponentName("com.android.settings", "com.android.settings.Settings");

    public IconStyleItem(@NonNull ThemeItem theme) {
        this.theme = theme;
        if (theme != null) {
            // 0 for a built-in theme, 1 for any other; stays -1 when theme is null.
            position = theme.isBuiltIn() ? 0 : 1;
        }
        Bitmap bitmap = null;
        Context context = LauncherAppState.getAppContext();
        if (context != null && this.theme != null) {
            String themePackageName = EnvironmentUtil.getArchivePackageName(context, theme.getId());
            // Ids ending in ".zth" are passed as type 2, any other as type 1.
            int themeType = theme.getId().endsWith(".zth") ? 2 : 1;
            InvariantDeviceProfile profile = DeviceProfileProvider.getInvariantProfile();
            // Without a profile, preview width and height are passed as 0.
            bitmap = XThemeAgent.getInstance().getThemePreviewIcon(context,
                    themePackageName,
                    theme.getId(),
                    themeType,
                    profile != null ? profile.previewWidth : 0,
                    profile != null ? profile.previewHeight : 0,
                    settingsComponent);
        }

        // previewDrawable stays null when there is no app context or no bitmap, and the adapter
        // then leaves the row's image unchanged.
        if (bitmap != null) {
            previewDrawable = new BitmapDrawable(bitmap);
        }
    }

    public Drawable getPreviewDrawable() {
        return previewDrawable;
    }

    public String getThemeName() {
        return theme != null ? theme.getName() : null;
    }

    public int getPosition() {
        return position;
    }

    public ThemeItem getTheme() {
        return theme;
    }

    public boolean isCustom() {
        return theme != null && theme.isPending();
    }

    public boolean isPinned() {
        return theme != null && theme.isInUse();
    }
}
