/*
 * Downloads online themes as .zth files into the DIY folder and checks each file once the download
 * reports back. Two download listeners share one flow: onStart calls the manager's k with the tag,
 * renames the .temp file to .zth and calls finishThemeDownload. That method compares the file's
 * MD5 with the one in the detail JSON that requestThemeDetail cached in preferences, then
 * broadcasts success or deletes the file. Only the first listener, used for user-started
 * downloads, updates the view; the restart listener works silently. The status and apply hooks
 * look for the final and temp files in the save folder.
 */
package com.transsion.theme.theme.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okserver.download.a_2;
import com.transsion.theme.callback.ThemeOperationListener;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.common.utils.HttpUtils;
import com.transsion.theme.common.utils.Utilities;
import com.transsion.theme.common.SharedPrefsUtils;
import com.transsion.theme.json.JsonAnalysis;
import com.transsion.theme.parser.DataListener;
import com.transsion.theme.theme.action.ThemeApplyEvent;
import com.transsion.theme.theme.model.OnlineTheme;
import com.transsion.theme.theme.model.ThemePathUtils;
import com.transsion.theme.videoshow.ObserverAgent;
import app.download.listener.DownloadTaskListener;
import stats.EventTracker;
import app.core.base.AppHolder;

import java.io.File;
import java.util.ArrayList;

/**
 * 在线主题管理类
 * 主题下载及在线应用
 */

public class OnlineThemePresenter extends BaseThemePresenter {

    /**
     * The suffix and folder are set before anything can build a file name, and the folder is
     * created up front so DownloadTask normally keeps it rather than falling back.
     */
    public OnlineThemePresenter(ThemeOperationListener view, Context context) {
        super(view, context);

        setFileSuffix(".zth");
        final String path = ThemePathUtils.getDiyDir();
        FileUtils.createDir(path);
        setSaveDir(path);
        setupDownloadListeners();
    }

    private void setupDownloadListeners() {
        setDownloadCallback(new DownloadTaskListener() {
            @Override
            public void onError(a_2 task, String errorMsg, Exception e) {
                if (DebugConfig.DEBUG) {
                    Log.e("DTOnlineCompl", "errorMsg =" + errorMsg + "   e=" + e);
                }
                EventTracker.reportDownload(task, false);
                if (getView() != null) {
                    if (task != null && task.j() > 0 && task.j() < 100) {
                        getView().onIndexSelected(1);
                    } else {
                        getView().onIndexSelected(-1);
                    }
                }
            }

            // The temp path from n() becomes the final path by replacing .temp with .zth, e.g.
            // Sky_42.temp becomes Sky_42.zth; the rename result is not checked, so a failed rename
            // shows up as a missing file in finishThemeDownload.
            @Override
            public void onStart(a_2 task) {
                downloadManager.getDownloadManager().k(task.p());
                String targetTag = task.p();
                String temPath = task.n();
                String mPath = temPath.replace(".temp", ".zth");

                if (!TextUtils.isEmpty(temPath)) {
                    File old_name = new File(temPath);
                    if (!TextUtils.isEmpty(mPath)) {
                        File formal = new File(mPath);
                        if (DebugConfig.DEBUG) {
                            Log.e("DTOnlineCompl", "old_name formal=" + temPath + "  &&&mPath formal=" + mPath);
                        }
                        old_name.renameTo(formal);
                    }
                }

                if (!TextUtils.isEmpty(targetTag)) {
                    // The tag is the decimal id set by DownloadTask; a non-numeric tag would throw
                    // NumberFormatException.
                    int themeId = Integer.parseInt(targetTag);
                    // true marks a user download, so the view hears the outcome.
                    finishThemeDownload(mPath, themeId, true, Utilities.getThemeNameFromTask(task));
                }
            }

            @Override
            public void onFinish(a_2 task) {
                // j() times 100, truncated toward zero: 0.456 gives 45.
                int result = (int) (task.j() * 100);
                int status = task.l();

                if (getView() != null) {
                    getView().onPositionChanged(result, status);
                }
            }
        });

        // Restart listener: failures are only reported, with no view update.
        setRestartCallback(new DownloadTaskListener() {
            @Override
            public void onError(a_2 task, String errorMsg, Exception e) {
                EventTracker.reportDownload(task, false);
            }

            @Override
            public void onStart(a_2 task) {
                downloadManager.getDownloadManager().k(task.p());
                String tag = task.p();
                if (!TextUtils.isEmpty(tag)) {
                    // Here the tag is parsed before the rename; finishThemeDownload gets false, so
                    // the view is left alone.
                    int themeId = Integer.parseInt(tag);
                    String temPath = task.n();
                    String mPath = temPath.replace(".temp", ".zth");
                    if (!TextUtils.isEmpty(temPath)) {
                        File old_name = new File(temPath);
                        if (!TextUtils.isEmpty(mPath)) {
                            File formal = new File(mPath);
                            if (DebugConfig.DEBUG) {
                                Log.e("DTOnlineCompl", "old_name formal=" + temPath + "  &&&mPath formal=" + mPath);
                            }
                            old_name.renameTo(formal);
                        }
                    }
                    finishThemeDownload(mPath, themeId, false, Utilities.getThemeNameFromTask(task));
                }
            }

            @Override
            public void onFinish(a_2 task) {
            }
        });

    }

