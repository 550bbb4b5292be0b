/*
 * Maps an app component to one or more icon names that a theme can supply. The constructor reads
 * the bundled theme_package_icons XML once and fills a map from each icon element's pkg attribute
 * to its iconname attribute. The two getMatchIconName overloads then read that map. The first
 * combines every candidate it finds into an array. The second returns a single name, either an
 * exact match or a name built from the class name. The map is filled only during construction, so
 * lookups afterwards are reads only.
 */
package com.transsion.uiengine.theme.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.util2.ConfigFetcher;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.uiengine.theme.utils.StringUtils;

import app.util.CommonUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Xos 系统下主题匹配进程的图标名称
 */
public class XThemeIconMatch {
    private static final String TAG = "XThemeIconMatch";

    public static final String KEY_PKG_NAME = "pkg";
    public static final String KEY_ICON_NAME = "iconname";

    private final Context mContext;
    /**
     * Keys are either a full "package/class" string or a bare package name, because the lookups
     * below try both forms. A duplicate pkg attribute overwrites the earlier entry.
     */
    private final HashMap<String, String> mThemeIconMap = new HashMap<String, String>();

    private final String mThemeFilePath = null;
    private final String mThemePkgName = null;


    public XThemeIconMatch(Context context) {
        // Only the application context is kept, so the object does not hold on to the caller's
        // context.
        mContext = context.getApplicationContext();
        // Runs during construction, so the map is already filled before any lookup can happen.
        init();
    }

    private List<String> getThemeOnlineConfigList(String mConfigName) {
        List<String> resultList;
        try {
            AssetManager mAssetManager = AssetManager.class.newInstance();
            ConfigFetcher.addAssetPath(mThemeFilePath, mAssetManager);

            Resources res = mContext.getResources();
            Resources resources = new Resources(mAssetManager, res.getDisplayMetrics(), res.getConfiguration());

            int resId = resources.getIdentifier(mConfigName, "array", mThemePkgName);
            if (resId == 0) {
                return null;
            }
            String[] resource = resources.getStringArray(resId);
            resultList = Arrays.asList(resource);
        } catch (Exception e) {
            resultList = null;
        }
        return resultList;
    }

    private void init() {

        long time = System.currentTimeMillis();
        if (DebugConfig.debugLogEnabled) {
            Log.d(TAG, "init start");
        }
        mThemeIconMap.clear();

        XmlResourceParser parser = mContext.getResources().getXml(R.xml.theme_package_icons);
        try {
            // Walks every parser event until END_DOCUMENT, calling next after each one. Only start
            // tags named icon are read; any other tag is skipped.
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if (tag.equals("icon")) {
                        // When an attribute is missing, getAttributeValue returns null, and the
                        // HashMap stores that null as the key or the value.
                        String packageName = parser.getAttributeValue(null, KEY_PKG_NAME);
                        String icon = parser.getAttributeValue(null, KEY_ICON_NAME);
                        mThemeIconMap.put(packageName, icon);
                    }
                }
                parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
        }

