/*
 * Static helpers for the switch-wallpaper shortcut: loading its icon from the theme or a bundled
 * fallback, checking and requesting storage read permission, and routing an icon click to the
 * SwitchWallpaperHandler.
 */
package com.transsion.xlauncher.switchwallpaper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.transsion.itel.launcher.R;
import com.transsion.uiengine.theme.plugin.XThemeAgent;

public class WallpaperUtils {

    public static void bindIconListener(BubbleTextView icon, Launcher launcher) {
        // Does nothing when the launcher has no handler for this key; the cast expects the
        // registered handler to be a SwitchWallpaperHandler.
        SwitchWallpaperHandler handler = (SwitchWallpaperHandler) launcher.getWidgetHandler(1);
        if (handler != null) {
            handler.setIconListener(icon);
        }
    }

    public static Drawable getWallpaperIcon(Context context) {
        Bitmap smallIcon = XThemeAgent.getInstance().getIconByFlag(145);
        // A missing or recycled theme bitmap falls back to the bundled wallpaper drawable, so
        // callers get a drawable either way.
        if (smallIcon == null || smallIcon.isRecycled()) {
            return context.getResources().getDrawable(R.drawable.wallpaper);
        } else {
            return new BitmapDrawable(context.getResources(), smallIcon);
        }
    }

    public static Bitmap getPreviewBitmap() {
        return XThemeAgent.getInstance().getIconByFlag(145);
    }

    public static boolean hasStoragePermission(Launcher launcher) {
        int permissionStorage = ContextCompat.checkSelfPermission(launcher, Manifest.permission.READ_EXTERNAL_STORAGE);
        return permissionStorage == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(final Launcher launcher) {
        // The code 1000 is the one SwitchWallpaperHandler.onPermissionResult looks for.
        ActivityCompat.requestPermissions(launcher, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1000);
    }
}
