package com.android.launcher3;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.android.launcher3.compat.ShortcutConfigActivityInfo;
import com.transsion.xlauncher.dragndrop.ClockLaunchListener;

/**
 * Draws the previews of widgets for the lists that offer them.
 */
public class WidgetPreviewLoader {

    private final Context context;

    public WidgetPreviewLoader(Context context) {
        this.context = context;
    }

    /**
     * The widget's preview image (its icon when it has none), scaled down to fit maxWidth by
     * maxHeight. Null for an item that is not a widget or has nothing to show.
     */
    public Bitmap generatePreview(Object item, int maxWidth, int maxHeight) {
        if (!(item instanceof AppWidgetProviderInfo) || maxWidth <= 0 || maxHeight <= 0) {
            return null;
        }
        AppWidgetProviderInfo info = (AppWidgetProviderInfo) item;
        int density = context.getResources().getDisplayMetrics().densityDpi;
        Drawable drawable = null;
        try {
            drawable = info.loadPreviewImage(context, density);
            if (drawable == null) {
                drawable = info.loadIcon(context, density);
            }
        } catch (RuntimeException e) {
            // the provider's package went away
        }
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : maxWidth;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : maxHeight;
        float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        int outWidth = Math.max(1, Math.round(width * scale));
        int outHeight = Math.max(1, Math.round(height * scale));
        Bitmap preview = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, outWidth, outHeight);
        drawable.draw(new Canvas(preview));
        return preview;
    }

    /**
     * The preview of a widget that takes spanX by spanY cells of the home screen grid.
     */
    public Bitmap getWidgetPreview(LauncherAppWidgetProviderInfo info, int spanX, int spanY) {
        DeviceProfile profile = LauncherAppState.getInstance().getInvariantDeviceProfile().deviceProfile;
        int cellWidth = profile != null && profile.cellWidthPx > 0 ? profile.cellWidthPx
                : context.getResources().getDisplayMetrics().widthPixels / 4;
        int cellHeight = profile != null && profile.cellHeightPx > 0 ? profile.cellHeightPx : cellWidth;
        return generatePreview(info, Math.max(1, spanX) * cellWidth, Math.max(1, spanY) * cellHeight);
    }

    /**
     * The icon of a shortcut entry (a pinned shortcut's own icon, else its activity's icon).
     */
    public Bitmap getShortcutPreview(ShortcutConfigActivityInfo info) {
        Drawable icon = null;
        try {
            icon = info instanceof ClockLaunchListener ? ((ClockLaunchListener) info).getIcon()
                    : context.getPackageManager().getActivityIcon(info.getComponent());
        } catch (Exception e) {
            // the app went away
        }
        if (icon == null) {
            icon = context.getPackageManager().getDefaultActivityIcon();
        }
        int size = context.getResources().getDisplayMetrics().densityDpi * 48 / 160;
        Bitmap preview = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, size, size);
        icon.draw(new Canvas(preview));
        return preview;
    }
}