        if (DebugConfig.debugLogEnabled) {
            Log.d(TAG, CommonUtils.newBuilderWithString("init time is").append(System.currentTimeMillis() - time).toString());
        }
    }

    /**
     * 获取匹配图标名称
     * @param cn Component name
     */
    public String[] getMatchIconName(ComponentName cn) {
        // A null component gives null. A component with no match at all gives an empty array
        // instead.
        if (cn == null) {
            if (DebugConfig.debugLogEnabled) {
                Log.e(TAG, "cn is null");
            }
            return null;
        }
        String pkgName = cn.getPackageName();
        String clsName = cn.getClassName();
        // flattenToString produces "package/class", the same form as the component keys in the
        // map.
        String key = cn.flattenToString();
        if (DebugConfig.debugLogEnabled) {
            StringBuilder builder = CommonUtils.newBuilderFiveStrings("XThemeIconMatch>>>>>pkg= ", pkgName,
                    " ****cls= ", clsName, "----key=");
            CommonUtils.appendAndLog(builder, key, TAG);
        }

        // The first candidate is the map entry for the exact "package/class" key.
        String imgName = null;
        if (mThemeIconMap != null) {
            if (!TextUtils.isEmpty(key)) {
                imgName = mThemeIconMap.get(key);
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.concatAndLog("XThemeIconMatch>>>>>imgName= ", imgName, TAG);
                }
            }
        }

        if (!TextUtils.isEmpty(clsName)) {
            // Dots and dollar signs become underscores, then the result is lowercased. For
            // example, com.a.Main$Inner becomes com_a_main_inner, which is then appended to any
            // component match after a dot.
            String newStr = clsName.replace(".", "_").replace("$", "_");
            if (!TextUtils.isEmpty(imgName)) {
                StringBuilder builder = CommonUtils.newBuilderTwoStrings(imgName, ".");
                imgName = builder.append(newStr.toLowerCase()).toString();
            } else {
                imgName = newStr.toLowerCase();
            }
            if (DebugConfig.debugLogEnabled) {
                Log.d(TAG, "XThemeIconMatch>>>>>imgName= " + imgName + "----newStr = " + newStr);
            }
        }

        // The package-level entry, if present, is appended last, so at most three candidates are
        // joined with dots.
        if (!TextUtils.isEmpty(pkgName)) {
            String temp_name = mThemeIconMap.get(pkgName);
            if (!TextUtils.isEmpty(temp_name)) {
                if (!TextUtils.isEmpty(imgName)) {
                    imgName = CommonUtils.concatThreeStrings(imgName, ".", temp_name);
                } else {
                    imgName = temp_name;
                }
            }
            if (DebugConfig.debugLogEnabled) {
                Log.d(TAG, "XThemeIconMatch>>>>>imgName= " + imgName + "---temp_name = " + temp_name);
            }
        }

        // Splitting on a literal dot separates the candidates again. For example,
        // "phone.com_a_b.dialer" becomes [phone, com_a_b, dialer]. Class-derived names have no
        // dots left, but an iconname value that contains dots would split into more parts.
        return imgName != null ? imgName.split("\\.") : new String[0];
    }

    /**
     * 获取匹配图标名称
     * @param cn Component name
     * @param isIgnoreCls 是否忽略class类名
     */
    public String getMatchIconName(ComponentName cn, boolean isIgnoreCls) {
        if (cn == null) {
            if (DebugConfig.debugLogEnabled) {
                Log.e(TAG, "cn is null");
            }
            return null;
        }
        String imgName = null;
        String pkgName = cn.getPackageName();
        String clsName = cn.getClassName();
        // With isIgnoreCls, the method takes the first key that contains the package name as a
        // substring. HashMap iteration order is unspecified, so when several keys match, which one
        // wins is not fixed.
        if (isIgnoreCls) {
            if (pkgName == null) {
                return null;
            }
            for (Object key : mThemeIconMap.keySet()) {
                if (key != null && key instanceof String) {
                    String item = (String) key;
                    if (item.contains(pkgName)) {
                        imgName = mThemeIconMap.get(key);
                        break;
                    }
                }
            }
            // When no key matches, the method falls back to the class name converted the same way
            // as in the array overload.
            if (TextUtils.isEmpty(imgName) && !TextUtils.isEmpty(clsName)) {
                return clsName.replace(".", "_").replace("$", "_").toLowerCase();
            }
        } else {
            StringBuilder builder = new StringBuilder();
            if (DebugConfig.debugLogEnabled) {
                Log.d(TAG, "XThemeIconMatch>>>>>pkg= " + pkgName + " ****cls= " + clsName);
            }
            // The key is built as "package/class" and tried first; if that has no entry, the bare
            // package name is tried next.
            String key = CommonUtils.appendThreeStrings(builder, pkgName, "/", clsName);
            if (mThemeIconMap != null) {
                if (!StringUtils.isNullOrEmpty(key)) {
                    imgName = mThemeIconMap.get(key);
                    if (StringUtils.isNullOrEmpty(imgName)) {
                        imgName = mThemeIconMap.get(pkgName);
                    }
                }
            }
            if (TextUtils.isEmpty(imgName) && !TextUtils.isEmpty(clsName)) {
                return clsName.replace(".", "_").replace("$", "_").toLowerCase();
            }
        }
        // The result is a single name, never a combination. It can be null when nothing matched
        // and the class name is empty.
        return imgName;
    }
}
