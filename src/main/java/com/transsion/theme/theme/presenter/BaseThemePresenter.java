/*
 * Base presenter for theme download screens: it keeps weak references to the view and context,
 * builds the network client, request client and download manager once in the constructor, and
 * collects the theme's name, id, suffix and save folder, which the file-name helpers join into
 * final and temporary file names. Interface calls either store those fields, forward to four
 * abstract hooks that a subclass fills in, or start a DownloadTask on the shared thread pool that
 * reuses or hands over a download task keyed by the id. The name and id must be set before the
 * first file-name call, because the base name is fixed at that point. After release() every view
 * or context lookup returns null, and all callbacks check for that.
 */
package com.transsion.theme.theme.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.c_2;
import com.lzy.okserver.download.a_2;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.callback.ThemeOperationListener;
import com.transsion.theme.common.ThemeDownloadManager;
import com.transsion.theme.common.manager.ThreadManager;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.common.utils.HttpUtils;
import com.transsion.theme.net.PageCallback;
import com.transsion.theme.net.ResourceLoader;
import com.transsion.theme.net.ResultCallback;
import com.transsion.theme.net.ThemeNetControlImp;
import com.transsion.theme.parser.ServerManager;
import com.transsion.theme.theme.model.ThemePathUtils;
import com.transsion.theme.mvp.presenter.ThemeListPresenter;
import app.download.listener.DownloadTaskListener;

import java.io.File;
import java.lang.ref.WeakReference;

public abstract class BaseThemePresenter implements ThemeListPresenter {
    public ThemeDownloadManager downloadManager;
    /**
     * Weak so a pending callback does not keep the view alive; getView() returns null once it is
     * collected or release() has cleared it.
     */
    private WeakReference<ThemeOperationListener> viewRef;
    /**
     * Same rule for the context: getContext() returns null after collection or release(), and
     * loadThemeSection then skips its hook.
     */
    private WeakReference<Context> contextRef;
    private String fileSuffix;
    private String saveDir;
    private int themeId;
    private String resourceName;
    /**
     * Filled once by the file-name helpers as resourceName_themeId when empty and reused
     * afterwards; loadSearchResult can set it directly instead.
     */
    private String baseName;
    /**
     * ThemeDetail followed by the id, set in loadThemeBySort; subclasses use it as the preference
     * key for cached detail JSON.
     */
    private String themeKey;
    public ResourceLoader netClient;
    public ServerManager requestClient;
    /**
     * Construction time in milliseconds as a decimal string, sent along with detail queries by
     * subclasses.
     */
    protected String sessionId;
    /**
     * Set by subclasses and run from release().
     */
    protected ReleaseCallback releaseCallback;
    private DownloadTaskListener downloadCallback;
    private DownloadTaskListener restartCallback;
    /**
     * Outer paid flag; DownloadTask uses it to choose a fallback folder when saveDir does not
     * exist.
     */
    private boolean isPaid;

    public BaseThemePresenter(ThemeOperationListener view, Context context) {
        viewRef = new WeakReference<>(view);
        contextRef = new WeakReference<>(context);
        netClient = new ThemeNetControlImp(contextRef.get());
        requestClient = new ServerManager(this.getContext());
        downloadManager = new ThemeDownloadManager();
        sessionId = "" + System.currentTimeMillis();
    }

    public int getThemeId() {
        return themeId;
    }

    /**
     * Joins base name and suffix and turns spaces into underscores; for resourceName My Theme, id
     * 42 and suffix .zth the result is My_Theme_42.zth. A null resourceName appears as the text
     * null in the name.
     */
    public String getFileName() {
        if (TextUtils.isEmpty(baseName)) {
            baseName = resourceName + "_" + themeId;
        }
        String themeFileName = baseName + fileSuffix;
        themeFileName = themeFileName.replace(" ", "_");
        return themeFileName;
    }

    /**
     * Same name as getFileName() placed under saveDir, e.g. saveDir/My_Theme_42.zth; subclasses
     * test this path to see whether a theme has fully arrived.
     */
    public String getFilePath() {
        if (TextUtils.isEmpty(baseName)) {
            baseName = resourceName + "_" + themeId;
        }
        String themeFileName = baseName + fileSuffix;
        themeFileName = themeFileName.replace(" ", "_");
        String filePath = saveDir + File.separator + themeFileName;
        return filePath;
    }

