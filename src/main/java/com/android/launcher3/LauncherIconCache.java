package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import com.android.launcher3.compat.LauncherActivityInfoCompat;
import com.android.launcher3.compat.UserHandleCompat;

/**
 * The icon cache as the icon-drawing code uses it: icons as bitmaps or drawables, by intent,
 * component or activity.
 */
public class LauncherIconCache extends IconCache {
    private final Context mContext;

    public LauncherIconCache(Context context, InvariantDeviceProfile profile) {
        super(context, profile);
        mContext = context;
    }

    public Drawable getIcon(LauncherActivityInfoCompat info) {
        AppInfo app = new AppInfo();
        app.componentName = info.getComponentName();
        app.user = info.getUser();
        getTitleAndIcon(app, info, false);
        return new BitmapDrawable(mContext.getResources(), app.iconBitmap);
    }

    public Bitmap getIcon(ComponentName component, UserHandle user) {
        return getIconBitmap(component, user);
    }

    public Bitmap getIconBitmap(ComponentName component, UserHandle user) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component);
        return getIcon(intent, user == null ? UserHandleCompat.myUserHandle() : UserHandleCompat.fromUser(user));
    }

    public void onPackageRemoved(String packageName, UserHandleCompat user) {
        removeIconsForPkg(packageName, user);
    }

    public void removeIconCache(String packageName, UserHandleCompat user) {
        removeIconsForPkg(packageName, user);
    }

    /** The clean widget's background (0) and foreground (1) layer. */
    public Bitmap getLayerBitmap(int layer) {
        return getCleanWidgetBitmap(layer);
    }

    public void reloadBitmaps() {
        reloadCleanWidgetBitmaps();
    }
}
