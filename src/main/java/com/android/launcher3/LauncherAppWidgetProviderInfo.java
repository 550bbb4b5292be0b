package com.android.launcher3;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;

/**
 * A widget provider as the launcher lists it: an app's widget, or one of the launcher's own
 * widgets described by a WidgetDescriptor. Both carry their size in workspace cells.
 */
public class LauncherAppWidgetProviderInfo extends AppWidgetProviderInfo {
    public boolean isCustomWidget;
    public int spanX;
    public int spanY;
    public int minSpanX;
    public int minSpanY;
    /** The spans were computed before the grid changed and must be computed again. */
    public boolean needsSpanUpdate;
    public CharSequence title;

    private WidgetDescriptor mDescriptor;
    private Context mContext;

    /** One of the launcher's own widgets. */
    public LauncherAppWidgetProviderInfo(Context context, WidgetDescriptor descriptor) {
        isCustomWidget = true;
        mDescriptor = descriptor;
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        provider = new ComponentName(context.getPackageName(), descriptor.getClass().getName());
        // The launcher's own package provides the widget, which gives its profile and label.
        providerInfo = new ActivityInfo();
        providerInfo.packageName = context.getPackageName();
        providerInfo.name = provider.getClassName();
        providerInfo.applicationInfo = context.getApplicationInfo();
        loadCustomInfo();
        initSpans();
    }

    private LauncherAppWidgetProviderInfo(Parcel in) {
        super(in);
    }

    /** The launcher's view of a platform provider, with its spans computed. */
    public static LauncherAppWidgetProviderInfo fromProviderInfo(Context context, AppWidgetProviderInfo info) {
        if (info instanceof LauncherAppWidgetProviderInfo) {
            return (LauncherAppWidgetProviderInfo) info;
        }
        // AppWidgetProviderInfo has no copy constructor; the parcel copies every field.
        Parcel p = Parcel.obtain();
        info.writeToParcel(p, 0);
        p.setDataPosition(0);
        LauncherAppWidgetProviderInfo lawpi = new LauncherAppWidgetProviderInfo(p);
        p.recycle();
        lawpi.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        lawpi.initSpans();
        return lawpi;
    }

    /** Takes the label, icon, preview, layout and sizes of the custom widget's descriptor. */
    public void loadCustomInfo() {
        if (mDescriptor == null) {
            return;
        }
        int titleRes = mDescriptor.resolveTitle();
        title = titleRes != 0 ? mContext.getString(titleRes) : mDescriptor.getClass().getSimpleName();
        label = title.toString();
        icon = mDescriptor.getIcon();
        previewImage = mDescriptor.resolvePreview();
        initialLayout = mDescriptor.resolveLayout();
        resizeMode = mDescriptor.getResizeMode();
        descriptionRes = mDescriptor.resolveDescription();
    }

    /**
     * Computes the spans: a custom widget gives them itself (a non-positive span means its
     * minimum); an app widget needs n cells for 70n - 30 dp, the classic cell measure.
     */
    public void initSpans() {
        if (isCustomWidget && mDescriptor != null) {
            minSpanX = Math.max(1, mDescriptor.getMinSpanX());
            minSpanY = Math.max(1, mDescriptor.getMinSpanY());
            spanX = mDescriptor.getSpanX() > 0 ? mDescriptor.getSpanX() : minSpanX;
            spanY = mDescriptor.getSpanY() > 0 ? mDescriptor.getSpanY() : minSpanY;
        } else {
            float density = mContext == null ? 1f : mContext.getResources().getDisplayMetrics().density;
            spanX = cellsFor(minWidth / density);
            spanY = cellsFor(minHeight / density);
            minSpanX = cellsFor(minResizeWidth / density);
            minSpanY = cellsFor(minResizeHeight / density);
            if (minSpanX == 0 || minSpanX > spanX) {
                minSpanX = spanX;
            }
            if (minSpanY == 0 || minSpanY > spanY) {
                minSpanY = spanY;
            }
        }
        needsSpanUpdate = false;
    }

    private static int cellsFor(float dp) {
        return dp <= 0 ? 0 : Math.max(1, (int) Math.ceil((dp + 30) / 70f));
    }

    public void updateSpans() {
        initSpans();
    }

    public String getLabel(PackageManager packageManager) {
        if (isCustomWidget) {
            return title == null ? "" : Utilities.trim(title);
        }
        return Utilities.trim(loadLabel(packageManager));
    }

    public String getDescription() {
        CharSequence d = getCustomDescription();
        return d == null ? "" : d.toString();
    }

    public CharSequence getCustomDescription() {
        if (descriptionRes == 0 || mContext == null) {
            return null;
        }
        if (isCustomWidget) {
            return mContext.getText(descriptionRes);
        }
        return loadDescription(mContext);
    }

    /** The widget can be configured again after it is placed. */
    public boolean supportsEdit() {
        return !isCustomWidget && configure != null
                && (widgetFeatures & WIDGET_FEATURE_RECONFIGURABLE) != 0;
    }

    @Override
    public String toString() {
        return "LauncherAppWidgetProviderInfo(" + provider + " span " + spanX + "x" + spanY
                + " min " + minSpanX + "x" + minSpanY + ")";
    }
}
