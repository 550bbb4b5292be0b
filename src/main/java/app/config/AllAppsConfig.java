/*
 * Supplies the launcher's all-apps grid size, default workspace layout and a few display switches,
 * mostly read from the resources of the package named by AppConstants.contact. Resource reads go
 * through ResourceConfigReader, which tries country-suffixed names before the bare name.
 * getDefaultWorkspaceResId repeats that lookup loop itself because it needs only an xml resource
 * id. The boolean switches are cached in nullable static fields on first call and are not re-read
 * afterwards. The column and row counts held in static fields are separate from the
 * resource-backed getters and change only through their setters.
 */
package app.config;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import app.constants.AppConstants;
import app.util.CommonUtils;

import com.transsion.launcher.Logger;

import java.util.ArrayList;
import java.util.List;

public class AllAppsConfig {
    private static int allAppsColumnCount = 5;
    private static int allAppsRowCount = 4;

    public static int getAllAppsColumns(Context context) {
       // Returns 0 when the resource is missing or the package is unavailable, because
       // getIntegerRes falls back to 0.
       return ResourceConfigReader.getIntegerRes("itel_launcher_allapps_colums", context);
    }

    public static int getAllAppsRows(Context context) {
        return  ResourceConfigReader.getIntegerRes("itel_launcher_allapps_rows", context);
    }
    public static int getDefaultWorkspaceResId(Context application) {
        int result = 0;
        String cur = null;
        boolean standardUi =  FeatureFlags.isStandardUi;
        // Tries suffix level 2 (with the country suffix) first, then 1, then 0, and stops at the
        // first nonzero id. A name equal to the previous one is skipped so the same identifier is
        // not looked up twice.
        for(int i = 2; i >= 0; --i) {
            String pre = cur;
            cur = ResourceConfigReader.getSuffixName(application, "itel_launcher_default_workspace", i);
            if (!TextUtils.equals(pre, cur)) {
                try {
                    Resources resources = AppEnvironment.getPackageResources(application);
                    // A null Resources object yields 0, so the loop moves on to the next, less
                    // specific name instead of failing.
                    result = resources != null ? resources.getIdentifier(cur, "xml", AppConstants.contact) : 0;
                } catch (Exception e) {
                    Logger.logError("getResId '" + cur + "' error:" + e);
                }
                if (result != 0) {
                    Logger.logDebug("SuffixConfig-found config item: " + cur + ", value:" + result);
                    break;
                }

                CommonUtils.logDebugConcat("SuffixConfig-not found config item: ", cur);
            }
        }

        return result;
    }
    private static Boolean placeAllAppsCache;

    public static boolean isAllAppsNotOnWorkspace(Context context) {
        return !isPlaceAllAppsEnabled(context);
    }

    /**
     * A missing resource means true. The first answer is cached, so later calls ignore any change
     * to the resource.
     */
    public static boolean isPlaceAllAppsEnabled(Context context) {
        if (placeAllAppsCache == null) {
            Boolean val = (Boolean) ResourceConfigReader.getResObject(context, "launcher_supportPlaceAllAppToWorkspace", "bool");
            placeAllAppsCache = val != null ? val : true;
        }
        return placeAllAppsCache;
    }

    public static int getAllAppsColumnCount() {
        return allAppsColumnCount;
    }
    public static int getAllAppsRowCount() {
        return allAppsRowCount;
    }
    public static void setAllAppsColumnCount(int allAppsColumnCount) {
        AllAppsConfig.allAppsColumnCount = allAppsColumnCount;
    }
    public static void setAllAppsRowCount(int allAppsRowCount) {
        AllAppsConfig.allAppsRowCount = allAppsRowCount;
    }
    private static List<String> whitelistedPackages;

    /**
     * Returns true only when hiddenOnDesktopAppsSupport is set and the package is non-empty and in
     * the list. The list is built lazily with a single entry.
     */
    public static boolean isWhitelisted(Context src, String pckg) {
        if (LauncherFlags.hiddenOnDesktopAppsSupport && !TextUtils.isEmpty(pckg)) {

            if (whitelistedPackages == null) {
                whitelistedPackages = new ArrayList<>();
                whitelistedPackages.add("com.transsion.phonemaster");
            }
            return whitelistedPackages != null && whitelistedPackages.contains(pckg);
        }

        return false;
    }

    private static Boolean twoLineCache;
    public static boolean isTwoLineDisplay(Context context) {
        if (twoLineCache == null) {
            Boolean val = (Boolean) ResourceConfigReader.getResObject(context, "launcher_two_line_display", "bool");
            // A missing resource means false. Like placeAllAppsCache, the value is fixed after the
            // first call.
            twoLineCache = val != null ? val : false;
        }
        return twoLineCache;
    }

}
