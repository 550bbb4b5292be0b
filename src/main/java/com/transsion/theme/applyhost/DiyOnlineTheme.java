/*
 * Presenter for DIY themes stored as ".zth" files in the DIY directory. The constructor wires
 * DiyDownloadListener and DiyDownloadDoneListener, and completions from both end in
 * finishDownload. That method checks the file against an MD5 stored in preferences. It then either
 * records the file, broadcasts it locally and reports it to the network layer, or deletes it. The
 * other overrides fetch theme details into preferences, report whether the theme is finished,
 * partial or in use, and apply a downloaded file through ThemeApplyEvent.
 */
package com.transsion.theme.applyhost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.theme.ThemeUtils;
import com.transsion.theme.apply.ThemeApplyEvent;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.listener2.ThemeEventListener;
import com.transsion.theme.network.DataParseListener;
import com.transsion.theme.net.ThemeNetControlImp;
import com.transsion.theme.theme.model.ThemeDetail;
import com.transsion.theme.theme.model.ThemePathUtils;
import com.transsion.theme.videoshow.DownloadStateCache;
import com.transsion.xaccounter.AccountProvider;

import java.io.File;
import java.util.ArrayList;

public class DiyOnlineTheme extends BaseThemePresenter {

    public DiyOnlineTheme(ThemeEventListener view, Context ctx) {
        super(view, ctx);
        setSuffix(".zth");
        String mSavePath = com.transsion.theme.theme.model.ThemeUtils.getDiyDir(ctx);
        // The DIY directory is created before it is stored as the save path, so later existence
        // checks and downloads resolve inside it.
        FileUtil.ensureDirExists(mSavePath);
        setSavePath(mSavePath);
        setDownloadListener(new DiyDownloadListener(this));
        // Tasks given this listener reach finishDownload with isApply false, so they finish
        // without view callbacks.
        setResumeListener(new DiyDownloadDoneListener(this));
    }

    /**
     * Accepts the file when it exists and either no MD5 is stored or the stored MD5 equals the
     * file's; otherwise the path is deleted. isApply only controls whether the view hears the
     * outcome: onFlagChanged(false) on acceptance, onIndexSelected(-1) on rejection.
     */
    static void finishDownload(DiyOnlineTheme cpl, String filePath, int downloadId, boolean isApply,
                               String themeId) {
        boolean doRename = false;
        // For downloadId 42 the stored detail JSON is read from key "ThemeDetail42" in the
        // "xConfig" preferences.
        String detailKey = "ThemeDetail" + downloadId;
        String mData = "";
        String md5 = "";
        if (FileUtil.pathExists(filePath)) {
            // Without an application context the lookup falls back to the empty default, which
            // yields no MD5 and therefore no check.
            String sourceKey = com.transsion.theme.ThemeManager.getAppContext() != null ? (String) ThemeUtils.getPreferenceValue(com.transsion.theme.ThemeManager.getAppContext(), "xConfig", detailKey, mData) : mData;
            if (!TextUtils.isEmpty(sourceKey)) {
                md5 = ThemeUtils.parseMd5(sourceKey);
            }
            if (DebugConfig.debugLogEnabled) {
                Log.e("DTOnlineCompl", "setThemeDownLoadDone md5=" + md5);
            }
            // An empty MD5, from no stored detail or none parsed from it, skips verification and
            // accepts the file.
            if (TextUtils.isEmpty(md5)) {
                doRename = true;
            } else {
                File file = new File(filePath);
                String fileMd5 = FileUtil.getFileMd5(file);
                if (DebugConfig.debugLogEnabled) {
                    Log.e("DTOnlineCompl", "setThemeDownLoadDone file_md5=" + fileMd5);
                }
                // A null file hash counts as a mismatch and leads to deletion.
                if (fileMd5 != null && md5.equals(fileMd5)) {
                    doRename = true;
                }
            }
        }

        if (doRename) {
            if (isApply && cpl.getView() != null) {
                cpl.getView().onFlagChanged(false);
            }
            File sourceFilePath = new File(filePath);
            // Without an application context an accepted file is not recorded, broadcast or
            // reported, even though the view may already have been told.
            if (com.transsion.theme.ThemeManager.getAppContext() != null) {
                Intent intent = new Intent("com.transsion.theme.DIY_THEME_DOWNLOAD_FINISH");
                intent.putExtra("downloadId", downloadId);
                // The record is keyed by the file name alone, for example "42.zth".
                DownloadStateCache.getInstance().setDownloadRecord(sourceFilePath.getName(), true);
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(com.transsion.theme.ThemeManager.getAppContext()).sendBroadcast(intent);
                if (cpl.network != null) {
                    ((ThemeNetControlImp) cpl.network).downloadResource(downloadId);
                }
            }
        } else {
            // Also reached when the file never existed.
            FileUtil.deleteFile(filePath);
            if (isApply && cpl.getView() != null) {
                cpl.getView().onIndexSelected(-1);
            }
        }
    }

