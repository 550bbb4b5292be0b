/*
 * Builds ACTION_VIEW intents and launcher-scheme URIs. The Uri overload wraps its argument without
 * checks, while the String overload returns null for an empty string or when the package manager
 * finds no activity for the intent, so its callers must handle null.
 */
package com.bravotix.zeroscreen.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.systembar.AppContextHolder;

public class LinkBuilder {

    public static Intent buildIntent(Uri uri) {
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static Intent buildIntent(String locationUrl) {
        if (TextUtils.isEmpty(locationUrl)) return null;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(locationUrl));
        // Only return the intent when some activity can handle it
        return !AppContextHolder.getAppContext().getApplicationContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty()
                ? intent
                : null;
    }

    /**
     * Returns a new builder preset with the launcher scheme and a fixed authority; each caller
     * adds its own path and query.
     */
    public static Uri.Builder builder() {
        return new Uri.Builder()
                .scheme("launcher")
                .authority("com.transsion.xlauncher.library.itel");
    }
}
