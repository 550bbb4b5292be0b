/*
 * Hosts a font-settings view supplied by another installed package. onCreate resolves that
 * package's name if it is not yet known and starts LoadingTask on the theme pool. In the
 * background, initReflection builds a context for the package and uses its class loader to load
 * ReflectionUtil and construct it with this activity. Back on the main thread, getLocalView is
 * called by reflection; the returned view is added to the container, or the activity finishes if
 * there is no view.
 */
package com.transsion.theme.local.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.BaseThemeActivity;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.font.config.FontPluginConfig;
import com.transsion.theme.font.util.FontPackageUtils;
import app.util.CommonUtils;

import java.lang.reflect.Method;

/**
 * Shows a view supplied by the font package in FontPluginConfig.fontPackageName, loaded by reflection
 * through that package's class loader.
 */
public class FontSettingActivity extends BaseThemeActivity {
    private static final String TAG = "FontSettingActivity";
    private FrameLayout fontContainer;
    private LoadingTask loadTask;
    private Class<?> reflectionClass;
    private Object reflectionInstance;
    private ProgressBar loadingBar;

    /**
     * super is not called, so back only sends the broadcast and does not finish this activity.
     */
    public void onBackPressed() {
        Intent backIntent = new Intent();
        backIntent.setAction("com.mephone.lovely.back_press");
        sendBroadcast(backIntent);
    }

    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_font);
        this.fontContainer = (FrameLayout) findViewById(R.id.local_font);
        this.loadingBar = (ProgressBar) findViewById(R.id.loading_progress);
        loadingBar.setVisibility(View.VISIBLE);

        // Resolves the font package name if it is not yet known; initReflection reads it from
        // FontPluginConfig.
        if (FontPluginConfig.fontPackageName == null) {
            FontPackageUtils.getFontPackageName(this);
        }

        this.loadTask = new LoadingTask();
        loadTask.executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Only a task that is still running is cancelled; the reflection references are dropped
        // and the container is emptied.
        if (this.loadTask != null && this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }

        if (this.reflectionClass != null) {
            this.reflectionClass = null;
        }

        if (this.reflectionInstance != null) {
            this.reflectionInstance = null;
        }

        if (this.fontContainer != null) {
            this.fontContainer.removeAllViews();
            fontContainer = null;
        }
    }

    /**
     * Returns null when the class or instance is missing or when any reflection call throws, since
     * the exception is swallowed.
     */
    private View loadLocalView() {
        View view = null;
        try {
            if (this.reflectionClass != null) {
                Method loadViewMethod = this.reflectionClass.getMethod("getLocalView", new Class[0]);
                if (this.reflectionInstance != null) {
                    view = (View) loadViewMethod.invoke(this.reflectionInstance);
                }
            }
        } catch (Exception e) {
        }
        return view;
    }

    private void initReflection() {
        String packageName = FontPluginConfig.fontPackageName;
        if (DebugConfig.debugLogEnabled) {
            CommonUtils.logDebugConcat("packageName=", packageName, TAG);
        }
        try {
            // Flag 3 is CONTEXT_INCLUDE_CODE together with CONTEXT_IGNORE_SECURITY, which is
            // needed to load the other package's classes.
            Context packageContext = createPackageContext(packageName, 3);
            this.reflectionClass = Class.forName("com.mephone.fonts.custom.ReflectionUtil", true, packageContext.getClassLoader());
            if (this.reflectionClass != null) {
                // The loaded class must have a public constructor taking a Context; it is given
                // this activity.
                this.reflectionInstance = this.reflectionClass.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{this});
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("init e=", e, TAG);
            }
        }
    }

    private class LoadingTask extends AsyncTask {
        private LoadingTask() {
        }

        /**
         * initReflection catches its own exceptions, so this returns true even when loading
         * failed. That failure then shows up as a null view, and the activity finishes.
         */
        protected Object doInBackground(Object[] params) {
            if (isCancelled()) {
                if (DebugConfig.debugLogEnabled) {
                    Log.d("FontSettingActivity", "LoadingTask  isCancelled 00");
                }
                return Boolean.valueOf(false);
            }
            boolean isLoaded = false;
            try {
                FontSettingActivity.this.initReflection();
                return true;
            } catch (Exception e) {
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logExceptionDebug(e, CommonUtils.newBuilderWithString("initLoveFont : "), TAG);
                }
                return isLoaded;
            }
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A true result means the reflection step ran. The loading bar is hidden before the
            // view is checked.
            if (((Boolean) result).booleanValue()) {
                if (isCancelled()) {
                    if (DebugConfig.debugLogEnabled) {
                        Log.d("FontSettingActivity", "LoadingTask  isCancelled 01");
                        return;
                    }
                    return;
                }
                View localView = FontSettingActivity.this.loadLocalView();
                if (!(FontSettingActivity.this.loadingBar == null || FontSettingActivity.this.loadingBar.getVisibility() != View.VISIBLE)) {
                    FontSettingActivity.this.loadingBar.setVisibility(View.GONE);
                }
                if (isCancelled()) {
                    if (DebugConfig.debugLogEnabled) {
                        Log.d("FontSettingActivity", "LoadingTask  isCancelled 02");
                    }
                } else if (localView == null || FontSettingActivity.this.fontContainer == null) {
                    FontSettingActivity.this.finish();
                } else {
                    FontSettingActivity.this.fontContainer.addView(localView);
                }
            } else if (!isCancelled()) {
                ThemeUtils.showToastText("Can not open FontSetting");
                FontSettingActivity.this.finish();
            }
        }

    }
}
