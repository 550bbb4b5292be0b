/*
 * Drives one theme's downloads and praise requests and reports the results to a weakly held view.
 * Callers set the theme id, resource name, suffix, save path and the two download listeners before
 * calling downloadResource or restartDownload. Those calls hand the work to a background
 * DownloadTask on the shared thread pool, which either reuses the download entry keyed by the
 * resource index or registers a new one. pauseDownload and resumeDownload only swap which listener
 * an existing entry reports to. Subclasses supply loading and praise behaviour through the
 * abstract hooks, and release drops the view and context and cancels pending praise requests.
 */
package com.transsion.theme.applyhost;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.theme.ThemeManager;
import com.transsion.theme.apply.ThemeApplyAction;
import com.transsion.theme.common.ThemeDownloadManager;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.data.presenter.OnlineThemePresenter;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.theme.listener2.ThemeEventListener;
import com.transsion.theme.network.ThemeServerApi;
import com.transsion.theme.mvp.presenter.ListCallback;
import com.transsion.theme.net.ApiCallback;
import com.transsion.theme.net.DownloadCallback;
import com.transsion.theme.net.PraiseCallback;
import com.transsion.theme.net.ThemeNetControlImp;
import com.transsion.theme.theme.model.ThemePathUtils;
import com.transsion.xaccounter.AccountProvider;

import java.io.File;
import java.lang.ref.WeakReference;

public abstract class BaseThemePresenter extends OnlineThemePresenter implements ListCallback {

    /**
     * Set by subclasses; release casts it to ThemeApplyAction and calls onApplyStopped, so any
     * value assigned here must also be a ThemeApplyAction.
     */
    protected DiyThemeMarker detailPresenter;

    /**
     * Declared as DownloadCallback but created as ThemeNetControlImp; requestPraiseRecord,
     * reportPraise and release cast it back, so another implementation would make those casts
     * throw.
     */
    public DownloadCallback network;

    /**
     * Held weakly so the presenter does not keep the screen alive; release clears and nulls it,
     * after which getContext returns null.
     */
    private WeakReference<Context> contextRef;

    private WeakReference<ThemeEventListener> viewRef;

    /**
     * Attached to every new or restarted download in DownloadTask, and put back on a state-2 entry
     * by pauseDownload.
     */
    private com.lzy.okserver.listener.DownloadListener downloadListener;

    private String detailTag;

    /**
     * Only resumeDownload switches an entry to this listener.
     */
    private com.lzy.okserver.listener.DownloadListener resumeListener;

    private String suffix;

    /**
     * Download folder; DownloadTask overwrites this shared field with a default directory when the
     * path does not exist, so getFilePath then uses that default too.
     */
    private String savePath;

    public ThemeDownloadManager downloadManager;

    private int themeId;

    private String resourceName;

    private boolean paid;

    /**
     * The creation time in milliseconds written as decimal text, set once in the constructor.
     */
    protected String taskId;

    public ThemeServerApi apiRequest;

    /**
     * Called only from retryDownload, and only when no theme is loading and the context is still
     * reachable.
     */
    protected abstract void onLoadResult(boolean conditionFlag);

    /**
     * network and apiRequest are built from the context that was just wrapped, so a null context
     * reaches both as null.
     */
    public BaseThemePresenter(ThemeEventListener listener, Context context) {
        this.viewRef = new WeakReference<>(listener);
        this.contextRef = new WeakReference<>(context);
        this.network = new ThemeNetControlImp(this.contextRef.get(), true);
        this.apiRequest = new ThemeServerApi(getContext());
        this.downloadManager = new ThemeDownloadManager();
        this.taskId = new StringBuilder("").append(System.currentTimeMillis()).toString();
    }

