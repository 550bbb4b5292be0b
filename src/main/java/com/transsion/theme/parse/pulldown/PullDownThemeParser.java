/*
 * Finds and parses the XML file that lists the device's built-in themes. readSystemThemes first
 * looks for custom_theme_cfg.xml under the product theme root. Through parseCustomThemePath, it
 * takes a path listed after an id that matches the brand or the sys.transsion.nvcolor property.
 * Failing that, getDefaultThemeConfigPath tries a brand file, an nvcolor file and a default file
 * in turn. parseThemeBeans then turns the chosen file into ThemeBean objects, reading a stream
 * that readSystemThemes opens and closes.
 */
package com.transsion.theme.parse.pulldown;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.SystemPropertiesUtil;
import com.transsion.theme.common.util2.BuildFlags;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.theme.model.ThemeBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class PullDownThemeParser {
    private static final String TAG = "PullDownThemeParser";

    /**
     * Returns the themes described by theme-info elements, keeping only those whose file path
     * exists. Any exception, such as an id that is not an integer, discards everything and returns
     * null. For example,
     * <theme-info><name>A</name><id>3</id><filepath>/x/a</filepath></theme-info> yields one bean
     * named A with id 3, provided /x/a exists.
     */
    public static ArrayList<ThemeBean> parseThemeBeans(InputStream file) {       
        ArrayList<ThemeBean> list = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(file, "UTF-8");
            int eventType = parser.getEventType();
            ThemeBean curTheme = null;
            while(eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The pull parser starts at START_DOCUMENT, so the list exists before any
                        // tag is read.
                        list = new ArrayList<ThemeBean>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("theme-info".equals(name)) {
                            curTheme = new ThemeBean();
                        }
                        // Child tags outside a theme-info element are ignored because no bean is
                        // open.
                        if (curTheme != null) {
                            if ("name".equals(name)) {
                                curTheme.setName(parser.nextText());
                            } else if ("id".equals(name)) {
                                curTheme.setThemeId(Integer.parseInt(parser.nextText()));
                            } else if ("filepath".equals(name)) {
                                String filePath = parser.nextText();
                                if (filePath != null) {
                                    curTheme.setPath(filePath);
                                }
                            } else if ("string-id".equals(name)) {
                                String stringId = parser.nextText();
                                if (stringId != null) {
                                    curTheme.setStringId(stringId);
                                }
                            } else if ("iconsize".equals(name)) {
                                String iconsize = parser.nextText();
                                if (iconsize != null) {
                                    curTheme.setIconStyle(iconsize);
                                }
                            } else if ("theme-background".equals(name)) {
                                String forceUseThemeBackground =
                                        parser.nextText();
                                if (forceUseThemeBackground != null) {
                                    // Only the exact text "true" forces the theme background; any
                                    // other text sets it false.
                                    curTheme.setForceUseThemeBackground(forceUseThemeBackground
                                            .equals("true"));
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String tagName = parser.getName();
                        if ("theme-info".equals(tagName)) {
                            // A theme whose file path does not exist is dropped without any log.
                            if (list != null && curTheme != null
                                    && FileUtil.pathExists(curTheme.getPath())) {
                                list.add(curTheme);
                            }
                            // Clearing the bean means stray child tags after this element are
                            // ignored until the next theme-info.
                            curTheme = null;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                Log.e(TAG, e.toString());
            }
            list = null;
        }
        return list;
    }

    /**
     * A path matched in the custom config wins; otherwise the default lookup is used. Returns null
     * when the chosen file is missing or fails to parse, and an empty list when it holds no usable
     * themes.
     */
    public static ArrayList<ThemeBean> readSystemThemes(Context context) {
        ArrayList<ThemeBean> systemThemes = null;
        String path = null;
        String customThemeCfgPath = getCustomThemeConfigPath();
        File systemCfg = new File(customThemeCfgPath);
        // When the product theme root is missing, the custom path is empty, names no existing
        // file, and this step is skipped.
        if (systemCfg.exists()) {
            FileInputStream systemCfgStream = null;
            try {
                systemCfgStream = new FileInputStream(systemCfg);
                path = parseCustomThemePath(systemCfgStream);
            } catch (FileNotFoundException e) {
            } finally {
                FileUtil.closeQuietly(systemCfgStream);
            }
        }
        if (path == null) {
            if (context != null) {
                path = getDefaultThemeConfigPath(context);
            } else {
                // Without a context the string resource for the default path can't be read. The
                // empty path then fails the existence check below, and null is returned.
                path = "";
            }
        }
        if (DebugConfig.debugLogEnabled) {
            Log.d(TAG, "readSystemThemeFromXmlFile>>>path=" + path);
        }

        systemCfg = new File(path);
        if (!systemCfg.exists()) {
            return systemThemes;
        }

        FileInputStream systemCfgStream = null;
        try {
            systemCfgStream = new FileInputStream(systemCfg);
            systemThemes = parseThemeBeans(systemCfgStream);
        } catch (FileNotFoundException e) {
        } finally {
            FileUtil.closeQuietly(systemCfgStream);
        }

        return systemThemes;
    }

    private static String getCustomThemeConfigPath() {
        String themeDir = Utilities2.getProductThemeRoot();
        // Returns an empty string instead of a path when the product theme root does not exist.
        if (FileUtil.pathExists(themeDir)) {
            return themeDir + File.separator + "custom_theme_cfg.xml";
        }
        return "";
    }

    // Tries the country-specific config first, then the nvcolor one, then the default system config.
    private static String getDefaultThemeConfigPath(Context context) {
        Utilities2.getProductThemeRoot();
        String themeDir = Utilities2.getProductThemeRoot();
        if (!TextUtils.isEmpty(BuildFlags.brand)) {
            String countryPath;
            // The brand path is built from a string resource holding the root and the brand. It is
            // empty when the root is missing, so pathExists fails and the lookup moves on.
            if (FileUtil.pathExists(themeDir)) {
                countryPath = context.getString(R.string.product_theme_config_path, themeDir,
                        BuildFlags.brand);
            } else {
                countryPath = "";
            }
            if (DebugConfig.debugLogEnabled) {
                Log.d("getDefaultThemeConfigPath", "COUNTRY_CODE countryPath : " + countryPath);
            }
            if (FileUtil.pathExists(countryPath)) {
                return countryPath;
            }
        }
        String nvColor = SystemPropertiesUtil.getProperty("sys.transsion.nvcolor");
        if (DebugConfig.debugLogEnabled) {
            Log.d("getNvColorThemePath", "nvColor : " + nvColor);
        }
        String nvColorPath;
        // An empty nvcolor property gives an empty path, which fails the existence check below and
        // leads to the fallback file.
        if (nvColor.length() == 0) {
            nvColorPath = "";
        } else {
            nvColorPath = context.getString(R.string.product_theme_config_path, themeDir, nvColor);
        }
        if (DebugConfig.debugLogEnabled) {
            Log.d("getDefaultThemeConfigPath", "nvColorPath : " + nvColorPath);
        }
        // With no nvcolor file present, falls back to itel_system_theme_cfg.xml under the root, or
        // to an empty string when the root itself is missing.
        if (!FileUtil.pathExists(nvColorPath)) {
            if (FileUtil.pathExists(themeDir)) {
                return themeDir + File.separator + "itel_system_theme_cfg.xml";
            }
            return "";
        }
        return nvColorPath;
    }

    /**
     * Returns the first existing path that follows a matching id element. Returns null when
     * nothing matches or on any parse error, which sends the caller to the default lookup.
     */
    private static String parseCustomThemePath(InputStream file) {
        String curPath = null;
        String nvcolorStr = SystemPropertiesUtil.getProperty("sys.transsion.nvcolor");
        if (DebugConfig.debugLogEnabled) {
            Log.d(TAG, "getCustonThemeInfo COUNTRY_CODE = " + BuildFlags.brand + ";nvColor = "
                    + nvcolorStr);
        }
        // Set once a country or color id matches; the following existing path is returned.
        boolean foundCountry = false;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(file, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("country-id".equals(name)
                                || "color-id".equals(name)) {
                            String curId = parser.nextText();
                            if (DebugConfig.debugLogEnabled) {
                                Log.d(TAG, "getCustonThemeInfo tagName = " + name + ";nextText = "
                                        + curId);
                            }
                            boolean found = false;
                            // A comma-separated id list matches when any entry equals the brand or
                            // the nvcolor value. With brand KE, "NG,KE" matches at its second
                            // entry, while a single id must equal one of them exactly.
                            if (curId != null && curId.contains(",")) {
                                String[] ids = curId.split(",");
                                for (String id : ids) {
                                    if ((BuildFlags.brand != null && BuildFlags.brand.equals(id))
                                            || nvcolorStr.equals(id)) {
                                        found = true;
                                        break;
                                    }
                                }
                            } else if ((BuildFlags.brand != null && BuildFlags.brand.equals(curId))
                                    || nvcolorStr.equals(curId)) {
                                found = true;
                            }

                            // A non-matching id does not clear an earlier match; only a path
                            // element resets the flag.
                            if (found) {
                                foundCountry = true;
                            }
                        } else if (foundCountry && "path".equals(name)) {
                            String nextText = parser.nextText();
                            File themecfg = new File(nextText);
                            if (DebugConfig.debugLogEnabled) {
                                Log.d(TAG, "getCustonThemeInfo tagName = " + name + ";nextText = "
                                        + nextText + ";themecfg = " + themecfg);
                            }
                            if (themecfg.exists()) {
                                curPath = nextText;
                                if (DebugConfig.debugLogEnabled) {
                                    Log.d(TAG, "getCustonThemeInfo return " + curPath);
                                }
                                return curPath;
                            }
                            // The matched path did not exist, so later path elements are ignored
                            // until another id matches.
                            foundCountry = false;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                Log.e(TAG, e.toString());
            }
            return null;
        }

        if (DebugConfig.debugLogEnabled) {
            Log.d(TAG, "getCustonThemeInfo null");
        }
        return null;
    }
}
