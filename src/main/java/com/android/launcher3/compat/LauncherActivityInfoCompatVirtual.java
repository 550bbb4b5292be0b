package com.android.launcher3.compat;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import com.transsion.itel.launcher.R;

/**
 * An entry the launcher shows like an app but that no installed activity stands behind: the
 * all-apps icon, or an app still being downloaded.
 */
public class LauncherActivityInfoCompatVirtual extends LauncherActivityInfoCompat {
    /** The class name of the all-apps entry, in the launcher's own package. */
    public static final String ALL_APPS_CLASS = "com.transsion.launcher.allapps.icon";
    /** The class name download entries carry, in the downloaded app's package. */
    public static final String DOWNLOAD_CLASS = "com.transsion.launcher.download.icon";

    protected final Context mContext;
    private final ComponentName mComponent;
    private final CharSequence mLabel;
    private Drawable mIcon;

    public LauncherActivityInfoCompatVirtual(Context context, ComponentName component, CharSequence label, Drawable icon) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mComponent = component;
        mLabel = label;
        mIcon = icon;
    }

    /** The all-apps entry, with the launcher's all-apps label and icon. */
    public static LauncherActivityInfoCompatVirtual getAllAppIconInfo(Context context) {
        return new LauncherActivityInfoCompatVirtual(context,
                new ComponentName(context.getPackageName(), ALL_APPS_CLASS),
                context.getString(R.string.all_apps_button_label),
                context.getDrawable(R.drawable.ic_allappicon));
    }

    @Override
    public ComponentName getComponentName() {
        return mComponent;
    }

    @Override
    public UserHandleCompat getUser() {
        return UserHandleCompat.myUserHandle();
    }

    @Override
    public CharSequence getLabel() {
        return mLabel;
    }

    @Override
    public Drawable getIcon(int density) {
        return mIcon;
    }

    /** The icon once it is known (a download's icon comes after the entry). */
    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return mContext.getApplicationInfo();
    }

    @Override
    public long getFirstInstallTime() {
        return 0;
    }

    /**
     * An app the palm store is downloading: it shows under its own package with the store's name
     * and icon until it is installed.
     */
    public static class LauncherActivityInfoCompatDownloadIcon extends LauncherActivityInfoCompatVirtual {
        /** The store's download state: 1 waiting, 2 downloading, ... */
        public final int state;

        public LauncherActivityInfoCompatDownloadIcon(Context context, String packageName, CharSequence name,
                Drawable icon, int state) {
            super(context, new ComponentName(packageName, DOWNLOAD_CLASS), name, icon);
            this.state = state;
        }
    }
}
