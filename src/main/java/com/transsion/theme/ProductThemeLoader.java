/*
 * Builds the list of built-in themes from a resource array plus any system themes the pull-down
 * parser can read, and can run that build on a worker thread. The array is read in groups of four
 * entries: name, folder, kind and numeric id. When the parser returns themes, they come first and
 * every "system" row of the array is skipped. Otherwise a "system" row points at the default theme
 * path.
 */
package com.transsion.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;

import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.parse.pulldown.PullDownThemeParser;
import com.transsion.theme.theme.model.ThemeBean;

import app.util.CommonUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 用于预加载自带主题
 */
public class ProductThemeLoader implements Runnable {
    /**
     * Held weakly so a queued loader does not keep the passed context, such as an activity, alive.
     */
    private WeakReference<Context> contextRef;
    public ProductThemeLoader(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Nullable
    public static ArrayList<ThemeBean> loadProductThemes(Context context) {

        ArrayList<ThemeBean> orgProductThemes = PullDownThemeParser.readSystemThemes(context);
        boolean hasOrgProductThemes = orgProductThemes != null && !orgProductThemes.isEmpty();
        ArrayList<ThemeBean> productThemes = new ArrayList<>();
        TypedArray typedArray = context.getResources().obtainTypedArray(R.array.default_theme_info)  ;
        String themePath;
        String themeName;
        String themeDir;
        int len = typedArray.length();
        // Steps by four because each theme takes four consecutive entries; an array of 8 entries
        // gives rows at 0 and 4, so two themes.
        for (int i = 0; i < len; i += 4) {
            themeName = typedArray.getString(i);
            themeDir = typedArray.getString(i + 1);
            if ("system".equals( typedArray.getString(i + 2))) {
                if (hasOrgProductThemes) {
                    continue;
                }
                themePath = Utilities2.getDefaultThemePath(context);
            } else {
                // Other kinds live under the device-protected files directory, so folder "a"
                // becomes that directory, a separator and "a".
                themePath = CommonUtils.appendTwoStrings(
                        new StringBuilder().append(context.createDeviceProtectedStorageContext().getFilesDir().getPath()),
                File.separator, themeDir
                );
            }
            // A row whose path is missing on disk is dropped silently.
            if (FileUtil.pathExists(themePath)) {
               int productId = typedArray.getInteger(i + 3, 0);
               ThemeBean productTheme = new ThemeBean();
               productTheme.setPath(themePath);
               productTheme.setThemeId(productId);
               productTheme.setName(themeName);
               productTheme.setStringId("");
               productThemes.add(productTheme);
            }
        }
        typedArray .recycle();

        if (hasOrgProductThemes) {
            // Index 0 keeps the parsed system themes ahead of the array themes.
            productThemes.addAll(0, orgProductThemes);
        }
        return  productThemes;
     }

    @Override
    public void run() {
        // A collected context makes the run do nothing; otherwise the application context is used,
        // the returned list is ignored and any exception is swallowed.
        Context context = contextRef != null ? contextRef.get() : null;
        if (context != null) {
            Context appContext = context.getApplicationContext();
            try {
                if (DebugConfig.debugLogEnabled){
                    Log.d("ThemeInfoRunnable", "initProductTheme start");
                }
                loadProductThemes(appContext);
                if (DebugConfig.debugLogEnabled){
                    Log.d("ThemeInfoRunnable", "initProductTheme end");
                }
            } catch (Exception e) {
                if (DebugConfig.debugLogEnabled){
                    CommonUtils.logErrorWithTag("initProductTheme e=", e, "ThemeInfoRunnable");
                }
            }
        }
    }
}