    /**
     * Outcome rules: a missing file is invalid; an existing file with no cached JSON, or JSON
     * without an MD5, passes unchecked; otherwise the file's MD5 must equal the cached one, and a
     * null file MD5 fails. Valid files are reported, announced by broadcast and dropped from
     * netClient; invalid ones are reported and deleted.
     */
    private void finishThemeDownload(final String filePath, final int themeId,
                                     boolean isFromDownload, String themeName) {
        boolean isValidFile = true;
        // Built the same way as getThemeKey(), so it finds the JSON stored by requestThemeDetail
        // only when that request used the same id.
        String key = "ThemeDetail" + themeId;
        boolean fileExits = FileUtils.fileExists(filePath);
        if (fileExits) {
            String details = "";
            // AppHolder's context is used rather than getContext(), which returns null once
            // release() has run.
            if (AppHolder.getContext() != null) {
                details = (String) SharedPrefsUtils.get(AppHolder.getContext(), "xConfig", key, "");
            }
            String original_MD5 = "";
            if (!TextUtils.isEmpty(details)) {
                original_MD5 = JsonAnalysis.parseMd5(details);
            }
            if (DebugConfig.DEBUG) {
                Log.d("DTOnlineCompl", "setThemeDownLoadDone md5=" + original_MD5);
            }
            if (!TextUtils.isEmpty(original_MD5)) {
                //Get existing file's md5
                String file_MD5 = FileUtils.getFileMd5(new File(filePath));
                if (DebugConfig.DEBUG) {
                    Log.d("DTOnlineCompl", "setThemeDownLoadDone file_md5=" + file_MD5);
                }
                isValidFile = file_MD5 != null && original_MD5.equals(file_MD5);
            }
        } else {
            isValidFile = false;
        }
        if (isValidFile) {
            EventTracker.reportDownloadResult(themeId + "", themeName, true);
            if (isFromDownload) {
                if (getView() != null) {
                    // On success a user download tells the view onVisibilityChanged(false).
                    getView().onVisibilityChanged(false);
                }
            }
            File mFile = new File(filePath);
            // The broadcast carries the id as downloadId; the local-file update, the broadcast and
            // netClient.delete all need AppHolder's context to be present.
            if (AppHolder.getContext() != null) {
                Intent intent = new Intent("com.transsion.theme.DIY_THEME_DOWNLOAD_FINISH");
                intent.putExtra("downloadId", themeId);
                ObserverAgent.getInstance().updateLocalFile(mFile.getName(), true);
                e.n.a.a_2.b(AppHolder.getContext()).d(intent);

                if (netClient != null) {
                    netClient.delete(themeId);
                }
            }
        } else {
            EventTracker.reportDownloadResult(themeId + "", themeName, false);
            // The broken or mismatched file is removed, so updateThemeStatus no longer sees it as
            // downloaded.
            FileUtils.deleteFile(filePath);
            if (isFromDownload) {
                if (getView() != null) {
                    getView().onIndexSelected(-1);
                }
            }

        }
    }

