package com.transsion.xlauncher.unread;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.text.TextUtils;

import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.util.ComponentKey;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unread counts of launcher icons, kept by component and user.
 */
public class XLauncherUnreadLoader {

    /** A view that draws an unread count and can redraw it. */
    public interface UnreadView {
        void refreshUnread();
    }

    private static final Map<ComponentKey, Integer> sUnreadNumbers = new ConcurrentHashMap<>();

    public static int getUnreadNumber(ComponentName component, UserHandleCompat user) {
        if (component == null) {
            return 0;
        }
        Integer number = sUnreadNumbers.get(new ComponentKey(component, user));
        return number == null ? 0 : number;
    }

    /** A count of 0 or less drops the entry. */
    public static void setUnreadNumber(ComponentName component, UserHandleCompat user, int number) {
        if (component == null) {
            return;
        }
        ComponentKey key = new ComponentKey(component, user);
        if (number > 0) {
            sUnreadNumbers.put(key, number);
        } else {
            sUnreadNumbers.remove(key);
        }
    }

    static void clearAll() {
        sUnreadNumbers.clear();
    }

    static void removePackages(Collection<String> packages, UserHandleCompat user) {
        Iterator<ComponentKey> keys = sUnreadNumbers.keySet().iterator();
        while (keys.hasNext()) {
            ComponentKey key = keys.next();
            if (packages.contains(key.componentName.getPackageName())
                    && (user == null || user.equals(key.user))) {
                keys.remove();
            }
        }
    }

    /**
     * The launcher activity of the default SMS app; null when there is none.
     */
    public static ComponentName getMmsComponentName(Context context) {
        String smsPackage = Telephony.Sms.getDefaultSmsPackage(context);
        if (TextUtils.isEmpty(smsPackage)) {
            return null;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(smsPackage);
        return launch == null ? null : launch.getComponent();
    }
}
