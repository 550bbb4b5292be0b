package com.bravotix.zeroscreen.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens links in a Chrome custom tab, and warms Chrome up ahead of the first one.
 */
public final class CustomTabHelper {
    private CustomTabHelper() {
    }

    public static void preInitCustomTabClient() {
        ThreadUtils.runOnHandlerThread(ChromeCustomTabWarmer.INSTANCE);
    }

    public static void openCustomTab(Context context, String url, boolean newTask) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().setShowTitle(true).build();
        if (newTask) {
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (Utils.isInstalled("com.android.chrome")) {
            customTabsIntent.intent.setPackage("com.android.chrome");
        }
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }
}
