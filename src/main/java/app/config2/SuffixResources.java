/*
 * Looks up config resources in the active config package, preferring a name with a device suffix
 * plus a country-code suffix, then the device suffix alone, then the bare name. The country suffix
 * comes from a system property or a global setting and is cached after the first call; the device
 * suffix comes from DeviceConfig. getResObject converts the found resource to a typed value, and
 * when the active package is not the default one it parses integer, bool and array values from
 * string resources.
 */
package app.config2;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.launcher.LauncherLog;

import app.resources22.PackageNames;
import app.systembar.DrawableUtils;
import app.systembar.SystemPropertiesUtils;

/**
 * 根据设备后缀和国家码获取配置资源的数据。default的不需要后缀
 */
public class SuffixResources {
    /**
     * Cached suffix, e.g. "_united_states"; once set it is never cleared, so later property or
     * setting changes are not seen in this process.
     */
    private static String countryCode;

    private static boolean isOtherPackage() {
        return PackageNames.activePackage.equals(PackageNames.defaultPackage) == false;
    }

    /**
     * The system property wins over the global setting; spaces become underscores, the text is
     * lowercased and prefixed with an underscore, so "United States" becomes "_united_states".
     */
    public static String getCountryCodeSuffix(Context context) {
        if (countryCode != null) { // 已经缓存过，直接返回
            return countryCode;
        }
        String country = SystemPropertiesUtils.getSystemProperty("persist.sys.oobe_country");
        LauncherLog.i("getSelectedCountryCode oobe_country country = " + country);


        if (!TextUtils.isEmpty(country)) {
            country = "_" + country.replace(" ", "_").toLowerCase();
        } else if (context != null) {
            try {
                country = Settings.Global.getString(context.getContentResolver(), "current_set");
                LauncherLog.i("getSelectedCountryCode current_set country = " + country);
                if (!TextUtils.isEmpty(country)) {
                    country = "_" + country.replace(" ", "_").toLowerCase();
                }
            } catch (Throwable th) {
                LauncherLog.d("getSelectedCountryCode error:" + th);
            }
        }

        Log.d("SuffixConfig-", "getCountyCode country = " + country);
        // A missing value is cached as an empty suffix, so the property and setting are read only
        // once.
        if (null == country) {
            country = "";
        }

        return (countryCode = country);
    }

    /**
     * Returns 0 both when the resource is absent and on any failure, the same value getIdentifier
     * uses for not found.
     */
    private static int getResId(Context context, String item, String type) {
        try {
            Resources other = LauncherFlags.createPackageResources(context);
            if (null == other) {
                return 0;
            }
            int resId = other.getIdentifier(item, type,
                    PackageNames.activePackage);
            return resId;
        } catch (Exception e) {
            LauncherLog.d("getResId '" + item + "' error:" + e);
        }
        return 0;
    }

    private static Object getResObject(Resources other, String item, String type) {
        try {

            boolean onPkg = isOtherPackage();
            // 其他包中 integer/array/bool 以 string 资源保存
            String lookupType = type;
            if (onPkg) {
                // In a non-default package an array is one string such as "a.b : c.d", later
                // stripped of spaces and split on ':' into ["a.b", "c.d"].
                if (type.equals("integer") || type.equals("array") || type.equals("bool")) {
                    lookupType = "string";
                }
            }

            int res = other.getIdentifier(item, lookupType,
                    PackageNames.activePackage);

            // A missing resource gives null, which getConfigObject treats as not found and moves
            // on to a less specific name.
            if (0 == res) {
                return null;
            }
            // Any type other than the six listed leaves ret at -1 and falls through to return
            // null.
            int ret = -1;
            switch (type) {
                case "drawable":
                    ret = 0;
                    break;
                case "xml":
                    ret = 1;
                    break;
                case "integer":
                    ret = 2;
                    break;
                case "array":
                    ret = 3;
                    break;
                case "string":
                    ret = 4;
                    break;
                case "bool":
                    ret = 5;
                    break;
            }

            if (ret == 0) {
                return DrawableUtils.getDrawableFromResources(other, res);
            } else if (ret == 1) {
                return other.getXml(res);
            } else if (ret == 2) {
                if (onPkg) {
                    // Spaces are removed before parsing, so " 12 " gives 12; a non-number throws,
                    // is logged below and yields null.
                    String str = other.getString(res).replaceAll(" ", "");
                    return Integer.parseInt(str);
                } else {

                    return other.getInteger(res);
                }
            } else if (ret == 3) {
                if (onPkg) {
                    String str = other.getString(res);
                    return !TextUtils.isEmpty(str) ? str.replaceAll(" ", "").split(":") : null;

                } else {

                    return other.obtainTypedArray(res);
                }


            } else if (ret == 4) {
                return other.getString(res);
            } else if (ret == 5) {
                if (onPkg) {
                    String str = other.getString(res).replaceAll(" ", "");
                    // Boolean.parseBoolean gives true only for "true" in any letter case; any
                    // other text gives false, not null.
                    return Boolean.parseBoolean(str);
                } else {

                    return other.getBoolean(res);
                }
            }

        } catch (Exception e) {
            LauncherLog.d("getResObject '" + item + "' error:" + e);
        }
        return null;
    }