    @Override
    protected void loadData() {
        // Tags the outstanding request with the single- and search-resource paths, then drops the
        // presenter's reference to it.
        if (apiRequest != null) {
            apiRequest.setTag(HttpUtils.getSingleResourcePath());
            apiRequest.setTag(HttpUtils.getSearchResourcePath());
            apiRequest = null;
        }
    }

    @Override
    protected void onLoadResult(boolean isForce) {
        String filePath = getFilePath();
        // A missing finished file is reported to the view as code 5, and nothing is applied.
        if (!FileUtil.pathExists(filePath)) {
            if (getView() != null) {
                getView().onProgressChanged(5);
            }
            return;
        }

        // The context must be an Activity, or the cast throws. The theme is applied as type 2 only
        // while that Activity is alive, and the returned presenter is kept in detailPresenter.
        if (Utilities2.isActivityAlive((Activity) getContext())) {
            ThemeApplyEvent applyEvent = new ThemeApplyEvent();
            applyEvent.setThemeFilePath(filePath);
            applyEvent.setThemeFileName(getFileName());
            applyEvent.setThemeType(2);
            detailPresenter = applyEvent.applyXosTheme((Activity) getContext());
        }
    }

    @Override
    protected void doPraise(int downloadId) {
        // The onError callback is the one that receives the response JSON. It caches the JSON
        // under getDetailTag() in "xConfig", parses it with parseThemeInfo and passes the result
        // to the view. Empty JSON or a missing context leaves everything untouched.
        DataParseListener listener = new DataParseListener() {
            @Override
            public void onError(String json) {
                if (DebugConfig.debugLogEnabled) {
                    Log.e("DTOnlineCompl", "onSuccess json=" + json);
                }
                if (TextUtils.isEmpty(json) || getContext() == null) {
                    return;
                }

                final String key = getDetailTag();
                if (DebugConfig.debugLogEnabled) {
                    Log.e("DTOnlineCompl", "key=" + key);
                }

                ThemeUtils.putPreferenceValue(getContext(), "xConfig", key, json);
                ThemeDetail detail = ThemeUtils.parseThemeInfo(json);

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
        // Flag values: 0 means the finished file is present, 3 means it is present and its name
        // occurs in the in-use theme path, 1 means only the temp file is present, and 2 means
        // neither file is present.
        int flag;
        if (FileUtil.pathExists(getFilePath())) {
            flag = 0;
            String path = FileUtil.getThemeUsingFilePath(getContext());
            // contains matches a substring, so any in-use path that includes this file name yields
            // 3.
            if (!TextUtils.isEmpty(path) && path.contains(getFileName())) {
                flag = 3;
            }
        } else if (FileUtil.pathExists(getSavePath() + File.separator + getTempFileName())) {
            flag = 1;
        } else {
            flag = 2;
        }
        if (getView() != null) {
            getView().onCountChanged(flag);
        }
    }

    /**
     * Both list callbacks take no action for DIY themes.
     */
    @Override
    public void onListLoaded(String groupId, ArrayList<String> keywords, int pageNum) {
    }

    @Override
    public void onListFailed(String groupId, ArrayList<String> keywords, int pageNum) {
    }
}
