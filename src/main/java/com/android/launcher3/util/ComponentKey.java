package com.android.launcher3.util;

import android.content.ComponentName;
import android.content.Context;

import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.compat.UserManagerCompat;

/**
 * A component and the user it belongs to, usable as a map key.
 */
public class ComponentKey {
    public final ComponentName componentName;
    public final UserHandleCompat user;
    private final int mHashCode;

    public ComponentKey(ComponentName componentName, UserHandleCompat user) {
        this.componentName = componentName;
        this.user = user;
        mHashCode = java.util.Arrays.hashCode(new Object[]{componentName, user});
    }

    /**
     * The flattened component, then "#" and the user's serial number.
     */
    public String toKeyString(Context context) {
        long serial = UserManagerCompat.getInstance(context).getSerialNumberForUser(user);
        return componentName.flattenToString() + "#" + serial;
    }

    /**
     * Reads a key written by toKeyString. A key without "#" belongs to the current user; a
     * malformed component gives null.
     */
    public static ComponentKey fromString(Context context, String keyStr) {
        int userDelimiterIndex = keyStr.indexOf("#");
        UserHandleCompat user = UserHandleCompat.myUserHandle();
        String componentStr = keyStr;
        if (userDelimiterIndex != -1) {
            componentStr = keyStr.substring(0, userDelimiterIndex);
            try {
                long serial = Long.parseLong(keyStr.substring(userDelimiterIndex + 1));
                UserHandleCompat found = UserManagerCompat.getInstance(context).getUserForSerialNumber(serial);
                if (found != null) {
                    user = found;
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        ComponentName cn = ComponentName.unflattenFromString(componentStr);
        return cn == null ? null : new ComponentKey(cn, user);
    }

    @Override
    public int hashCode() {
        return mHashCode;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ComponentKey)) {
            return false;
        }
        ComponentKey other = (ComponentKey) o;
        return other.componentName.equals(componentName) && java.util.Objects.equals(other.user, user);
    }

    @Override
    public String toString() {
        return componentName.flattenToString() + "#" + user;
    }
}
