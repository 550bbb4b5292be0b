package app.feature;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.ServiceManager;

/**
 * Tells whether the device offers a named feature: a system feature of that name, or a system
 * service registered under it.
 */
public class FeatureSupport {

    private static FeatureSupport instance;

    private final PackageManager packageManager;

    private FeatureSupport(Context context) {
        packageManager = context.getApplicationContext() != null
                ? context.getApplicationContext().getPackageManager() : context.getPackageManager();
    }

    public static synchronized FeatureSupport getInstance(Context context) {
        if (instance == null) {
            instance = new FeatureSupport(context);
        }
        return instance;
    }

    public boolean isSupported(String feature) {
        if (packageManager != null && packageManager.hasSystemFeature(feature)) {
            return true;
        }
        try {
            return ServiceManager.getService(feature) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
