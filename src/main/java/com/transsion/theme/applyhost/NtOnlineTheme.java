/*
 * Presenter for standard themes stored as ".xth" files, together with the paid-theme requests
 * around them. Completions from NtDownloadListener go to finishDownload, which reads pay flags
 * from the task tag. It then runs ThemeDownloadTask to check the MD5, produce the ".xth" file
 * (with a paid header for pay downloads) and announce it. onLoadResult runs ThemeApplyTask to
 * resolve the archive's package name and apply it. The pay, balance and list methods each send one
 * request through PayRequestManager or apiRequest and forward the reply to the view when it is
 * present.
 */
package com.transsion.theme.applyhost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okserver.download.DownloadInfo;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.apply.ThemeApplyEvent;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.listener2.ThemeEventListener;
import com.transsion.theme.network.DataParseListener;
import com.transsion.theme.network.DataParser;
import com.transsion.theme.net.ThemeNetControlImp;
import com.transsion.theme.pay.PayRequestManager;
import com.transsion.theme.pay.ThemePayConfig;
import com.transsion.theme.theme.model.ThemeDetail;
import com.transsion.theme.theme.model.ThemePathUtils;
import com.transsion.theme.videoshow.DownloadStateCache;
import com.transsion.xaccounter.AccountProvider;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class NtOnlineTheme extends BaseThemePresenter {

    public NtOnlineTheme(ThemeEventListener view, Context ctx) {
        super(view, ctx);
        setSuffix(".xth");
        String mSavePath = com.transsion.theme.theme.model.ThemeUtils.getThemeDir(ctx);
        FileUtil.ensureDirExists(mSavePath);
        setSavePath(mSavePath);
        setDownloadListener(new NtDownloadListener(this));
        setResumeListener(new NtResumeListener(this));
    }

    /**
     * A null task or an empty key is ignored, and in those cases the task stays in the downloader.
     */
    static void finishDownload(NtOnlineTheme cpl, DownloadInfo downloadTask, boolean autoApply) {
        if (downloadTask != null) {
            String id = downloadTask.getTaskKey();
            Serializable tagObj = downloadTask.getData();
            String rawFilePath = downloadTask.getTargetPath();
            if (!TextUtils.isEmpty(id)) {
                cpl.downloadManager.getDownloader().removeTask(id, false);
                boolean isPayEvent = false;
                boolean isTrialPaidEvent = false;
                String mTag = "";
                // A "trial_paid_theme" prefix sets both flags, and a "paid_theme" prefix sets only
                // isPayEvent. Any other string becomes mTag whole. For the two paid forms mTag is
                // the text after the first "$", so "paid_theme$abc" gives "abc". A non-string tag
                // keeps all defaults.
                if (tagObj instanceof String) {
                    String tagStr = (String) tagObj;
                    if (tagStr.startsWith("trial_paid_theme")) {
                        isTrialPaidEvent = true;
                        isPayEvent = true;
                    } else if (tagStr.startsWith("paid_theme")) {
                        isPayEvent = true;
                    } else {
                        mTag = tagStr;
                    }

                    if (TextUtils.isEmpty(mTag)) {
                        int colon = tagStr.indexOf("$");
                        // A "$" at index 0, or no "$" at all, leaves mTag empty.
                        if (colon > 0) {
                            mTag = tagStr.substring(colon + 1, tagStr.length());
                        }
                    }
                }

                // The key must be a decimal integer or parseInt throws.
                int downloadId = Integer.parseInt(id);
                // isPayEvent fills the task's moveFile slot and isTrialPaidEvent fills its
                // payRequired slot. Verification runs on the shared pool and the view updates
                // follow on the main thread.
                cpl.new ThemeDownloadTask(rawFilePath, downloadId, autoApply, isPayEvent, isTrialPaidEvent,
                        mTag, null).executeOnExecutor(ThemeThreadUtils.getPool());
            }
        }
    }

    @Override
    protected void loadData() {
        if (apiRequest != null) {
            // Both resource paths are suffixed with taskId before tagging, then the presenter's
            // reference to the request is dropped.
            apiRequest.setTag(HttpUtils.getSingleResourcePath() + taskId);
            apiRequest.setTag(HttpUtils.getSearchResourcePath() + taskId);
            apiRequest = null;
        }
    }

    public void payTheme(long themeId, int price, String onlineIdentifier) {
        // The reply JSON arrives in onError and is reduced to an order status for onSizeChanged;
        // onCountParsed reports -2 instead.
        DataParseListener listener = new DataParseListener() {
            @Override
            public void onError(String json) {
                if (getView() != null) {
                    getView().onSizeChanged(ThemePayConfig.parseOrderStatus(json));
                }
            }

            @Override
            public void onCountParsed(int code) {
                if (getView() != null) {
                    getView().onSizeChanged(-2);
                }
            }
        };

        PayRequestManager.getPayResult(themeId, price, onlineIdentifier, listener, AccountProvider.getAccount().needRetry());
    }

    public void createPayOrder(long priceId, String orderTitle, int discountPrice, String onlineIdentifier,
                               float originalPrice, String tag) {
        DataParseListener listener = new DataParseListener() {
            @Override
            public void onError(String json) {
                if (getView() != null) {
                    String retNo = "";
                    try {
                        JSONObject cardInfo = new JSONObject(json);
                        int retN = cardInfo.optInt("status");
                        if (retN == 200) {
                            JSONObject data = cardInfo.optJSONObject("data");
                            retNo = data.optString("orderNo");
                        }
                    } catch (Exception ignored) {
                    }
                    getView().onErrorShown(retNo);
                }
            }

            @Override
            public void onCountParsed(int code) {
                if (getView() != null) {
                    getView().onErrorShown("");
                }
            }
        };

        // priceId is sent as its decimal text, so 15 becomes "15".
        PayRequestManager.getPayOrder(priceId + "", orderTitle, discountPrice, onlineIdentifier,
                originalPrice, tag, listener, AccountProvider.getAccount().needRetry());
    }

    public void payWithPoints(long priceId, int price, String orderNo) {
        // The reply is reduced to an order status through onStatusChanged, with -2 when
        // onCountParsed fires.
        DataParseListener listener = new DataParseListener() {
            @Override
            public void onError(String json) {
                if (getView() != null) {
                    getView().onStatusChanged(ThemePayConfig.parseOrderStatus(json));
                }
            }

            @Override
            public void onCountParsed(int code) {
                if (getView() != null) {
                    getView().onStatusChanged(-2);
                }
            }
        };

        PayRequestManager.getPayResult(priceId, price, orderNo, listener, AccountProvider.getAccount().needRetry());
    }

    public void queryBalance() {
        // Requests the server time; the parsed long goes to onTimeUpdated, or 0 when onCountParsed
        // fires.
        DataParseListener listener = new DataParseListener() {
            @Override
            public void onError(String json) {
                ThemeEventListener cpl = getView();
                if (cpl != null) {
                    cpl.onTimeUpdated(ThemeUtils.parseLongResult(json));
                }
            }

            @Override
            public void onCountParsed(int code) {
                ThemeEventListener cpl = getView();
                if (cpl != null) {
                    cpl.onTimeUpdated(0L);
                }
            }
        };

        PayRequestManager.getServerTime(listener, AccountProvider.getAccount().needRetry());
    }

    public void queryPurchases() {
        StringCallback callback = new StringCallback(NtOnlineTheme.this);
        // The account's open id selects whose trial list is fetched; StringCallback receives the
        // reply.
        long openId = AccountProvider.getAccount().getProfile().accountOpenId;
        PayRequestManager.getUserTrialList(openId, callback, AccountProvider.getAccount().needRetry());
    }

    public void cancelOrder(String orderNo, int price) {
        // Both outcomes report onCancelled, so the view cannot tell them apart.
        DataParseListener listener = new DataParseListener() {
            @Override
            public void onError(String json) {
                if (getView() != null) {
                    getView().onCancelled();
                }
            }

            @Override
            public void onCountParsed(int code) {
                if (getView() != null) {
                    getView().onCancelled();
                }
            }
        };

        PayRequestManager.updatePayOrder(orderNo, price, listener, AccountProvider.getAccount().needRetry());
    }

    @Override
    public void onListLoaded(String groupId, ArrayList<String> keywords, int pageNum) {
        DataParseListener listener = new DataParseListener() {
            @Override
            public void onError(String json) {
                DataParser parser = new DataParser();
                // Parses the reply for the given keywords and page with the flag true and hands
                // the list to onThemesUpdated.
                final ArrayList<ThemeDetail> datas = parser.parseCustomNormalThemes(json, keywords,
                        pageNum, true);
                if (getView() != null) {
                    getView().onThemesUpdated(datas);
                }
            }

            @Override
            public void onCountParsed(int code) {
            }
        };
        // The fourth argument is pageNum * 2 + 1, so page 2 sends 5, whereas onListFailed sends
        // pageNum + 1, which is 3 for page 2.
        apiRequest.querySearchResourceList(groupId, "theme", 1, pageNum * 2 + 1,
                taskId, listener);
    }

    @Override
    public void onListFailed(String groupId, ArrayList<String> keywords, int pageNum) {
        DataParseListener listener = new DataParseListener() {
            @Override
            public void onError(String json) {
                DataParser parser = new DataParser();
                // Same parse with the flag false, delivered through onThemesLoaded.
                final ArrayList<ThemeDetail> datas = parser.parseCustomNormalThemes(json, keywords,
                        pageNum, false);

                if (getView() != null) {
                    getView().onThemesLoaded(datas);
                }
            }

            @Override
            public void onCountParsed(int code) {
            }
        };

        apiRequest.querySearchResourceList(groupId, "theme", 1, pageNum + 1, taskId, listener);
    }

    @Override
    protected void onLoadResult(boolean isForce) {
        String filePath = getFilePath();
        // A missing finished file is reported as code 5 and no apply task starts.
        if (!FileUtil.pathExists(filePath)) {
            if (getView() != null) {
                getView().onProgressChanged(5);
            }
            return;
        }

        // Package lookup and any cleanup run in ThemeApplyTask on the shared pool; isForce becomes
        // the apply event's trial flag.
        new ThemeApplyTask(this, filePath, isForce, null)
                .executeOnExecutor(ThemeThreadUtils.getPool());
    }

    @Override
    protected void doPraise(int downloadId) {
        DataParseListener listener = new DataParseListener() {
            @Override
            public void onError(String json) {
                // Empty JSON or no context drops the reply entirely, so nothing is cached and the
                // view hears nothing.
                if (TextUtils.isEmpty(json) || getContext() == null) {
                    return;
                }

                final String key = getDetailTag();
                if (DebugConfig.debugLogEnabled) {
                    Log.e("NTOnlineCompl", "key=" + key);
                }

                // Preferences are written only when nothing is stored under the key or the stored
                // JSON differs, so an identical reply causes no write.
                String pre = (String) ThemeUtils.getPreferenceValue(getContext(), "xConfig", key, "");
                ThemeDetail detail = ThemeUtils.parseThemeDetail(json);

                if (!TextUtils.isEmpty(pre)) {
                    if (!pre.equals(json)) {
                        ThemeUtils.putPreferenceValue(getContext(), "xConfig", key, json);
                    }
                } else {
                    ThemeUtils.putPreferenceValue(getContext(), "xConfig", key, json);
                }

                if (getView() != null) {
                    getView().onThemeSelected(detail);
                }
            }

            @Override
            public void onCountParsed(int code) {
                if (getView() != null) {
                    getView().onPositionChanged(code);
                }
            }
        };
        apiRequest.querySingleResource(downloadId, taskId, listener, AccountProvider.getAccount().needRetry());
    }

    @Override
    protected void doPraiseWithFlags(int downloadId, boolean isDegrade, boolean shouldShowAd,
                                     boolean isServerControlled) {
        int flag;
        // Download ids are stored as string task keys, so 42 is looked up as "42".
        DownloadInfo task = downloadManager.getDownloadTask("" + downloadId);
        if (task != null) {
            String tempPath = getSavePath() + File.separator + getTempFileName();
            // A known task in state 3, or a leftover temp file, reports 1 and skips the
            // finished-file checks.
            if (3 == task.getState()
                    || FileUtil.pathExists(tempPath)) {
                if (getView() != null) {
                    getView().onCountChanged(1);
                }
                return;
            }
        }

        if (FileUtil.pathExists(getFilePath())) {
            flag = 0;
            // Without a context the flag stays 0, even when the file is the one in use.
            if (getContext() != null) {
                String path = FileUtil.getThemeUsingFilePath(getContext());
                if (!TextUtils.isEmpty(path) && path.contains(getFileName())) {
                    flag = 3;
                }
            }
        } else {
            // A temp file with no matching task is not checked and yields 2 when no finished file
            // exists.
            flag = 2;
        }

        if (getView() != null) {
            getView().onCountChanged(flag);
        }
    }

    /**
     * Resolves a downloaded theme's package name in the background and applies the theme on the
     * main thread. The presenter is held weakly so a pending task does not keep it reachable, and
     * nothing happens once it is gone.
     */
    private static class ThemeApplyTask extends AsyncTask<Void, Integer, String> {

        private WeakReference<NtOnlineTheme> engineRef;
        /**
         * Stored file path, also passed to the apply event as its root path.
         */
        private String themePath;
        /**
         * Set in doInBackground to the path actually parsed (the decrypted copy for paid themes)
         * and read in onPostExecute after that finishes.
         */
        private String themeFileName;
        private boolean forceApply;

        ThemeApplyTask(NtOnlineTheme cpl, String rawPath,
                       boolean forceApply, NtDownloadListener l) {
            this.engineRef = new WeakReference<>(cpl);
            this.themePath = rawPath;
            this.forceApply = forceApply;
        }

        @Override
        protected String doInBackground(Void... voidArgs) {
            String pkgName = null;
            NtOnlineTheme cpl = engineRef != null ? engineRef.get() : null;
            if (cpl != null) {
                // Paid files are resolved through their decrypted path, which then also becomes
                // the apply file path.
                boolean isPaidTheme = FileUtil.isPaidTheme(new File(themePath));
                if (isPaidTheme) {
                    String normalThemePath = ThemePathUtils.getDecryptedThemePath(themePath);
                    pkgName = EnvironmentUtil.getArchivePackageName(cpl.getContext(), normalThemePath);
                    themeFileName = normalThemePath;
                } else {
                    pkgName = EnvironmentUtil.getArchivePackageName(cpl.getContext(), themePath);
                    themeFileName = themePath;
                }
            }

            // A file with no package name is deleted along with its decrypted copy. When the
            // presenter is gone, null is returned and nothing is deleted.
            if (cpl != null && TextUtils.isEmpty(pkgName)) {
                // Ignore invalid themes
                FileUtil.deleteFile(themePath);
                FileUtil.deleteFile(themeFileName);
            }
            return pkgName;
        }

        @Override
        protected void onPostExecute(String pkgName) {
            NtOnlineTheme cpl = engineRef != null ? engineRef.get() : null;
            if (cpl != null) {
                // An empty package name is reported to the view as code 4.
                if (TextUtils.isEmpty(pkgName)) {
                    if (cpl.getView() != null) {
                        cpl.getView().onProgressChanged(4);
                    }
                } else {
                    // The context must be an Activity. The theme is applied as type 1 only while
                    // that Activity is alive, and the result is kept in detailPresenter.
                    Activity act = (Activity) cpl.getContext();
                    if (Utilities2.isActivityAlive(act)) {
                        ThemeApplyEvent applyEvent = new ThemeApplyEvent();
                        applyEvent.setThemeId(cpl.getThemeId());
                        applyEvent.setThemeRootPath(themePath);
                        applyEvent.setThemeFilePath(themeFileName);
                        applyEvent.setThemeFileName(ThemePathUtils.getFileName(themeFileName));
                        applyEvent.setThemePkgName(pkgName);
                        applyEvent.setThemeType(1);
                        applyEvent.setTrialTheme(forceApply);
                        cpl.detailPresenter = applyEvent.apply(act);
                    }
                }
            }
        }
    }

    /**
     * Non-static, so it reads the presenter's view and network directly. It verifies a finished
     * temp file in the background, turns it into the ".xth" file, then reports and announces the
     * outcome on the main thread.
     */
    private class ThemeDownloadTask extends AsyncTask<Void, Integer, Boolean> {

        private String filePath;
        private String fileName;
        private int downloadId;
        private boolean autoApply;
        /**
         * When true the file is copied behind a paid header instead of being renamed.
         */
        private boolean moveFile;
        /**
         * On success this flag goes to onFlagChanged and triggers trial-history recording.
         */
        private boolean payRequired;

        ThemeDownloadTask(String rawPath, int downloadId, boolean autoApply, boolean moveFile,
                          boolean payRequired, String themeId, NtDownloadListener l) {
            this.filePath = rawPath;
            this.downloadId = downloadId;
            this.autoApply = autoApply;
            this.moveFile = moveFile;
            this.payRequired = payRequired;
        }

        @Override
        protected Boolean doInBackground(Void... voidArgs) {
            boolean doRename = false;
            // For downloadId 42 the expected MD5 comes from the JSON stored under "ThemeDetail42".
            String detailKey = "ThemeDetail" + downloadId;
            String mData = "";
            String md5 = "";
            // A missing or empty path returns false without deleting anything.
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    String sourceKey = com.transsion.theme.ThemeManager.getAppContext() != null ? (String) ThemeUtils.getPreferenceValue(com.transsion.theme.ThemeManager.getAppContext(), "xConfig", detailKey, mData) : mData;
                    if (!TextUtils.isEmpty(sourceKey)) {
                        md5 = ThemeUtils.parseMd5(sourceKey);
                    }
                    if (DebugConfig.debugLogEnabled) {
                        Log.e("NTOnlineCompl", "setThemeDownLoadDone md5=" + md5);
                    }
                    if (TextUtils.isEmpty(md5)) {
                        doRename = true;
                    } else {
                        String fileMd5 = FileUtil.getFileMd5(file);
                        if (DebugConfig.debugLogEnabled) {
                            Log.e("NTOnlineCompl", "setThemeDownLoadDone file_md5=" + fileMd5);
                        }
                        // A stored MD5 that differs from the file's, including a null file hash,
                        // deletes the temp file and returns false.
                        if (!md5.equals(fileMd5)) {
                            file.delete();
                        } else {
                            doRename = true;
                        }
                    }

                    if (doRename) {
                        // "/t/42.temp" becomes "/t/42.xth".
                        String mPath = filePath.replace(".temp", ".xth");
                        File formal = new File(mPath);
                        if (moveFile) {
                            // Success now depends on the header write, and the temp file is
                            // deleted whatever that write returns.
                            doRename = FileUtil.writeWithPaidHeader(file, formal);
                            file.delete();
                        } else {
                            if (DebugConfig.debugLogEnabled) {
                                Log.e("NTOnlineCompl", "old_name formal=" + filePath + "  &&&mPath formal=" + mPath);
                            }
                            doRename = file.renameTo(formal);
                        }
                        // Path and name switch to the ".xth" form even if the write or rename
                        // failed; fileName is what the download record uses.
                        filePath = mPath;
                        fileName = formal.getName();
                    }
                }
            }
            return doRename;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                if (autoApply && getView() != null) {
                    getView().onFlagChanged(payRequired);
                }
                // Without an application context there is no record, broadcast, network report or
                // trial history, though the view has already been told.
                if (com.transsion.theme.ThemeManager.getAppContext() != null) {
                    Intent intent = new Intent("com.transsion.theme.broadcast_theme");
                    intent.putExtra("downloadId", downloadId);
                    intent.putExtra("isDownload", true);
                    // The record is keyed by the file name alone, for example "42.xth".
                    DownloadStateCache.getInstance().setDownloadRecord(fileName, true);
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(com.transsion.theme.ThemeManager.getAppContext()).sendBroadcast(intent);
                    if (network != null) {
                        ((ThemeNetControlImp) network).downloadResource(downloadId);
                    }
                    if (payRequired) {
                        // Only tasks built with payRequired, which finishDownload sets from
                        // "trial_paid_theme" tags, record trial history.
                        PayRequestManager.putTrialHistory(AccountProvider.getAccount().getProfile().accountOpenId, downloadId, AccountProvider.getAccount().needRetry());
                    }
                }
            } else {
                // Failure reaches the view only for auto-applied downloads, as index -1.
                if (autoApply && getView() != null) {
                    getView().onIndexSelected(-1);
                }
            }
        }
    }
}
