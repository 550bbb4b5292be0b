package com.transsion.xlauncher.label;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;

/**
 * The labels of the installed apps by package, read again when an app's component changes.
 */
public class LabelHelper {
    private final Context context;
    private final HashMap<String, CharSequence> labels = new HashMap<>();

    public LabelHelper(Context context) {
        this.context = context;
    }

    public void updateLabel(String packageName) {
        PackageManager pm = context.getPackageManager();
        synchronized (labels) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                labels.put(packageName, pm.getApplicationLabel(info));
            } catch (PackageManager.NameNotFoundException e) {
                labels.remove(packageName);
            }
        }
    }
}