    /**
     * Fetches the praise history and hands the result text and code to the view's onNameProgress;
     * a failure sends an empty string with the error code. Nothing is delivered once release has
     * cleared the view.
     */
    public void requestPraiseRecord() {
        if (DebugConfig.debugLogEnabled) {
            Log.d("ThemePresenterCompl", "requestPraiseRecord 1111");
        }
        ((ThemeNetControlImp) this.network).requestPraiseHistory(new ApiCallback() {
            @Override
            public void onFailure(int errorCode, String str) {
                if (DebugConfig.debugLogEnabled) {
                    Log.d("ThemePresenterCompl", "requestPraiseRecord fail errorCode=" + errorCode);
                }
                if (BaseThemePresenter.this.getView() != null) {
                    BaseThemePresenter.this.getView().onNameProgress("", errorCode);
                }
            }

            @Override
            public <T> void onSuccess(T list, int errorCode) {
                if (DebugConfig.debugLogEnabled) {
                    Log.d("ThemePresenterCompl", "requestPraiseRecord success errorCode=" + errorCode);
                }
                if (BaseThemePresenter.this.getView() != null) {
                    // The cast assumes the payload is a String; any other type throws
                    // ClassCastException here.
                    BaseThemePresenter.this.getView().onNameProgress((String) list, errorCode);
                }
            }
        });
    }

    /**
     * Same path as downloadResource: an empty url or a missing downloader is reported to the view
     * as index -1 and nothing is queued, otherwise a DownloadTask keyed by index runs on the pool.
     */
    public void restartDownload(int index, String url, boolean isPaid, boolean isTrial) {
        if (DebugConfig.debugLogEnabled) {
            Log.d("ThemePresenterCompl", "restartDownload url=" + url);
        }
        if (TextUtils.isEmpty(url) || this.downloadManager.getDownloader() == null) {
            if (getView() != null) {
                getView().onIndexSelected(-1);
                return;
            }
            return;
        }
        new DownloadTask(index, url, isPaid, isTrial).executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
    }

