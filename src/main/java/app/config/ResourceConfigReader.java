/*
 * Looks up configuration values by name in the resources of the package named by
 * AppConstants.contact, preferring a country-specific variant. getResObject asks getSuffixName for
 * candidate names from most specific (level 2, with the country suffix) to least (level 0, the
 * bare name). It returns the first value it finds, converted according to the requested type. The
 * country code is read once, from a system property with a global setting as fallback, and cached
 * in a static field. getUpperCountryCode keeps its own separate uppercase cache. A lookup that
 * finds nothing returns null, and getIntegerRes returns 0.
 */
package app.config;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;

import app.constants.AppConstants;
import app.launcher.common.LauncherUtils;
import app.launcher.util.SystemPropertyUtils;
import app.util.CommonUtils;

import com.transsion.launcher.Logger;

public class ResourceConfigReader {

    /**
     * Unboxes the Integer from getResObject. A missing value and a stored 0 both return 0, so
     * callers cannot tell them apart.
     */
    public static int getIntegerRes(String resId, Context context) {
        Object value = getResObject(context, resId, "integer");
        if (value != null) {
            return (int) value;
        }
        return 0;
    }

    public static Object getResObject(Context context, String resId, String type) {
        Resources resources = AppEnvironment.getPackageResources(context);
        if(resources==null){
            return null;
        }
        Object result = null;
        String cur = null;
        // Stops at the first level that produces a non-null value. A candidate name equal to the
        // previous one is skipped rather than looked up again.
        for (int i = 2; i >= 0; --i) {
            String pre = cur;
            cur = getSuffixName(context, resId, i);
            if (!TextUtils.equals(pre, cur)) {
                try {
                    // Outside "com.itel", integer, array and bool values are stored as strings
                    String typeHack = AppConstants.contact.equals("com.itel") || !(type.equals("integer") ||
                            type.equals("array") ||
                            type.equals("bool")) ? type : "string";
                    int id = resources.getIdentifier(cur, typeHack, AppConstants.contact);
                    if (id != 0) {
                        switch (type) {
                            case "integer":
                                if (AppConstants.contact.equals("com.itel")) {
                                    result = resources.getInteger(id);
                                } else {
                                    // Spaces are stripped before parsing, so " 5 " becomes 5.
                                    // Non-numeric text throws; the exception is caught, result is
                                    // reset to null and the next level is tried.
                                    String intStr = resources.getString(id).replaceAll(" ", "");
                                    result = Integer.parseInt(intStr);
                                }
                                break;
                            case "array":
                                if (AppConstants.contact.equals("com.itel")) {
                                    result = resources.obtainTypedArray(id);
                                } else {
                                    String arrayText = resources.getString(id);
                                    if (!TextUtils.isEmpty(arrayText)) {
                                        // A string like "a: b:c" becomes ["a","b","c"]. Empty text
                                        // leaves result null, so the loop keeps searching.
                                        result = arrayText.replaceAll(" ", "").split(":");
                                    }
                                }
                                break;
                            case "string":
                                result = resources.getString(id);
                                break;
                            case "bool":
                                if (AppConstants.contact.equals("com.itel")) {
                                    result = resources.getBoolean(id);
                                } else {
                                    String boolText = resources.getString(id).replaceAll(" ", "");
                                    // parseBoolean yields true only for "true" in any letter case.
                                    // Any other text gives false rather than null, so the search
                                    // stops at this level.
                                    result = Boolean.parseBoolean(boolText);
                                }
                                break;
                            case "xml":
                                result = resources.getXml(id);
                                break;
                            case "drawable":
                                result = LauncherUtils.getDrawableFromResources(resources, id);
                                break;
                        }
                    }
                } catch (Exception e) {
                    Logger.logError("getResObject '" + cur + "' error:" + e);
                    // Reset so that a failed conversion never counts as found and the loop falls
                    // through to the next name.
                    result = null;
                }
                if (result != null) {
                    Logger.logDebug("SuffixConfig-found config item: " + cur + ", value:" + result);
                    break;
                } else {
                    CommonUtils.logDebugConcat("SuffixConfig-not found config item: ", cur);
                }
            }
        }

        return result;
    }

    private static String countrySuffixCache = null;

    /**
     * Level 0 returns the bare id, level 1 the id joined with an empty string, and level 2 the id
     * joined with the country suffix; any other level throws. The suffix is "_" plus the
     * lowercased country with spaces replaced by underscores, so "South Africa" becomes
     * "_south_africa". The cache does not depend on context. A first call with a null context and
     * no property therefore caches "" for good.
     */
    static String getSuffixName(Context context, String id, int curSupport) {
        String country = countrySuffixCache;
        if (country == null) {
            country = SystemPropertyUtils.get("persist.sys.oobe_country");
            if (!TextUtils.isEmpty(country)) {
                country = CommonUtils.newBuilderWithString("_").append(country.replace(" ", "_").toLowerCase()).toString();
            } else if (context != null) {
                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    country = Settings.Global.getString(contentResolver, "current_set");
                    Logger.logDebug("getSelectedCountryCode current_set country = " + country);
                    if (!TextUtils.isEmpty(country)) {
                        country = "_" + country.replace(" ", "_").toLowerCase();
                    }
                } catch (Throwable t) {
                    CommonUtils.logThrowable("getSelectedCountryCode error:", t);
                }
            }

            CommonUtils.logConcatWithTag("getCountyCode country = ", country, "SuffixConfig-");
            if (country == null) {
                country = "";
            }
            // Cached even when empty, so a country set later is not picked up until the process
            // restarts.
            countrySuffixCache = country;
        }
        boolean standardUi = FeatureFlags.isStandardUi;
        switch (curSupport) {
            case 0:
                return id;
            case 1:
                return CommonUtils.concatTwoStrings(id, "");
            case 2:
                return CommonUtils.concatThreeStrings(id, "", country);
            default:
                throw new IllegalArgumentException(CommonUtils.concatStrIntStr("getSuffixName error! suffixLevel : ",
                        curSupport, " not define!"));
        }
    }

    /**
     * Uses the same two sources as getSuffixName but only uppercases the value: there is no "_"
     * prefix and no space replacement, so "ng" becomes "NG". The result goes into its own cache,
     * and a missing country is cached as "".
     */
    public static String getUpperCountryCode(Context context) {
        String country = upperCountryCache;
        if(country!=null){
            return country;
        }
         country=SystemPropertyUtils.get("persist.sys.oobe_country");
        if(!TextUtils.isEmpty(country)){
            country= country.toUpperCase();
        }else if (context != null) {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                country = Settings.Global.getString(contentResolver, "current_set");
                Logger.logDebug("getSelectedCountryCode current_set country = " + country);
                if (!TextUtils.isEmpty(country)) {
                    country =  country.toUpperCase();
                }
            } catch (Throwable t) {
                CommonUtils.logThrowable("getSelectedCountryCode error:", t);
            }
        }

        CommonUtils.logConcatWithTag("getUpperCountyCode country = ", country, "SuffixConfig-");
        if (country == null) {
            country = "";
        }
        upperCountryCache =country;
        return country;
    }
    private static   String upperCountryCache = null;
}
