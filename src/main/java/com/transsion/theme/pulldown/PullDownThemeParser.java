/*
 * Reads a theme configuration XML into a list of ThemeBean objects. loadSystemThemes gets the
 * config path from Utilities, opens the file and hands the stream to parseThemes, then closes it.
 * parseThemes walks the pull-parser events, building one bean per theme-info element and keeping
 * it only if its path passes FileUtils.isFileValid. A missing file or a parse error gives null
 * instead of a list.
 */
package com.transsion.theme.pulldown;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.common.utils.Utilities;
import com.transsion.theme.theme.model.ThemeBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/** @noinspection all*/
public class PullDownThemeParser {

    /**
     * On any exception the beans gathered so far are dropped and null is returned; otherwise the
     * list is returned, empty if no theme passed the file check.
     */
    public static ArrayList<ThemeBean> parseThemes(Context context, InputStream is) {
        ArrayList<ThemeBean> results = null;
        ThemeBean themeBean = null;
        try {
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(is, "UTF-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    // The list exists only once START_DOCUMENT is seen, so beans are collected
                    // only after it.
                    results = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    String name = pullParser.getName();
                    if ("theme-info".equals(name)) {
                        themeBean = new ThemeBean();
                    }
                    // Child tags outside a theme-info element are skipped, because themeBean is
                    // null there.
                    if (themeBean != null) {
                        if ("name".equals(name)) {
                            themeBean.setName(pullParser.nextText());
                        } else if ("id".equals(name)) {
                            // A non-numeric id throws NumberFormatException, which fails the whole
                            // parse rather than just this theme.
                            themeBean.setThemeId(Integer
                                    .parseInt(pullParser.nextText()));
                        } else if ("filepath".equals(name)) {
                            String filePath = pullParser.nextText();
                            if (filePath != null) {
                                themeBean.setPath(filePath);
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String tagName = pullParser.getName();
                    if ("theme-info".equals(tagName)) {
                        if (results != null && themeBean != null) {
                            if (FileUtils.isFileValid(themeBean.getPath())) {
                                results.add(themeBean);
                            }
                        }
                        // Cleared so that tags after this element cannot change a bean already
                        // added.
                        themeBean = null;
                    }
                    break;
                }
                // nextText leaves the parser on the child's END_TAG, so this call moves past it.
                event = pullParser.next();
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("PullDownThemeParser", e.toString());
            }
            results = null;
        }
        return results;
    }

    public static ArrayList<ThemeBean> loadSystemThemes(Context ctx) {
        String systemXmlPath = Utilities.getThemeConfigPath(ctx);
        if (DebugConfig.DEBUG) {
            Log.d("PullDownThemeParser", "readSystemThemeFromXmlFile>>>path=" + systemXmlPath);
        }
        File xmlFile = new File(systemXmlPath);
        // A missing file returns null, the same result as a parse failure.
        if (!xmlFile.exists()) {
            return null;
        }

        FileInputStream is = null;
        try {
            is = new FileInputStream(xmlFile);
            return parseThemes(ctx, is);
        } catch (FileNotFoundException nf) {
            return null;
        } finally {
            // Runs whether parseThemes returns or throws, so the stream is closed either way.
            FileUtils.closeQuietly(is);
        }
    }
}