    public void setResumeListener(com.lzy.okserver.listener.DownloadListener task) {
        this.resumeListener = task;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setSavePath(String path) {
        this.savePath = path;
    }

    public void setDownloadListener(com.lzy.okserver.listener.DownloadListener task) {
        this.downloadListener = task;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /**
     * Also derives the detail tag, e.g. id 42 gives ThemeDetail42.
     */
    public void setThemeId(int themeId) {
        this.themeId = themeId;
        this.detailTag = "ThemeDetail" + themeId;
    }

    public void setResourceName(String name) {
        this.resourceName = name;
    }

    public void load() {
        loadData();
    }

    protected abstract void loadData();

    /**
     * Looks up the entry under the decimal resId, e.g. 7 becomes "7", and changes it only when its
     * state equals 2; a missing entry or any other state leaves everything as it was.
     */
    public void pauseDownload(int resId, String url) {
        com.lzy.okserver.download.DownloadInfo entity = this.downloadManager.getDownloadTask("" + resId);
        if (entity != null && entity.getState() == 2) {
            entity.removeListener();
            entity.setListener(this.downloadListener);
        }
    }

    public void retryDownload(int index, String url, boolean conditionFlag) {
        // Does nothing while a theme is loading, or after release has cleared the context.
        if (!ThemeManager.isThemeLoading()) {
            if (getContext() != null) {
                onLoadResult(conditionFlag);
            }
        }
    }

    /**
     * After this, getView and getContext return null, and every callback checks that before
     * touching the view, so late responses are dropped. Downloads already queued keep running.
     */
    public void release() {
        if (this.viewRef != null) {
            this.viewRef.clear();
            this.viewRef = null;
        }
        if (this.contextRef != null) {
            this.contextRef.clear();
            this.contextRef = null;
        }
        if (this.detailPresenter != null) {
            ((ThemeApplyAction) this.detailPresenter).onApplyStopped();
        }
        if (this.network != null) {
            // cancel the pending praise requests by their tags
            app.net.http.HttpClient.getInstance().cancelTag("reqUserPraiseHistory");
            // The last two tags are full praise URLs built from the current base URL; cancelling
            // reaches only requests sent with exactly these strings.
            app.net.http.HttpClient.getInstance().cancelTag(HttpUtils.getBaseUrl() + "/apk/userHty/CancelPraise");
            app.net.http.HttpClient.getInstance().cancelTag(HttpUtils.getBaseUrl() + "/apk/userHty/putPraise");
            ((ThemeNetControlImp) this.network).release();
        }
    }

    /**
     * An empty url or a missing downloader is reported to the view as index -1; otherwise the work
     * moves off the calling thread into a DownloadTask keyed by resId.
     */
    public void downloadResource(int resId, String url, boolean isPaid, boolean isTrial) {
        if (DebugConfig.debugLogEnabled) {
            Log.d("ThemePresenterCompl", "downloadResource url=" + url);
        }
        if (TextUtils.isEmpty(url) || this.downloadManager.getDownloader() == null) {
            if (getView() != null) {
                getView().onIndexSelected(-1);
            }
        } else {
            new DownloadTask(resId, url, isPaid, isTrial).executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
        }
    }

    public Context getContext() {
        return this.contextRef != null ? this.contextRef.get() : null;
    }

    public String getDetailTag() {
        return this.detailTag;
    }

    public String getSavePath() {
        return this.savePath;
    }

    public int getThemeId() {
        return this.themeId;
    }

    /**
     * Joins resourceName, an underscore, themeId and suffix, then turns spaces into underscores;
     * e.g. name "Blue Sky", id 12 and suffix ".th" give Blue_Sky_12.th. A suffix that was never
     * set is appended as the text null.
     */
    public String getFileName() {
        StringBuilder add = new StringBuilder();
        add.append(this.resourceName)
                .append("_")
                .append(this.themeId).append(this.suffix);
        return add.toString()
                .replace(" ", "_");
    }

    /**
     * Same name as getFileName placed under savePath; only the name part has its spaces replaced,
     * e.g. /data/themes gives /data/themes/Blue_Sky_12.th.
     */
    public String getFilePath() {
        return this.savePath + File.separator + (this.resourceName + "_" + this.themeId + this.suffix).replace(" ", "_");
    }

    /**
     * The name the download is registered under: .temp takes the place of the suffix, e.g.
     * Blue_Sky_12.temp. DownloadTask tests for this file, not the final one.
     */
    public String getTempFileName() {
        String resName = this.resourceName + "_" + this.themeId + ".temp";
        return resName.replace(" ", "_");
    }

    public ThemeEventListener getView() {
        return this.viewRef != null ? this.viewRef.get() : null;
    }

    public void praiseTheme(int resourceId) {

        doPraise(resourceId);
    }

    /**
     * Sends a praise for the current themeId and resId with a zero argument and the account's
     * retry flag; the view's onPathProgress gets the result text, or an empty string on failure,
     * with the code.
     */
    public void reportPraise(int resId) {
        ((ThemeNetControlImp) this.network).putPraise(this.themeId, resId, 0, new PraiseCallback() {
            @Override
            public void onFailure(int errorCode, String message) {
                if (BaseThemePresenter.this.getView() != null) {
                    BaseThemePresenter.this.getView().onPathProgress("", errorCode);
                }
            }

            @Override
            public <T> void onSuccess(T result, int callId) {
                if (BaseThemePresenter.this.getView() != null) {
                    BaseThemePresenter.this.getView().onPathProgress((String) result, callId);
                }
            }
        }, AccountProvider.getAccount().needRetry());
    }

    public void praiseWithFlags(int resId, boolean flag1, boolean flag2, boolean flag3) {
        doPraiseWithFlags(resId, flag1, flag2, flag3);
    }

    protected abstract void doPraiseWithFlags(int resId, boolean flag1, boolean flag2, boolean flag3);

    protected abstract void doPraise(int resourceId);

    /**
     * Works like pauseDownload, but moves a state-2 entry to resumeListener instead of
     * downloadListener.
     */
    public void resumeDownload(int resId, String url) {
        com.lzy.okserver.download.DownloadInfo task = this.downloadManager.getDownloadTask("" + resId);
        if (task != null && task.getState() == 2) {
            task.removeListener();
            task.setListener(this.resumeListener);
        }
    }

    /**
     * Runs on the ThemeThreadUtils pool. The index becomes the task key as a decimal string.
     */
    private class DownloadTask extends AsyncTask<Void, Integer, Void> {
        private int tag;

        private String url;

        private boolean paid;

        private boolean trial;

        public DownloadTask(int tag, String url, boolean paid, boolean trial) {
            this.tag = tag;
            this.url = url;
            this.paid = paid;
            this.trial = trial;

        }

        /**
         * Builds a GET request for url, then restarts the existing entry for this key if its temp
         * file is not yet in savePath. Otherwise it adds a fresh task named by getTempFileName
         * with downloadListener and marks it as trial or paid.
         */
        @Override
        protected Void doInBackground(Void... arguments) {
            com.lzy.okgo.request.BaseRequest<com.lzy.okgo.request.GetRequest> request = new com.lzy.okgo.request.GetRequest(this.url);

            if (DebugConfig.debugLogEnabled) {
                Log.d("ThemePresenterCompl", new StringBuilder("DownloadTask request.getBaseUrl()=").append(request.k()).append("\nmResourceName=").append(resourceName).toString());
            }
            String name = getTempFileName();
            if (DebugConfig.debugLogEnabled) {
                Log.d("ThemePresenterCompl", "DownloadTask name=" + name);
            }
            // The fallback is chosen by the presenter's paid field, not by this task's paid flag:
            // paid picks the theme directory, otherwise the DIY directory.
            if (!FileUtil.pathExists(savePath)) {
                savePath = BaseThemePresenter.this.paid ? com.transsion.theme.theme.model.ThemeUtils.getThemeDir(getContext()) : com.transsion.theme.theme.model.ThemeUtils.getDiyDir(getContext());
            }

            // The downloader's folder is set before either the restart or the add below, so both
            // use the resolved savePath.
            downloadManager.getDownloader().setTargetFolder(savePath);

            String tag = "" + this.tag;
            if (DebugConfig.debugLogEnabled) {
                Log.d("ThemePresenterCompl", "DownloadTask tag=" + tag);
            }
            com.lzy.okserver.download.DownloadInfo task = downloadManager.getDownloadTask(tag);
            // An existing entry is restarted only when its temp file is absent; if the temp file
            // already exists, control falls through to addTask with the same key.
            if (task != null) {
                task.setRequest(request);
                if (!FileUtil.pathExists(savePath + File.separator + name)) {
                    // The folder repair runs only when the entry has both a target path and a
                    // target folder; an entry with either one empty is restarted as it is.
                    if (!TextUtils.isEmpty(task.getTargetPath()) && !TextUtils.isEmpty(task.getTargetFolder())) {
                        // A stored folder that no longer exists is replaced by savePath, and that
                        // folder is created if it is missing.
                        if (!FileUtil.pathExists(task.getTargetFolder())) {
                            task.setTargetFolder(savePath);
                        }
                        File folder = new File(task.getTargetFolder());
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        if (!TextUtils.isEmpty(task.getTargetPath()) && !FileUtil.pathExists(task.getTargetPath())) {
                            task.setTargetPath("");
                        }
                    }
                    task.removeListener();
                    task.setListener(downloadListener);
                    downloadManager.getDownloader().restartTask(tag);
                    return null;
                }
            }
            if (DebugConfig.debugLogEnabled) {
                Log.d("ThemePresenterCompl", new StringBuilder("DownloadTask request.getBaseUrl()=").append(request.k()).toString());
            }
            downloadManager.getDownloader().addTask(name, tag, request, downloadListener);

            com.lzy.okserver.download.DownloadInfo newTask = downloadManager.getDownloadTask(tag);
            if (newTask != null) {
                // Trial wins: a trial download is marked trial_paid_theme even when paid is also
                // true, and a download that is neither gets no data.
                if (this.trial) {
                    newTask.setData("trial_paid_theme");
                } else {
                    if (this.paid) {
                        newTask.setData("paid_theme");
                    }
                }
            }
            return null;
        }

    }

}
