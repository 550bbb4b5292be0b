/*
 * Holds the parameters and UI options for one theme apply in package-private fields that
 * ThemeApplyAction reads and, during the apply, updates. Setters return the event for chaining.
 * The apply methods create a ThemeApplyAction bound to this event, start it at once and return it
 * so the caller can later call onRelease. By default the type is 1, and the dialog, toast, refresh
 * and automatic activity finish are all on.
 */
package com.transsion.theme.theme.action;

import android.app.Activity;
import android.content.Context;

public class ThemeApplyEvent {

    int themeId;
    String themePkgName = "";
    String themeFilePath = "";
    String themeDir = "";
    String themeFileName = "";
    boolean isTopic = false;
    /**
     * Passed to history and to FileUtils.applyThemeFiles; zip themes use 2.
     */
    int themeType = 1;
    /**
     * True records the apply as a trial theme under themeDir; false records a normal theme.
     */
    boolean useLocal = false;
    boolean silent = false;
    boolean autoFinishActivity = true;
    boolean refreshActivity = true;
    boolean showToast = true;
    boolean showDialog = true;

    ThemeApplyCallback callback;

    public ThemeApplyEvent setAutoFinishActivity(boolean autoFinishActivity) {
        this.autoFinishActivity = autoFinishActivity;
        return this;
    }

    public ThemeApplyEvent setRefreshActivity(boolean refreshActivity) {
        this.refreshActivity = refreshActivity;
        return this;
    }

    public ThemeApplyEvent setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }

    public ThemeApplyEvent setShowToast(boolean showToast) {
        this.showToast = showToast;
        return this;
    }

    public ThemeApplyEvent setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    public void setAnimated(boolean animated) {
        // Intentionally does nothing.
    }

    public ThemeApplyEvent setApplyCallback(ThemeApplyCallback callback) {
        this.callback = callback;
        return this;
    }

    public ThemeApplyEvent setThemeDir(String themeDir) {
        this.themeDir = themeDir;
        return this;
    }

    public ThemeApplyEvent setThemeFileName(String fileName) {
        themeFileName = fileName;
        return this;
    }

    public ThemeApplyEvent setThemeFilePath(String filePath) {
        themeFilePath = filePath;
        return this;
    }

    public ThemeApplyEvent setThemeId(int themeId) {
        this.themeId = themeId;
        return this;
    }

    public ThemeApplyEvent setThemePkgName(String pkgName) {
        themePkgName = pkgName;
        return this;
    }

    public ThemeApplyEvent setThemeType(int themeType) {
        this.themeType = themeType;
        return this;
    }

    public ThemeApplyEvent setUseLocal(boolean useLocal) {
        this.useLocal = useLocal;
        return this;
    }

    /**
     * Sets the package name, type 2 and non-local mode for zip themes, overriding any earlier
     * setter calls.
     */
    public ThemeApplyAction applyZipThemeFromActivity(Activity activity) {
        setThemePkgName("com.xostheme.ziptheme");
        setThemeType(2);
        setUseLocal(false);
        setAnimated(true);

        ThemeApplyAction action = new ThemeApplyAction(activity, this);
        action.applyTheme();
        return action;
    }

    public ThemeApplyAction applyFromActivity(Activity activity) {
        ThemeApplyAction action = new ThemeApplyAction(activity, this);
        action.applyTheme();
        return action;
    }

    /**
     * With only a Context, the apply can show no dialog and finish no activity.
     */
    public ThemeApplyAction applyFromContext(Context context) {
        ThemeApplyAction action = new ThemeApplyAction(context, this);
        action.applyTheme();
        return action;
    }

    @Override
    public String toString() {
        return "ThemeApplyEvent{" +
                "themeId=" + themeId +
                ", themePkgName='" + themePkgName + '\'' +
                ", themeFilePath='" + themeFilePath + '\'' +
                ", themeFileName='" + themeFileName + '\'' +
                ", isTopic=" + isTopic +
                ", themeType=" + themeType +
                ", autoFinishActivity=" + autoFinishActivity +
                '}';
    }
}
