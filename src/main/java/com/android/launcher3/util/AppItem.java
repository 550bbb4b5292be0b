package com.android.launcher3.util;

import android.content.ComponentName;
import android.content.Context;

import com.android.launcher3.compat.UserHandleCompat;

/**
 * A component key as the app lists and settings use it. It equals the ComponentKey of the same
 * component and user, so either can look up the other in a map.
 */
public class AppItem extends ComponentKey {

    public AppItem(ComponentName componentName, UserHandleCompat user) {
        super(componentName, user);
    }

    /**
     * Reads a string written by toKey; null when it does not name a component.
     */
    public static AppItem parse(Context context, String keyStr) {
        if (keyStr == null) {
            return null;
        }
        ComponentKey key = fromString(context, keyStr);
        return key == null ? null : new AppItem(key.componentName, key.user);
    }

    public String toKey(Context context) {
        return toKeyString(context);
    }

    public String getKey(Context context) {
        return toKeyString(context);
    }

    public String toSettingString(Context context) {
        return toKeyString(context);
    }

    public boolean matches(ComponentName cn, UserHandleCompat user) {
        return componentName.equals(cn) && java.util.Objects.equals(this.user, user);
    }
}
