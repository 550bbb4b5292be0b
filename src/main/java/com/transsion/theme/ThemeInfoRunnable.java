/*
 * Builds the product theme list and caches it as JSON in the product_themes_data preferences.
 * initProductThemeInfo queues this runnable through ThreadManager unless a shared static flag says
 * the work is done. run reads the cached JSON and rebuilds the list only when the cache is empty,
 * cannot be parsed, names a missing file or has a version below 5. A rebuild combines the themes
 * from PullDownThemeParser with the entries of the default_theme_info array, then saves them. The
 * flag is set when run ends and is read under the same lock by productThemeHasInit.
 */
package com.transsion.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.transsion.theme.common.SharedPrefsUtils;
import com.transsion.theme.common.manager.ThreadManager;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.common.utils.ThemeConfig;
import com.transsion.theme.common.utils.Utilities;
import com.transsion.theme.pulldown.PullDownThemeParser;
import com.transsion.theme.theme.model.ThemeBean;

import app.systembar.ScreenUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 解析主题配置
 */
public class ThemeInfoRunnable implements Runnable {
    private static final String TAG = "ThemeInfoRunnable ";
    /**
     * Held weakly, so a queued runnable does not keep the context alive; if the context is
     * collected first, run skips the work but still sets the flag.
     */
    private final WeakReference<Context> mContext;
    private static final Object themeInitLock = new Object();
    /**
     * Becomes true after every run, whether it succeeded or not, and is only touched under
     * themeInitLock.
     */
    private static boolean sProductThemeHasInit;

    public ThemeInfoRunnable(Context context) {
        mContext = new WeakReference<>(context);
    }

    private Context getContext() {
        return mContext.get();
    }

    private ArrayList<ThemeBean> getSystemTheme(Context context) {
        ArrayList<ThemeBean> lists = PullDownThemeParser.loadSystemThemes(context);
        boolean isSystemTheme = lists != null && !lists.isEmpty();
        ArrayList<ThemeBean> themeBeans = new ArrayList<>();
        // The array is read in groups of four: name, asset file name, type and theme id. A length
        // of 8 gives two entries, read at i=0 and i=4.
        TypedArray themeTypes = context.getResources().obtainTypedArray(ArrayRes.default_theme_info);
        int length = themeTypes.length();
        for (int i = 0; i < length; i += 4) {
            String name = themeTypes.getString(i);
            String assetPkgName = themeTypes.getString(i + 1);
            String type = themeTypes.getString(i + 2);
            String fileName;
            if ("system".equals(type)) {
                // A system entry is used only when the parser returned no themes and ThemeConfig
                // allows it; otherwise it is skipped.
                if (!isSystemTheme && ThemeConfig.useSystemTheme) {
                    fileName = Utilities.getSystemThemePath(context);
                } else {
                    continue;
                }
            } else {
                String path = ScreenUtils.getDeviceProtectedContext(context).getFilesDir().getPath();
                fileName = path + File.separator + assetPkgName;
                // Any existing copy is deleted, so each rebuild copies DefaultTheme.apk again.
                if (FileUtils.isFileExist(fileName)) {
                    FileUtils.deleteFile(fileName);
                }
                FileUtils.copyAssetFile(context, "DefaultTheme.apk", fileName);
                // The copied file becomes the default theme path only when the stored default no
                // longer points to an existing file.
                if (!FileUtils.isFileExist(FileUtils.getDefaultThemePath(context))) {
                    FileUtils.setDefaultThemePath(context, fileName);
                }
            }
            // An entry is added only if its file exists, so a failed copy or a missing system path
            // drops it.
            if (FileUtils.isFileExist(fileName)) {
                int themeId = themeTypes.getInteger(i + 3, 0);
                ThemeBean bean = new ThemeBean();
                bean.setPath(fileName);
                bean.setThemeId(themeId);
                bean.setName(name);
                themeBeans.add(bean);
            }
        }
        themeTypes.recycle();
        // Parsed system themes are placed ahead of the array entries.
        if (isSystemTheme) {
            themeBeans.addAll(0, lists);
        }
        return themeBeans;
    }

    private void initProductTheme(Context context) {
        try {
            if (DebugConfig.enabled) {
                Log.d("ThemeInfoRunnable", "initProductTheme start");
            }
            ArrayList<ThemeBean> arrayList = getSystemTheme(context);
            saveThemeList(context, arrayList);
            if (DebugConfig.enabled) {
                Log.d("ThemeInfoRunnable", "initProductTheme end");
            }
        } catch (Exception e) {
            // Exceptions are only logged, and only in debug builds, so nothing is saved and run
            // still marks the work done.
            if (DebugConfig.enabled) {
                Log.e("ThemeInfoRunnable", "initProductTheme e=" + e);
            }
        }
    }

    public static void initProductThemeInfo(Context context) {
        synchronized (themeInitLock) {
            if (DebugConfig.enabled) {
                Log.d(TAG, "initProductThemeInfo sProductThemeHasInit =" + sProductThemeHasInit);
            }
            // The flag turns true only after a queued run finishes, so every call made before then
            // queues another runnable.
            if (sProductThemeHasInit) return;
        }
        ThreadManager.executeSerial(new ThemeInfoRunnable(context));
    }

    /**
     * Returns false for empty JSON, for JSON that cannot be parsed, or for any bean whose path is
     * missing; a null or empty parsed list counts as existing.
     */
    private boolean isSystemThemeExist(String json) {
        if (TextUtils.isEmpty(json)) return false;
        ArrayList<ThemeBean> list;
        try {
            Type type = new TypeToken<ArrayList<ThemeBean>>() {
            }.getType();
            list = new Gson().fromJson(json, type);
        } catch (Exception e) {
            return false;
        }
        if (list != null && !list.isEmpty()) {
            for (ThemeBean bean : list) {
                if (!FileUtils.isFileExist(bean.getPath())) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean productThemeHasInit() {
        synchronized (themeInitLock) {
            return sProductThemeHasInit;
        }
    }

    private void saveThemeList(Context context, ArrayList<ThemeBean> beans) {
        // A null context or an empty list saves nothing and leaves the previous cache in place.
        if (beans != null && beans.size() > 0 && context != null) {
            String json = new Gson().toJson(beans);
            SharedPreferences sp = context.getSharedPreferences("product_themes_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("product_themes_json", json);
            // run rebuilds whenever the stored version is below this value.
            editor.putInt("product_themes_json_version", 5);
            // commit writes synchronously, so the data is stored before run sets the flag.
            editor.commit();
        }
    }

    @Override
    public void run() {
        Context context = getContext();
        if (context != null) {
            String json = (String) SharedPrefsUtils.get(context, "product_themes_data", "product_themes_json", "");
            if (DebugConfig.enabled) Log.d("ThemeInfoRunnable", "json =" + json);
            if (!isSystemThemeExist(json)) {
                initProductTheme(context.getApplicationContext());
            } else {
                Integer version = (Integer) SharedPrefsUtils.get(context, "product_themes_data", "product_themes_json_version", 0);
                // A cache saved without the version key reads as 0 and is rebuilt.
                if (version == null || version < 5) {
                    initProductTheme(context.getApplicationContext());
                }
            }
        }
        // 标记解析完成
        synchronized (themeInitLock) {
            // This is set even when the context was gone or the rebuild failed, so later
            // initProductThemeInfo calls do nothing.
            sProductThemeHasInit = true;
        }
    }
}
