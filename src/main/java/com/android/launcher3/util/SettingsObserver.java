/*
 * Shares one ContentObserver, held by LazyHolder, among many listeners of integer System or Secure
 * settings that are read as on/off flags. The first addListener call for a Uri registers this
 * observer with the ContentResolver. On each change, onChange rereads the value, refreshes the
 * per-Uri cache that isEnabled serves from, and calls every listener for that Uri. A setting
 * counts as enabled only when its stored integer is 1.
 */
package com.android.launcher3.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Utility class to add multiple listeners to any system setting
 */
public class SettingsObserver extends ContentObserver {

    static {
        Settings.Secure.getUriFor("notification_badging");
    }

    public static final Uri ROTATION_URI = Settings.System.getUriFor(
            Settings.System.ACCELEROMETER_ROTATION);

    private static final String SYSTEM_URI_PREFIX = Settings.System.CONTENT_URI.toString();

    public static LazyHolder<SettingsObserver> INSTANCE =
            new LazyHolder<>(context -> new SettingsObserver(context));

    private Map<Uri, Boolean> valueCache = new ConcurrentHashMap<>();

    private final Map<Uri, CopyOnWriteArrayList<OnSettingChangeListener>> observers =
            new HashMap<>();
    protected final ContentResolver contentResolver;

    private SettingsObserver(Context context) {
        // new Handler() binds to the looper of the constructing thread, so onChange is delivered
        // on that thread.
        super(new Handler());
        contentResolver = context.getContentResolver();
    }

    private boolean readSettingValue(Uri uri, int defaultValue) {
        String key = uri.getLastPathSegment();
        // System or Secure is chosen by whether the Uri string starts with the System content Uri;
        // a stored 2, like 0, reads as false.
        boolean value = uri.toString().startsWith(SYSTEM_URI_PREFIX)
                ? Settings.System.getInt(contentResolver, key, defaultValue) == 1
                : Settings.Secure.getInt(contentResolver, key, defaultValue) == 1;
        valueCache.put(uri, value);
        return value;
    }

    public boolean isEnabled(Uri settingUri, int defaultValue) {
        // defaultValue only matters on the first read of a Uri; after that the cached value is
        // returned whatever default is passed.
        if (valueCache.containsKey(settingUri)) {
            return valueCache.get(settingUri);
        } else {
            return readSettingValue(settingUri, defaultValue);
        }
    }

    /**
     * Registers a listener for the provided URI.
     */
    public void addListener(Uri settingUri, OnSettingChangeListener observer) {
        // A Uri is registered with the ContentResolver only when its first listener arrives; later
        // listeners are just appended to the list.
        if (observers.containsKey(settingUri)) {
            observers.get(settingUri).add(observer);
        } else {
            CopyOnWriteArrayList<OnSettingChangeListener> list =
                    new CopyOnWriteArrayList<>();
            list.add(observer);
            observers.put(settingUri, list);
            contentResolver.registerContentObserver(settingUri, false, this);
        }
    }

    public void removeListener(Uri settingUri, OnSettingChangeListener observer) {
        // Expects settingUri to have been added through addListener first.
        List<OnSettingChangeListener> list = observers.get(settingUri);
        if (!list.contains(observer)) {
            return;
        }
        list.remove(observer);

        if (list.isEmpty()) {
            observers.remove(settingUri);
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // The cache is refreshed even when no listener is registered for the Uri, and a missing
        // setting reads as enabled because the default here is 1.
        boolean enabled = readSettingValue(uri, 1);

        if (!observers.containsKey(uri)) {
            return;
        }

        for (OnSettingChangeListener observer : observers.get(uri)) {
            observer.onValueChanged(enabled);
        }
    }

    public interface OnSettingChangeListener {
        public void onValueChanged(boolean value);
    }
}
