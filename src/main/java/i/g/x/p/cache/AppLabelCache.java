package i.g.x.p.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.LruCache;

/**
 * The labels of installed apps by package name, loaded from the package manager on first use.
 */
public final class AppLabelCache {

    private static final LruCache<String, CharSequence> CACHE = new LruCache<>(256);
    private static Context appContext;

    private AppLabelCache() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The app's label, or the package name when the app is not installed.
     */
    public static CharSequence getLabel(String packageName) {
        CharSequence label = CACHE.get(packageName);
        if (label != null || appContext == null) {
            return label != null ? label : packageName;
        }
        PackageManager pm = appContext.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            label = pm.getApplicationLabel(info);
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
        CACHE.put(packageName, label);
        return label;
    }

    public static void invalidate(String packageName) {
        CACHE.remove(packageName);
    }
}
