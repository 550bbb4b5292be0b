/*
 * Static accessors that turn suffixed launcher resources, read through SuffixResources, into grid
 * sizes, the all-apps component list, the default workspace XML and a few boolean switches. Array
 * values may arrive as a TypedArray or a String[], so most list readers check for both shapes. Two
 * booleans are looked up once and then cached in static fields for the life of the process. The
 * row and column overrides are plain mutable statics that change only when the setters are called.
 */
package app.config2;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.android.launcher3.Utilities;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.util.ComponentKey;
import com.transsion.launcher.LauncherLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class AppsLayoutConfig {

    /**
     * Starts out equal to getDefaultRows and getDefaultColumns (5 and 4) and changes only through
     * setRowsOverride and setColumnsOverride; no locking guards it.
     */
    private static int rowsOverride = 5;
    private static int columnsOverride = 4;

    /**
     * Lazy caches where null means not yet read. Once filled they are never re-read, so later
     * resource changes are not seen while the process lives.
     */
    private static Boolean supportPlaceAllApp;
    private static Boolean twoLineDisplay;

    public static int getAllAppsColumns(Context context) {
        return SuffixResources.getIntegerConfig("itel_launcher_allapps_colums", context);
    }

    public static int getDefaultColumns() { return 4; }

    public static int getAllAppsRows(Context context) {
        return SuffixResources.getIntegerConfig("itel_launcher_allapps_rows", context);
    }

    /**
     * Maps each flattened component string in the array to a ComponentKey string for the current
     * user, with "-1" as every value, in array order. Entries that do not parse as a ComponentName
     * are skipped, and a repeated component keeps its first position. Returns null when the config
     * is absent, of another type or empty. If every entry fails to parse, the result is an empty
     * map rather than null.
     */
    public static LinkedHashMap<String, String> getAllAppsList(Context context) {
        Object config = SuffixResources.getConfigObject(context, "itel_launcher_allapps_list", "array");
        LinkedHashMap<String, String> allApps = null;
        // Only a TypedArray enters the first branch; any other object falls through to the
        // String[] check.
        final TypedArray cr = config instanceof TypedArray ? (TypedArray) config : null;

        if (cr != null) {
            int size = cr.length();

            if (size > 0) {
                allApps = new LinkedHashMap<>();
                // One user handle is taken for the whole list, so every key belongs to the calling
                // process's user.
                final UserHandleCompat user = UserHandleCompat.myUserHandle();
                for (int i = 0; i < size; i ++) {
                    String cn = cr.getString(i);
                    if (cn != null) {
                        ComponentName target = ComponentName.unflattenFromString(cn);

                        if (target != null) {
                            allApps.put(new ComponentKey(target, user).toKeyString(context), "-1");
                        }
                    }
                }
            }
            // Recycled even when the array was empty, so cr must not be touched after this.
            cr.recycle();
        } else if (config instanceof String[]) {
            String[] stringArray = (String[]) config;
            int n = stringArray.length;

            if (n > 0) {
                allApps = new LinkedHashMap<>();
                final UserHandleCompat user = UserHandleCompat.myUserHandle();
                for (String cn : stringArray) {
                    ComponentName target = ComponentName.unflattenFromString(cn);

                    if (target != null) {
                        allApps.put(new ComponentKey(target, user).toKeyString(context), "-1");
                    }
                }
            }
        }
        return allApps;
    }

    /**
     * Resolves the default workspace key from DeviceConfig to an xml resource id through the
     * suffix lookup.
     */
    public static int getWorkspaceXmlId(Context context) {
        return SuffixResources.getResIdWithSuffix(context, DeviceConfig.getDefaultWorkspaceKey(context), "xml");
    }

    /**
     * Returns a parser only when LauncherFlags.debugMode is set; otherwise it returns null, and
     * callers must handle that.
     */
    public static XmlResourceParser getDefaultWorkspaceXml(Context context) {
        if (LauncherFlags.debugMode) {
            return (XmlResourceParser) SuffixResources.getConfigObject(context, DeviceConfig.getDefaultWorkspaceKey(context), "xml");
        }
        return null;
    }

    public static int getDefaultRows() {
        return 5;
    }

    public static int getRowsOverride() {
        return rowsOverride;
    }

    public static int getWorkspaceColumns(Context context) {
        // The key gets DeviceConfig.getEmptyKey appended, the same suffixing used by
        // getWorkspaceRows and loadAppsPlaceToWorkspace.
        return SuffixResources.getIntegerConfig("itel_launcher_workspace_colums" +
                DeviceConfig.getEmptyKey(context), context);
    }

    public static int getColumnsOverride() {
        return columnsOverride;
    }

    public static int getWorkspaceRows(Context context) {
        return SuffixResources.getIntegerConfig("itel_launcher_workspace_rows" +
                DeviceConfig.getEmptyKey(context), context);
    }

    /**
     * Reads the package list at most once. A preference of the same name is checked first and set
     * to true in finally, so after any attempt (success, empty config or exception) later calls
     * return null until that preference is cleared. Only a TypedArray value is handled, and blank
     * entries are logged and dropped.
     */
    public static ArrayList<String> loadAppsPlaceToWorkspace(Context context) {
        SharedPreferences mPreferences = Utilities.getPrefs(context);
        if (mPreferences.getBoolean("define_apps_place_to_workspace", false)) {
            return null;
        }
        ArrayList<String> appsList = null;
        try {
            Object value = SuffixResources.getConfigObject(context, "define_apps_place_to_workspace" + DeviceConfig.getEmptyKey(context), "array");

            if (value instanceof TypedArray) {
                TypedArray ta = (TypedArray) value;
                int n = ta.length();

                if (n > 0) {
                    appsList = new ArrayList<>();

                    for (int i=0; i < n; i++) {
                        String pkg = ta.getString(i);
                        if (!TextUtils.isEmpty(pkg)) {
                            appsList.add(pkg);
                        } else {
                            LauncherLog.debug("loadAppsPlaceToWorkspace err, pkg is " + pkg);
                        }
                    }
                    ta.recycle();
                    LauncherLog.debug("loadAppsPlaceToWorkspace:" + appsList);
                }
            }
        } catch (Exception e) {
            LauncherLog.error("loadReplaceApps err:" + e);
            // The finally block still runs after this return, so a failed read also marks the list
            // as consumed.
            return null;
        } finally {
            // apply() updates the in-memory preferences at once and writes to disk later, so an
            // immediate second call already sees true.
            Utilities.getPrefs(context).edit().putBoolean("define_apps_place_to_workspace", true).apply();
        }
        return appsList;
    }

    /**
     * Works only when LauncherFlags.debugMode is set. It returns null otherwise, and also when the
     * value is missing, of another type or empty. Null TypedArray entries are kept as null
     * elements.
     */
    public static List<String> getOutApps(Context context) {
        if (LauncherFlags.debugMode) {
            List<String> outApps = null;
            Object list = SuffixResources.getConfigObject(context, "itel_launcher_out_apps", "array");

            if (list != null) {
                if (list instanceof TypedArray) {
                    TypedArray ta = (TypedArray) list;
                    int num = ta.length();

                    if (num > 0) {
                        outApps = new ArrayList<>(num);
                        for (int i=0; i < num; i++) {
                            outApps.add(ta.getString(i));
                        }
                    }
                    ta.recycle();
                } else if (list instanceof String[]) {
                    String[] stringArray = (String[]) list;
                    int n = stringArray.length;

                    if (n > 0) {
                        outApps = new ArrayList<>(n);
                        // subList(0, n) spans the whole array, so every element is added.
                        outApps.addAll(Arrays.asList(stringArray).subList(0, n));
                    }
                }
            }

            return outApps;
        }
        return null;
    }

    public static boolean isAllAppsHidden(Context context) {
        // Hidden exactly when placing all apps on the workspace is not supported, as reported by
        // the cached flag.
        return !AppsLayoutConfig.supportsPlaceAllAppToWorkspace(context);
    }

    public static void setRowsOverride(int rowsOverride) {
        AppsLayoutConfig.rowsOverride = rowsOverride;
    }

    public static void setColumnsOverride(int columnsOverride) {
        AppsLayoutConfig.columnsOverride = columnsOverride;
    }

    /**
     * Defaults to true when the bool lookup returns null. The Context is used only on the first
     * call; later calls return the cached value.
     */
    public static boolean supportsPlaceAllAppToWorkspace(Context context) {
        if (supportPlaceAllApp == null) {
            Boolean support = (Boolean) SuffixResources.getConfigObject(context, "launcher_supportPlaceAllAppToWorkspace", "bool");
            supportPlaceAllApp = support != null ? support : true;
        }
        return supportPlaceAllApp;
    }

    /**
     * Caches the value the same way as supportsPlaceAllAppToWorkspace, but a missing value
     * defaults to false.
     */
    public static boolean isTwoLineDisplay(Context context) {
        if (AppsLayoutConfig.twoLineDisplay == null) {
            Boolean b = (Boolean) SuffixResources.getConfigObject(context, "launcher_two_line_display", "bool");
            twoLineDisplay = b != null ? b : false;
        }
        return twoLineDisplay;
    }

}