    /**
     * Detail JSON is stored under getThemeKey(), the key from loadThemeBySort, not one built from
     * the themeId argument, so the two ids must match for the later MD5 check to find it. Nothing
     * is sent once cancelRequests has cleared requestClient.
     */
    @Override
    protected void requestThemeDetail(int themeId) {
        DataListener listener = new DataListener() {
            @Override
            public void onDescription(String json) {
                if (DebugConfig.DEBUG) {
                    Log.d("DTOnlineCompl", "onSuccess json=" + json);
                }
                // Empty JSON or a released context drops the response without storing or showing
                // it.
                if (!TextUtils.isEmpty(json) && getContext() != null) {
                    String key = getThemeKey();
                    if (DebugConfig.DEBUG) {
                        Log.d("DTOnlineCompl", "key=" + key);
                    }
                    SharedPrefsUtils.put(getContext(), "xConfig", key, json);
                    OnlineTheme theme = JsonAnalysis.parseThemeDetail(json);
                    if (getView() != null) {
                        getView().onItemLoaded(theme);
                    }
                }
            }

            @Override
            public void onTotal(int total) {
                if (getView() != null) {
                    getView().onCountChanged(total);
                }
            }
        };
        if (requestClient != null) {
            requestClient.querySingleResource(themeId, sessionId, listener);
        }
    }

    /**
     * Status code given to the view: 3 when the final file exists and the current theme folder
     * path contains its name, 0 when it exists otherwise, 1 when only the temp file is in the save
     * folder, and 2 when neither exists.
     */
    @Override
    protected void updateThemeStatus(int total, boolean applied, boolean featured, boolean chargeFree) {
        int currentStatus;
        boolean exists = FileUtils.fileExists(getFilePath());

        if (exists) {
            String currentPath = FileUtils.getThemeDirPath(getContext());
            if (!TextUtils.isEmpty(currentPath) && currentPath.contains(getFileName())) {
                currentStatus = 3;
            } else {
                currentStatus = 0;
            }

        } else {
            String tmpFilePath = getSaveDir() + File.separator + getTempFileName();
            if (FileUtils.fileExists(tmpFilePath)) {
                currentStatus = 1;
            } else {
                currentStatus = 2;
            }
        }
        if (getView() != null) {
            getView().onErrorCode(currentStatus);
        }
    }

    /**
     * Reports the single-resource and search URLs once, then clears requestClient, so later
     * deleteTheme and requestThemeDetail calls skip their requests.
     */
    @Override
    protected void cancelRequests() {
        if (requestClient != null) {
            requestClient.reportEvent(HttpUtils.getSingleResourceUrl());
            requestClient.reportEvent(HttpUtils.getSearchResourceUrl());
            requestClient = null;
        }
    }

    /**
     * With no final file the view gets state 5; otherwise, if the context is a live Activity, the
     * zip theme is applied from it and the returned callback is kept for release() to run.
     */
    @Override
    protected void showApplyAction(boolean autoThemeChangeEnable) {
        boolean exists = FileUtils.fileExists(getFilePath());
        if (!exists) {
            if (getView() != null) {
                getView().onStateChanged(5);
            }
        } else {
            if (Utilities.isActivityAlive((Activity) getContext())) {
                ThemeApplyEvent event = new ThemeApplyEvent();
                event.setThemeFilePath(getFilePath());
                event.setThemeFileName(getFileName());
                event.setThemeType(2);
                releaseCallback = event.applyZipThemeFromActivity((Activity) getContext());
            }
        }
    }

    @Override
    public void applyTheme(String source, OnlineTheme theme, ArrayList<String> themeIDs, int position, int themeId) {
    }

    @Override
    public void saveThemeOrder(String source, ArrayList<String> themeIDs) {

    }
}