    /**
     * Uses the fixed .temp ending instead of fileSuffix, so My Theme with id 42 gives
     * My_Theme_42.temp; DownloadTask passes this name to the download manager and looks for it in
     * saveDir.
     */
    public String getTempFileName() {
        if (TextUtils.isEmpty(baseName)) {
            baseName = resourceName + "_" + themeId;
        }
        String tempName = baseName + ".temp";
        tempName = tempName.replace(" ", "_");
        return tempName;
    }

    public ThemeOperationListener getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    public void setRestartCallback(DownloadTaskListener callback) {
        this.restartCallback = callback;
    }

    public void setFileSuffix(String suffix) {
        this.fileSuffix = suffix;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public void setDownloadCallback(DownloadTaskListener callback) {
        this.downloadCallback = callback;
    }

    public void setPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    /**
     * Hook behind loadThemeCount.
     */
    protected abstract void requestThemeDetail(int themeId);

    /**
     * Hook behind loadThemeFlags, which passes its four arguments through unchanged.
     */
    protected abstract void updateThemeStatus(int errorCode, boolean portraitEnabled, boolean landscapeEnabled, boolean dualTheme);

    /**
     * Hook behind loadThemeSection, run only when no theme is loading and a context is still
     * alive.
     */
    protected abstract void showApplyAction(boolean autoThemeChangeEnable);

    /**
     * Hook run by deleteTheme after its event report.
     */
    protected abstract void cancelRequests();

    /**
     * Clears both references first, so the release callback and any late listener already see a
     * null view and context; the network client is cleared and destroyed but the field stays set.
     */
    @Override
    public void release() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }

        if (releaseCallback != null) {
            releaseCallback.onRelease();
        }

