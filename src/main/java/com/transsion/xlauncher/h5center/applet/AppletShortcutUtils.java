/*
 * Builds home-screen shortcuts for applets, and view holders for the applet list.
 * addAppletShortcut converts a ThemeIconHolder into a FlashApp, saves it in FlashModel, then takes
 * its bitmap or else its themed icon and scales a large one down. On Android O and later it
 * requests a pinned shortcut; below that it broadcasts the legacy install intent. Both paths
 * launch ShortcutStartActivity with the applet's pushId and type.
 */
package com.transsion.xlauncher.h5center.applet;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.android.launcher3.LauncherAppState;
import com.transsion.flashapp.common.Logger;
import com.transsion.flashapp.model.FlashModel;
import com.transsion.flashapp.receiver.ShortcutReceiver;
import com.transsion.flashapp.widget.ShortcutStartActivity;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.h5center.bean.ThemeIconHolder;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.setting.LauncherPrefs;

import com.transsion.widgetslistitemlayout.LauncherUtils;
import app.systembar.ToastUtils;

import java.util.List;

public class AppletShortcutUtils {
    private static void addPinnedShortcut(Context ctx, FlashApp info, Bitmap bitmap) {
        // When pinning is unsupported, nothing happens and no toast is shown.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(ctx)) {
            Intent intent = createShortcutIntent(ctx, info);
            // The shortcut id is the pushId as text; isShortcutPinned compares it with the ids
            // already pinned.
            ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(ctx, String.valueOf(info.getPushId()));
            builder.setIcon(IconCompat.createWithBitmap(bitmap));
            builder.setShortLabel(info.getName());
            builder.setLongLabel("send_h5banner_shortcut_intent");
            builder.setIntent(intent);
            ShortcutInfoCompat shortcut = builder.build();
            // An already pinned id is reported as success without asking the system to pin it
            // again.
            if (isShortcutPinned(ctx, shortcut.getId())) {
                ToastUtils.showShortToastRes(ctx, R.string.send_shortcut_success);
                return;
            }
            // The request code is the id string's hash, so each applet gets its own PendingIntent
            // and FLAG_UPDATE_CURRENT refreshes it for a repeated id. A mutability flag is
            // required when targeting Android 12 or later.
            PendingIntent callback  = PendingIntent.getBroadcast(ctx,
                    String.valueOf(info.getPushId()).hashCode(),
                    new Intent(ctx, ShortcutReceiver.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // The system sends the callback intent to ShortcutReceiver only once the pin succeeds.
            ShortcutManagerCompat.requestPinShortcut(ctx, shortcut, callback.getIntentSender());
        }
    }

    private static void addLegacyShortcut(Context ctx, FlashApp info, Bitmap bitmap) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // duplicate=false asks launchers that honour it not to add a second copy.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, info.getName());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, createShortcutIntent(ctx, info));
        ctx.sendBroadcast(shortcut);
        Logger.info("addShortcutBelowO send_shortcut_success");
        // Unlike the pinned path, success is toasted straight after broadcasting, with no
        // confirmation.
        ToastUtils.showShortToastRes(ctx, R.string.send_shortcut_success);
    }

    private static Intent createShortcutIntent(Context context, FlashApp info) {
        String action = "com.flashapp.intent.service.APPSTART";
        Intent shortcut = new Intent(action);
        shortcut.setClass(context, ShortcutStartActivity.class);
        // appId carries the pushId as a string, the same value used as the pinned shortcut id.
        shortcut.putExtra("appId", String.valueOf(info.getPushId()));
        shortcut.putExtra("appType", info.getType());
        return shortcut;
    }

    private static View inflateItemView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.applet_icon_item, parent, false);
    }

    public static AppletViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        AppletViewHolder holder = new AppletViewHolder(inflateItemView(inflater, parent));
        // Colour, icon size and text size are applied at creation from the current device profile.
        holder.applyItemInfo(LauncherAppState.getInstance().getDeviceProfile());
        return holder;
    }

    public static boolean isAppletEnabled() {
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app != null) {
            LauncherPrefs prefs = app.getLauncherPrefs();
            // False while no launcher state or prefs exist.
            return (prefs != null) && prefs.allAppsH5Enabled;
        }
        return false;
    }

    private static boolean isShortcutPinned(Context ctx, String shortcutId) {
        ShortcutManager mgr = ctx.getSystemService(ShortcutManager.class);
        // getPinnedShortcuts lists only this app's pinned shortcuts, so ids are compared within
        // this package.
        List<ShortcutInfo> shortcutInfos = mgr.getPinnedShortcuts();
        if (shortcutInfos != null) {
            for (ShortcutInfo shortcut : shortcutInfos) {
                if (TextUtils.equals(shortcut.getId(), shortcutId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void compressAndAddShortcut(Context ctx, Bitmap bitmap, FlashApp info) {
        Logger.info("shortcut 压缩前图片的大小" + (bitmap.getByteCount() / 1024) + "KB"
                + "宽度为" + bitmap.getWidth() + "高度为" + bitmap.getHeight());
        // Bitmaps whose getByteCount exceeds 126 KB are scaled to 180 by 180 pixels, and
        // non-square ones are stretched. An ARGB_8888 bitmap of that size is 129600 bytes, or 126
        // KB after integer division. For example, a 192 by 192 ARGB_8888 icon is 144 KB and gets
        // scaled, while a 160 by 160 one is 100 KB and is used as is.
        if (bitmap.getByteCount() / 1024 > 126) {
            int px = 180;
            bitmap = Bitmap.createScaledBitmap(bitmap, px, px, true);
            Logger.info("shortcut 压缩后图片的大小" + (bitmap.getByteCount() / 1024) + "KB"
                    + "宽度为" + bitmap.getWidth() + "高度为" + bitmap.getHeight());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                addPinnedShortcut(ctx, info, bitmap);
            } else {
                addLegacyShortcut(ctx, info, bitmap);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                addPinnedShortcut(ctx, info, bitmap);
            } else {
                addLegacyShortcut(ctx, info, bitmap);
            }
        }
    }

    public static void addAppletShortcut(Context ctx, ThemeIconHolder info) {
        FlashApp flashApp = LauncherUtils.toFlashApp(info.getProgramData());
        FlashModel flashModel = FlashModel.getInstance(ctx);
        // The FlashApp is stored even when neither bitmap exists and no shortcut is added.
        flashModel.saveOrUpdateFlashApp(flashApp);
        // info.bitmap takes precedence over themedIcon.
        if (info.bitmap != null) {
            compressAndAddShortcut(ctx, info.bitmap, flashApp);
        } else if (info.themedIcon != null) {
            compressAndAddShortcut(ctx, info.themedIcon, flashApp);
        }
    }

}
