package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;

/**
 * Decides which launchable activities are listed as apps: all of them but the launcher's own.
 */
public class AppDataSource {
    private final String mOwnPackage;

    public AppDataSource(Context context) {
        mOwnPackage = context.getPackageName();
    }

    public boolean shouldShowApp(ComponentName app) {
        return app != null && !mOwnPackage.equals(app.getPackageName());
    }
}