        if (netClient != null) {
            netClient.clear();
            netClient.onDestroy();
        }
    }

    /**
     * Tasks are keyed by the id's decimal string; only when the task's l() returns 2 is j called
     * on the download manager with that key, otherwise nothing happens.
     */
    @Override
    public void loadThemeDetail(int downloadId, String name) {
        a_2 task = downloadManager.getTask(downloadId + "");
        if (task != null && task.l() == 2) {
            downloadManager.getDownloadManager().j(downloadId + "");
        }
    }

    /**
     * Same lookup and l() == 2 check as loadThemeDetail, then calls t() on the task and hands
     * restartCallback to z; loadWallpaperDetail does the same with downloadCallback.
     */
    @Override
    public void loadThemeList(int downloadId, String name) {
        a_2 task = downloadManager.getTask(downloadId + "");
        if (task != null && task.l() == 2) {
            task.t();
            task.z(restartCallback);
        }
    }

    /**
     * Must run before the first file-name call, because the helpers fix baseName from resourceName
     * and themeId on first use.
     */
    @Override
    public void loadThemeByName(String name) {
        this.resourceName = name;
    }

    /**
     * Sets the id used by the file names and by loadTopicThemes, plus the matching detail key;
     * like the name, it must come before the first file-name call.
     */
    @Override
    public void loadThemeBySort(int themeId) {
        this.themeId = themeId;
        themeKey = "ThemeDetail" + themeId;
    }

    @Override
    public void loadWallpaperDetail(int downloadId, String name) {
        a_2 task = downloadManager.getTask(downloadId + "");
        if (task != null && task.l() == 2) {
            task.t();
            task.z(downloadCallback);
        }
    }

    /**
     * Replaces the name_id base, so later file names use this value plus the suffix; an empty
     * value makes the helpers rebuild the default base.
     */
    @Override
    public void loadSearchResult(String name) {
        this.baseName = name;
    }

    @Override
    public void loadThemeFlags(int total, boolean applied, boolean featured, boolean chargeFree) {
        updateThemeStatus(total, applied, featured, chargeFree);
    }

    /**
     * Asks for page 0 of the topic for the current themeId; success casts the data to String for
     * onSourceChanged, and failure sends an empty string with the error code.
     */
    @Override
    public void loadTopicThemes(int topicId) {
        PageCallback listener = new PageCallback() {
            @Override
            public <T> void onSuccess(T data, int errorCode) {
                if (getView() != null) {
                    getView().onSourceChanged((String) data, errorCode);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (getView() != null) {
                    getView().onSourceChanged("", errorCode);
                }
            }
        };
        netClient.loadPage(themeId, topicId,
                0, listener);
    }

    /**
     * Loads the config through netClient and passes the returned string, or an empty string on
     * error, to onPathChanged along with the code.
     */
    @Override
    public void clearCache() {
        if (DebugConfig.DEBUG) {
            Log.d("ThemePresenterCompl", "requestPraiseRecord 1111");
        }
        ResultCallback listener = new ResultCallback() {
            @Override
            public <T> void onSuccess(T data, int errorCode) {
                if (DebugConfig.DEBUG) {
                    Log.d("ThemePresenterCompl", "requestPraiseRecord success errorCode=" + errorCode);
                }
                if (getView() != null) {
                    getView().onPathChanged((String) data, errorCode);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (DebugConfig.DEBUG) {
                    Log.d("ThemePresenterCompl", "requestPraiseRecord fail errorCode=" + errorCode);
                }
                if (getView() != null) {
                    getView().onPathChanged("", errorCode);
                }
            }
        };
        netClient.loadConfig(listener);
    }

    @Override
    public void loadThemeSection(int priceId, String name, boolean autoThemeChangeEnable) {
        // Returns at once while ThemeManager reports a theme loading, so no apply action starts
        // during that time.
        if (ThemeManager.isThemeLoading()) {
            return;
        }
        if (getContext() != null) {
            showApplyAction(autoThemeChangeEnable);
        }
    }

    /**
     * Starts a DownloadTask only when a URL is given and the download manager exists; otherwise
     * the view gets -1 through onIndexSelected.
     */
    @Override
    public void loadThemeGroup(int downloadId, String url, boolean isPaid, boolean isTrial) {
        if (DebugConfig.DEBUG) {
            Log.d("ThemePresenterCompl", "downloadResource url=" + url);
        }

        if (!TextUtils.isEmpty(url) && downloadManager.getDownloadManager() != null) {
            new DownloadTask(downloadId, url, isPaid, isTrial).executeOnExecutor(
                    ThreadManager.getThreadPool());
        } else {
            if (getView() != null) {
                getView().onIndexSelected(-1);
            }
        }
    }

    /**
     * Same check written the other way round; region and isFee take the isPaid and isTrial places
     * of the task.
     */
    @Override
    public void loadPreviewGroup(int priceId, String url, boolean region, boolean isFee) {
        if (DebugConfig.DEBUG) {
            Log.d("ThemePresenterCompl", "restartDownload url=" + url);
        }
        if (TextUtils.isEmpty(url) || downloadManager.getDownloadManager() == null) {
            if (getView() != null) {
                getView().onIndexSelected(-1);
            }
        } else {
            new DownloadTask(priceId, url, region, isFee).executeOnExecutor(ThreadManager.getThreadPool());
        }
    }

    /**
     * Reports downName joined to the similar-resource URL while a request client is still present,
     * and then lets the subclass cancel its requests.
     */
    @Override
    public void deleteTheme(String downName) {
        if (requestClient != null) {
            String event = downName + HttpUtils.getSimilarResourceUrl();
            requestClient.reportEvent(event);
        }
        cancelRequests();
    }

    @Override
    public void loadThemeCount(int themeId) {
        requestThemeDetail(themeId);
    }

    public Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    public String getThemeKey() {
        return themeKey;
    }

    public String getSaveDir() {
        return saveDir;
    }

    /**
     * Inner class, so it reads resourceName and the presenter's file-name helpers and may
     * overwrite its saveDir; its own isPaid and themeId shadow the outer fields.
     */
    private class DownloadTask extends AsyncTask<Void, Void, Void> {
        private int themeId;
        private String url;
        private boolean isPaid;
        private boolean isTrial;

        public DownloadTask(int themeId, String url, boolean isPaid, boolean isTrial) {
            this.themeId = themeId;
            this.url = url;
            this.isPaid = isPaid;
            this.isTrial = isTrial;
        }

        @Override
        protected Void doInBackground(Void... params) {
            BaseRequest getRequest = new c_2(url);
            if (DebugConfig.DEBUG) {
                Log.d("ThemePresenterCompl", "DownloadTask request.getBaseUrl()=" + getRequest.k() +
                        "\nmResourceName=" + resourceName);
            }
            String name = getTempFileName();
            if (DebugConfig.DEBUG) {
                Log.d("ThemePresenterCompl", "DownloadTask name=" + name);
            }
            // When the folder is missing, the outer paid flag picks the theme or DIY folder, and
            // the field itself is replaced, so later getFilePath() calls use the fallback too.
            if (!FileUtils.fileExists(saveDir)) {
                saveDir = BaseThemePresenter.this.isPaid ? ThemePathUtils.getThemeDir() : ThemePathUtils.getDiyDir();
            }
            // The folder goes to the manager's p before any task is looked up or handed over.
            downloadManager.getDownloadManager().p(saveDir);

            String tag = themeId + "";
            if (DebugConfig.DEBUG) {
                Log.d("ThemePresenterCompl", "DownloadTask tag=" + tag);
            }

            a_2 task = downloadManager.getTask(tag);
            // A task already exists under this tag: it is given the new request before either
            // branch below runs.
            if (task != null) {
                task.C(getRequest);
                // A temp file already in the folder means the download goes to the manager's c
                // again with the same temp name, tag and downloadCallback, then gets labelled,
                // skipping the repair and restart steps below.
                if (FileUtils.fileExists(saveDir + File.separator + name)) {
                    if (DebugConfig.DEBUG) {
                        Log.d("ThemePresenterCompl", "DownloadTask request.getBaseUrl()=" + getRequest.k());
                    }
                    downloadManager.getDownloadManager().c(name, tag, getRequest, downloadCallback);

                    a_2 task1 = downloadManager.getTask(tag);
                    if (task1 != null) {
                        // Label rule: trial wins over paid; with resourceName Sky, trial gives
                        // trial_paid_theme$Sky, paid alone gives paid_theme$Sky, and neither gives
                        // Sky.
                        if (isTrial) {
                            task1.u("trial_paid_theme$" + resourceName);
                        } else if (isPaid) {
                            task1.u("paid_theme$" + resourceName);
                        } else {
                            task1.u(resourceName);
                        }
                    }
                    return null;
                }

                // Only when both n() and m() are set: a missing m() path is replaced through
                // E(saveDir), the directory named by m() is then created if absent, and an n()
                // path that no longer exists is reset with F("").
                if (!TextUtils.isEmpty(task.n()) && !TextUtils.isEmpty(task.m())) {
                    if (!FileUtils.fileExists(task.m())) {
                        task.E(saveDir);
                    }

                    File tmpDir = new File(task.m());
                    if (!tmpDir.exists()) {
                        tmpDir.mkdirs();
                    }

                    if (!TextUtils.isEmpty(task.n())) {
                        if (!FileUtils.fileExists(task.n())) {
                            task.F("");
                        }
                    }
                }

                // No temp file: the existing task gets t() and downloadCallback through z, and the
                // manager's n is called with the tag; no label is set on this path.
                task.t();
                task.z(downloadCallback);
                downloadManager.getDownloadManager().n(tag);
                return null;
            }

            if (DebugConfig.DEBUG) {
                Log.d("ThemePresenterCompl", "DownloadTask request.getBaseUrl()=" + getRequest.k());
            }
            // No task under this tag yet, so the manager's c receives the temp name, tag, request
            // and downloadCallback, and the task read back under the tag gets the same label rule
            // as above.
            downloadManager.getDownloadManager().c(name, tag, getRequest, downloadCallback);

            a_2 task2 = downloadManager.getTask(tag);
            if (task2 != null) {
                if (isTrial) {
                    task2.u("trial_paid_theme$" + resourceName);
                } else if (isPaid) {
                    task2.u("paid_theme$" + resourceName);
                } else {
                    task2.u(resourceName);
                }
            }


            return null;
        }
    }

}
