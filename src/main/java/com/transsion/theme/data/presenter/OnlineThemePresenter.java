package com.transsion.theme.data.presenter;

import com.transsion.theme.common.DownloadHelper;

/**
 * The presenter of a store theme's detail screen: loading the detail, downloading the theme file
 * with pause and resume, and applying it. Its operations are the store presenters' own
 * (applyhost's BaseThemePresenter): loading is praiseTheme, the download state praiseWithFlags,
 * applying retryDownload.
 */
public abstract class OnlineThemePresenter extends BasePresenterImpl {
    public DownloadHelper downloadHelper = new DownloadHelper();
    private boolean paid;

    public abstract void setThemeId(int themeId);

    public abstract int getThemeId();

    public abstract void setResourceName(String name);

    public abstract String getFileName();

    public abstract void praiseTheme(int resourceId);

    public abstract void praiseWithFlags(int resId, boolean flag1, boolean flag2, boolean flag3);

    public abstract void downloadResource(int resId, String url, boolean isPaid, boolean isTrial);

    public abstract void restartDownload(int index, String url, boolean isPaid, boolean isTrial);

    public abstract void pauseDownload(int resId, String url);

    public abstract void retryDownload(int index, String url, boolean conditionFlag);

    public abstract void setPaid(boolean paid);

    public abstract void release();

    public void loadThemeDetail(int themeId) {
        setThemeId(themeId);
        praiseTheme(themeId);
    }

    public void setThemeName(String name) {
        setResourceName(name);
    }

    public String getThemeFileName() {
        return getFileName();
    }

    /** Reports the theme file's state (downloaded, partly, not, in use) to the screen. */
    public void checkDownloadState(int themeId, boolean isPaid, boolean flag1, boolean flag2) {
        this.paid = isPaid;
        setPaid(isPaid);
        praiseWithFlags(themeId, isPaid, flag1, flag2);
    }

    public void startDownload(int themeId, String url, boolean isPaid, boolean isTrial) {
        downloadResource(themeId, url, isPaid, isTrial);
    }

    public void continueDownload(int themeId, String url, boolean isPaid, boolean isTrial) {
        restartDownload(themeId, url, isPaid, isTrial);
    }

    public void applyTheme(int themeId, String source, boolean trial) {
        retryDownload(themeId, source, trial);
    }

    /** A paid theme has a key (its id); a free one none. */
    public String getPaidThemeKey() {
        return paid ? String.valueOf(getThemeId()) : "";
    }

    /** A download of this theme that is running reports its progress to this screen again. */
    public void registerDownloadListener(int themeId, String url) {
        pauseDownload(themeId, url);
    }

    /** The download goes on without reporting to the screen that is leaving. */
    public void unregisterDownloadListener(int themeId, String url) {
        com.lzy.okserver.download.DownloadInfo task = downloadHelper.getDownloadTask("" + themeId);
        if (task != null) {
            task.removeListener();
        }
    }

    /** The screen's requests end with release(); its download is left running. */
    public void cancelTasks() {
    }
}
