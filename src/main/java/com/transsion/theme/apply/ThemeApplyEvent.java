/*
 * Parameter holder for one theme apply, built with chained setters that each return this. apply
 * and applyXosTheme create a ThemeApplyAction for the event and start it at once. The fields are
 * package-private so ThemeApplyAction can read them and rewrite the id string, file name and file
 * path while it works.
 */
package com.transsion.theme.apply;

import android.app.Activity;

import androidx.annotation.NonNull;

public class ThemeApplyEvent {
    /**
     * Stored in shared preferences as the trial or normal theme id.
     */
    int themeId;
    String themePkgName = "";
    String themeFilePath = "";
    String themeRootPath = "";
    String themeIdString = "";
    String themeFileName = "";
    String themeIconStyle = "";
    /**
     * Written to shared preferences and passed to FileUtil.saveThemeUsingInfo; applyXosTheme
     * forces it to 2.
     */
    int themeType = 1;
    boolean useBackground;
    boolean trialTheme = false;

    /**
     * Passed on to FileUtil.saveThemeUsingInfo.
     */
    boolean keepFiles = false;
    /**
     * By default the activity is finished, the user goes home, a result toast shows and a loading
     * dialog shows.
     */
    boolean autoFinishActivity = true;
    boolean clearOnDone = true;
    boolean showResultToast = true;
    boolean showLoadingDialog = true;
    /**
     * Optional; when null, no start or end notification is sent.
     */
    ApplyCallback callback;

    public ThemeApplyEvent setAutoFinish(boolean autoFinish) {
        this.autoFinishActivity = autoFinish;
        return this;
    }

    public ThemeApplyEvent setClearOnDone(boolean clearOnDone) {
        this.clearOnDone = clearOnDone;
        return this;
    }

    public ThemeApplyEvent setShowLoadingDialog(boolean showLoadingDialog) {
        this.showLoadingDialog = showLoadingDialog;
        return this;
    }

    public ThemeApplyEvent setShowResultToast(boolean showResultToast) {
        this.showResultToast = showResultToast;
        return this;
    }

    public ThemeApplyEvent setKeepFiles(boolean keepFiles) {
        this.keepFiles = keepFiles;
        return this;
    }

    public ThemeApplyEvent setCallback(ApplyCallback callback) {
        this.callback = callback;
        return this;
    }

    public ThemeApplyEvent setThemeRootPath(String themeRootPath) {
        this.themeRootPath = themeRootPath;
        return this;
    }

    public ThemeApplyEvent setThemeFileName(String themeFileName) {
        this.themeFileName = themeFileName;
        return this;
    }

    public ThemeApplyEvent setThemeFilePath(String themeFilePath) {
        this.themeFilePath = themeFilePath;
        return this;
    }

    public ThemeApplyEvent setThemeIconStyle(String themeIconStyle) {
        // Null becomes an empty string here and in setThemeIdString; the other string setters
        // store null as given.
        this.themeIconStyle = themeIconStyle == null ? "" : themeIconStyle;
        return this;
    }

    public ThemeApplyEvent setThemeId(int themeId) {
        this.themeId = themeId;
        return this;
    }

    public ThemeApplyEvent setThemePkgName(String themePkgName) {
        this.themePkgName = themePkgName;
        return this;
    }

    public ThemeApplyEvent setThemeIdString(String themeIdString) {
        this.themeIdString = themeIdString == null ? "" : themeIdString;
        return this;
    }

    public ThemeApplyEvent setThemeType(int themeType) {
        this.themeType = themeType;
        return this;
    }

    public ThemeApplyEvent setUseBackground(boolean useBackground) {
        this.useBackground = useBackground;
        return this;
    }

    public ThemeApplyEvent setTrialTheme(boolean trialTheme) {
        this.trialTheme = trialTheme;
        return this;
    }

    /**
     * Overrides the package name, sets type 2 and turns off trial mode before applying, so earlier
     * calls to those setters are discarded.
     */
    public ThemeApplyAction applyXosTheme(@NonNull Activity activity) {
        themePkgName = "com.xostheme.ziptheme";
        themeType = 2;
        trialTheme = false;
        ThemeApplyAction action = new ThemeApplyAction(activity, this);
        action.applyTheme();
        return action;
    }

    /**
     * The returned action lets the caller call onApplyStopped to dismiss the loading dialog.
     */
    public ThemeApplyAction apply(@NonNull Activity activity) {
        ThemeApplyAction action = new ThemeApplyAction(activity, this);
        action.applyTheme();
        return action;
    }

    @Override
    public String toString() {
        // Used in the debug log in applyTheme; isTopic is always printed as false, and the root
        // path, id string and most flags are left out.
        StringBuilder buff = new StringBuilder("ThemeApplyEvent{themeId=");
        buff.append(themeId);
        buff.append(", themePkgName='").append(themePkgName).append('\'');
        buff.append(", themeFilePath='").append(themeFilePath).append('\'');
        buff.append(", themeFileName='").append(themeFileName).append('\'');
        buff.append(", isTopic=").append(false);
        buff.append(", themeType=").append(themeType);
        buff.append(", themeIconStyle=").append(themeIconStyle);
        buff.append(", mUseBackground=").append(useBackground);
        buff.append(", autoFinishActivity=").append(autoFinishActivity);
        buff.append('}');
        return buff.toString();
    }
}
