package com.transsion.xlauncher.unread;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.util.AppItem;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The per-app unread badge switches and the unread counts they guard. A switch is kept by package
 * and user hash in the "unread_badge_state" preferences and is on until the user turns it off.
 */
public class UnreadBadgeHelper {
    /** Badge modes: no badge, or the count. */
    public static final int NONE = 0;
    public static final int NUMBER = 1;

    private static final String PREFS = "unread_badge_state";

    /** Switch states by key; apps that posted notifications appear here even when untouched. */
    private static final Map<String, Boolean> sStates = new ConcurrentHashMap<>();

    private static String key(String packageName, int userHash) {
        return packageName + "#" + userHash;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Context context() {
        return LauncherAppState.getAppContext();
    }

    /** Reloads every switch from the preferences. */
    public static void refreshAllUnreadBadgeStates(Context context) {
        sStates.clear();
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            if (entry.getValue() instanceof Boolean) {
                sStates.put(entry.getKey(), (Boolean) entry.getValue());
            }
        }
    }

    public static boolean getUnreadBadgeState(String packageName, int userHash) {
        Boolean state = sStates.get(key(packageName, userHash));
        return state == null || state;
    }

    public static void setUnreadBadgeState(Context context, String packageName, int userHash, boolean on) {
        String key = key(packageName, userHash);
        sStates.put(key, on);
        prefs(context).edit().putBoolean(key, on).apply();
    }

    /** Keys of the apps that have a switch, as "package#userHash". */
    public static ArrayList<String> getSwitchKeys() {
        return new ArrayList<>(sStates.keySet());
    }

    /** An app that posts a notification gets its switch, on by default. */
    public static void refreshSwitches(String packageName, int userHash) {
        sStates.putIfAbsent(key(packageName, userHash), true);
    }

    public static void onAppAdded(AppItem app) {
        refreshSwitches(app.componentName.getPackageName(), app.user.hashCode());
    }

    /** The launcher activity class that carries the package's count; "" when there is none. */
    public static String getSupportedClassName(String packageName) {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(packageName);
        ComponentName component = launch == null ? null : launch.getComponent();
        return component == null ? "" : component.getClassName();
    }

    /** Drops the count of the component; with refresh the model's items are updated too. */
    public static void clearItemUnreadNum(ComponentName component, UserHandleCompat user, boolean refresh) {
        XLauncherUnreadLoader.setUnreadNumber(component, user, 0);
        if (refresh) {
            LauncherAppState app = LauncherAppState.getInstanceOrNull();
            if (app != null) {
                app.refresh();
            }
        }
    }

    public static void clearAllUnreadBadges() {
        XLauncherUnreadLoader.clearAll();
    }

    public static void removePackages(String[] packages, UserHandleCompat user) {
        XLauncherUnreadLoader.removePackages(java.util.Arrays.asList(packages), user);
        int userHash = user == null ? 0 : user.hashCode();
        SharedPreferences.Editor editor = prefs(context()).edit();
        for (String packageName : packages) {
            String key = key(packageName, userHash);
            sStates.remove(key);
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * The system's badge and do-not-disturb settings as the unread badges read them.
     */
    private static int sZenMode = -1;

    /** UnreadBadgeHelper.NUMBER while notification badges are on in the system, else NONE. */
    public static int getUnReadBadgeMode() {
        ContentResolver resolver = LauncherAppState.getAppContext().getContentResolver();
        return Settings.Secure.getInt(resolver, "notification_badging", 1) == 1
                ? UnreadBadgeHelper.NUMBER : UnreadBadgeHelper.NONE;
    }

    /** Reads the do-not-disturb mode; false when it changed since the last call. */
    public static boolean updateDisturbMode() {
        ContentResolver resolver = LauncherAppState.getAppContext().getContentResolver();
        int zenMode = Settings.Global.getInt(resolver, "zen_mode", 0);
        boolean unchanged = zenMode == sZenMode;
        sZenMode = zenMode;
        return unchanged;
    }
}