    /**
     * 优先级(前面的会覆盖后面的)：
     * 设备后缀+国家码 > 设备后缀 > 默认(无后缀)
     */
    public static int getResIdWithSuffix(Context context, final String emptyName, String type) {
        String name;
        String lastName = null;

        // Levels 2, 1, 0 run from most to least specific; when a suffix adds nothing the name
        // repeats the previous one and that lookup is skipped.
        for (int suffixLevel = 2; suffixLevel >= 0; suffixLevel--) {
            name = getSuffixedName(context, emptyName, suffixLevel);
            if (TextUtils.equals(lastName, name)) {
                continue;
            }
            int resId = getResId(context, name, type);
            if (resId != 0) {
                LauncherLog.i("SuffixConfig-found config item: " + name + ", value:" + resId);
                return resId;
            }
            LauncherLog.i("SuffixConfig-not found config item: " + name);
            lastName = name;
        }
        return 0;
    }

    /**
     * A missing config reads as 0, so callers cannot tell a configured 0 from an absent item.
     */
    public static int getIntegerConfig(String item, Context context) {
        Object resId = getConfigObject(context, item, "integer");
        return null == resId ? 0 : (int) resId;
    }


    /**
     * Builds the package Resources once for all three levels and returns the first non-null
     * object; a TypedArray result must be recycled by the caller.
     */
    public static Object getConfigObject(Context context, String emptyName, String type) {
        Resources other = LauncherFlags.createPackageResources(context);
        if (other == null) {
            return null;
        }
        String name;
        Object resId;
        String lastName = null;

        for (int suffixLevel = 2; suffixLevel >= 0; suffixLevel--) {
            name = getSuffixedName(context, emptyName, suffixLevel);
            if (TextUtils.equals(lastName, name)) {
                continue;
            }
            resId = getResObject(other, name, type);
            if (null != resId) {
                LauncherLog.i("SuffixConfig-found config item: " + name + ", value:" + resId);
                return resId;
            }
            LauncherLog.i("SuffixConfig-not found config item: " + name);
            lastName = name;
        }
        return null;
    }


    /**
     * With emptyName "define_ignore_apps", a device suffix "_p1" and country suffix "_ng", level 0
     * gives "define_ignore_apps", 1 gives "define_ignore_apps_p1" and 2 gives
     * "define_ignore_apps_p1_ng"; any other level throws.
     */
    static String getSuffixedName(Context context, final String emptyName, int suffixLevel) {
        // add device and countryCode suffix
        String name;
        String countryCodeSuffix = getCountryCodeSuffix(context);
        String deviceSuffix = DeviceConfig.getEmptyString(context);
        switch (suffixLevel) {
            case 0:
                name = emptyName;
                break;
            case 1:
                name = emptyName + deviceSuffix;
                break;
            case 2:
                name = emptyName + deviceSuffix + countryCodeSuffix;
                break;
            default:
                throw new IllegalArgumentException("getSuffixName error! suffixLevel : " + suffixLevel + " not define!");
        }
        return name;
    }


}
