/*
 * Fetches pages of online wallpapers for the attached view and downloads a chosen wallpaper file,
 * checks it, resizes it to the screen and announces it. A download starts in downloadWallpaper,
 * which asks isDownloading whether the shared OkHttp dispatcher already holds a call tagged with
 * the same md5. The file callback then checks length and md5, renames the temp file to a jpg and
 * hands off to WpRunnable on a pool thread. The fields downloadId, sourceName and sourceType are
 * set from outside and are read at download, broadcast or preview time, so callers set them first.
 */
package com.transsion.theme.wallpaper.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import stats.EventTracker;

import com.lzy.okgo.request.BaseRequest;
import com.transsion.theme.common.basemvp.BasePresenter;
import com.transsion.theme.common.manager.ThreadManager;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.common.utils.HttpUtils;
import com.transsion.theme.common.utils.ImageUtil;
import com.transsion.theme.net.ResourceLoader;
import com.transsion.theme.net.ThemeNetControlImp;
import com.transsion.theme.json.JsonAnalysis;
import com.transsion.theme.parser.DataListener;
import com.transsion.theme.parser.ServerManager;
import com.transsion.theme.theme.model.ThemePathUtils;
import com.transsion.theme.videoshow.ObserverAgent;
import com.transsion.theme.wallpaper.model.MessageEvent;
import com.transsion.theme.wallpaper.model.WallpaperBean;
import com.transsion.theme.wallpaper.model.OnlineWallpaper;
import com.transsion.theme.wallpaper.view.WallpaperSetter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.http.client.AppHolderRef;
import net.http.client.callback.FileDownloadCallback;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class WallpaperDetailsPresenter extends BasePresenter<WallpaperDetailView> {
    private String cacheDir = "";
    /**
     * Held weakly so the presenter does not keep the activity alive; getContext returns null once
     * it is collected.
     */
    private WeakReference<Activity> activityRef;
    private ServerManager wallpaperApi;
    private ResourceLoader downloader;
    /**
     * Names the temp download file and is sent in the completion broadcast.
     */
    private int downloadId;
    private String sourceName;
    private int sourceType;
    /**
     * Caches the last successful list JSON per flag, which is the fallback when the first page
     * fails to load.
     */
    private SharedPreferences prefs;

    public WallpaperDetailsPresenter(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        // getContext reads activityRef, so activityRef must be assigned before this line.
        wallpaperApi = new ServerManager(getContext());
        downloader = new ThemeNetControlImp(activity);
        cacheDir = ThemePathUtils.getWallpaperCacheDir();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
    }

    /**
     * Relative to cacheDir; for example downloadId 42 gives "42.temp", which becomes "42.jpg"
     * after a successful download.
     */
    private String getTempFilePath() {
        return downloadId + ".temp";
    }

    private void logDownloadClick(WallpaperBean data) {
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putString("id",  data.getId() + "");
            bundle.putString("author", data.getAuthor());
            EventTracker.postAthenaEvent("th_wallpaper_download_click", bundle);
        }
    }

    /**
     * The result value is "1" for success and "2" for failure.
     */
    private void logDownloadResult(WallpaperBean data, boolean success) {
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putString("id",  data.getId() + "");
            bundle.putString("author", data.getAuthor());
            bundle.putString("result", success ? "1" : "2");
            EventTracker.postAthenaEvent("th_wallpaper_download", bundle);
        }
    }

    /**
     * Resizing decodes a full bitmap, so it runs on ThreadManager's pool rather than in the
     * download callback.
     */
    private void postResizeTask(int wallpaperId, int position) {
        ThreadManager.executeOnPool(new WpRunnable(wallpaperId, position));
    }

    @SuppressWarnings("deprecation")
    private void resizeWallpaper(Context context, String wallpaperPath) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point sizeWithSystemDecorations = new Point();
        // getRealSize includes system decorations, so the target is the full physical screen size.
        display.getRealSize(sizeWithSystemDecorations);

        int screenWidth = sizeWithSystemDecorations.x;
        int screenHeight = sizeWithSystemDecorations.y;
        // If decoding fails the file is left unchanged.
        Bitmap scaledBitmap = BitmapFactory.decodeFile(wallpaperPath);
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            int w = scaledBitmap.getWidth();
            int h = scaledBitmap.getHeight();
            // Crops only when the size differs; for example, a 1440x2560 image on a 1080x2340
            // screen is cropped and written back as JPEG to the same path, while an exact match
            // just recycles the decoded bitmap.
            if (w != screenWidth || h != screenHeight) {
                Bitmap wallpaper = ImageUtil.cropWallpaper(scaledBitmap, screenWidth, screenHeight);
                if (wallpaper != null && !wallpaper.isRecycled()) {
                    ImageUtil.saveBitmapAsJpeg(wallpaper, wallpaperPath);
                }
            }else{
                ImageUtil.recycleBitmap(scaledBitmap);
            }
        }
    }

    private Context getContext() {
        return activityRef != null ? activityRef.get() : null;
    }

    private String getCacheDir() {
        return cacheDir;
    }

    public void fetchWallpapers(String wallpaperId, int offset, int size, String wallpaperType,
            String wallpaperCategory, int flag) {
        DataListener callback = new DataListener() {
            @Override
            public void onSuccess2(String json) {
                ArrayList<OnlineWallpaper> wallpaperInfos = JsonAnalysis.parseWallpapers(json, flag);
                if (prefs != null) {
                    // Stores the raw JSON under "Wallpapers:" plus the flag, so each flag value
                    // has its own cache; apply writes in the background.
                    prefs.edit().putString("Wallpapers:" + flag, json).apply();
                }
                WallpaperDetailView view = getView();
                if (view != null) {
                    view.showMoreList(wallpaperInfos);
                }
            }

            @Override
            public void onFailure(int reason) {
                // The cache fallback is used only for the first page (offset 1); a failed later
                // page shows nothing. Here showExtraList is called instead of showMoreList.
                if (offset == 1) {
                    ArrayList<OnlineWallpaper> wallpaperInfos = null;
                    if (prefs != null) {
                        String strList = prefs.getString("Wallpapers:" + flag, "");
                        wallpaperInfos = JsonAnalysis.parseWallpapers(strList, flag);
                    }
                    WallpaperDetailView view = getView();
                    if (view != null) {
                        view.showExtraList(wallpaperInfos);
                    }
                }
            }
        };
        if (wallpaperApi != null) {
            wallpaperApi.queryWallpaperList(wallpaperId, offset, size, "wallpaper", wallpaperType,
                    wallpaperCategory, flag, callback);
        }
    }

    public void dispatchMessageEvent(MessageEvent event) {
        getView().showWallpapers(event);
    }

    // Returns false while a request tagged with this md5 is queued or running.
    public boolean isDownloading(String md5) {
        // Holds the last string tag seen; queued calls are checked before running ones.
        String url2Md5 = "";
        for (Call call : AppHolderRef.getOkGo().getOkHttpClient().dispatcher().queuedCalls()) {
            Object md5Obj = call.request().tag();
            if (md5Obj instanceof String) {
                url2Md5 = (String) md5Obj;
            }
            if (!TextUtils.isEmpty(url2Md5) && url2Md5.equals(md5)) {
                return false;
            }
        }
        for (Call call : AppHolderRef.getOkGo().getOkHttpClient().dispatcher().runningCalls()) {
            Object md5Obj = call.request().tag();
            if (md5Obj instanceof String) {
                url2Md5 = (String) md5Obj;
            }
            if (!TextUtils.isEmpty(url2Md5) && url2Md5.equals(md5)) {
                return false;
            }
        }
        return true;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    /**
     * sourceName and sourceType are passed to WallpaperSetter as the image path and the resource
     * id in showPreviewDialog.
     */
    public void setSourceName(String srcName) {
        this.sourceName = srcName;
    }

    public void setSourceType(int srcType) {
        this.sourceType = srcType;
    }

    public void requestWithDeviceInfo(String url) {
        if (wallpaperApi != null) {
            // Appends the string from HttpUtils.getSimilarResourceUrl to the given URL before
            // reporting it.
            String postBody = HttpUtils.getSimilarResourceUrl();
            url = url + postBody;
            wallpaperApi.reportEvent(url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Afterwards downloader is null, and the download callback checks for that, so a callback
        // arriving after destroy skips the downloader.delete step.
        if (downloader != null) {
            downloader.onDestroy();
            downloader = null;
        }
    }

    /**
     * Runs on the pool after a download passes its checks. It resizes the saved file, tells the
     * view, marks the local file in ObserverAgent and broadcasts the result.
     */
    private class WpRunnable implements Runnable {
        private int mWallpaperId;
        private int mPosition;

        public WpRunnable(int id, int position) {
            mWallpaperId = id;
            mPosition = position;
        }

        @Override
        public void run() {
            // Uses the application-wide context from AppHolderRef rather than activityRef, so the
            // work still runs after the activity is gone. The whole body is skipped only when that
            // context is null.
            if (AppHolderRef.getContext() != null) {
                String wallpaperPath = ThemePathUtils.getWallpaperPath(mWallpaperId);
                // A resize failure is logged only in debug builds; the success notifications below
                // still go out and the file keeps its original size.
                try {
                    resizeWallpaper(AppHolderRef.getContext(), wallpaperPath);
                } catch (Exception e) {
                    if (DebugConfig.DEBUG) {
                        Log.e("WallpaperDetails...", "resizeDownloadedWp error = " + e);
                    }
                }

                WallpaperDetailView view = getView();
                if (view != null) {
                    view.onDownloadSuccess(mPosition);
                }

                Intent intent1 = new Intent();
                intent1.setAction("com.transsion.theme.broadcast_wallpaper");
                intent1.putExtra("isDownload", true);
                // downloadId is read from the presenter field when this runs, so it holds the
                // value set most recently, not necessarily the one current when the download
                // started.
                intent1 .putExtra("downloadId",downloadId);

                // Only the file name, the last path segment, is passed to ObserverAgent.
                File dir = new File(wallpaperPath);
                String path = dir.getName();
                ObserverAgent.getInstance().updateLocalFile(path, true);

                LocalBroadcastManager.getInstance(AppHolderRef.getContext()).sendBroadcast(intent1);
            }
        }
    }

    public void showPreview(int wallpaperId) {
        showPreviewDialog(wallpaperId, true);
    }

    public void showPreviewDialog(int wallpaperId, boolean showDialog) {
        if (getView() != null) {
            // The view is cast to Activity, so the view implementation must be an Activity.
            WallpaperSetter wallpaperSetter = new WallpaperSetter((Activity) getView());
            wallpaperSetter.setImagePath(sourceName);
            wallpaperSetter.setResourceId(sourceType);
            wallpaperSetter.setWallpaperType(wallpaperId);
            wallpaperSetter.setWallpaper();
        }
    }

    /**
     * download wallpaper.
     */
    public void downloadWallpaper(final WallpaperBean data, final int position) {
        // The click is logged and the item state updated before any check, so even an empty URL is
        // counted as a click.
        logDownloadClick(data);
        if (getView() != null) {
            getView().updateItemState(position, false);
        }
        String fileUrl = data.getWpUrl();
        if (DebugConfig.DEBUG) {
            Log.d("WallpaperDetails...", "restartDownload fileUrl=" + fileUrl);
        }
        // With no URL, failure is logged and reported without sending a request.
        if (TextUtils.isEmpty(fileUrl)) {
            logDownloadResult(data, false);
            if (getView() != null) {
                getView().onDownloadFailed(position);
            }
        } else {
            // isDownloading returns true when the md5 is free. A duplicate request is dropped
            // silently with no view callback, so the item keeps the state set above.
            if (!isDownloading(data.getWpMd5())) {
                if (DebugConfig.DEBUG) {
                    Log.d("WallpaperDetails...", "downLoadImage is running");
                }
                return;
            }

            BaseRequest request = AppHolderRef.createRequest(fileUrl);
            // The md5 tag is what lets isDownloading find this call. A wallpaper without an md5
            // sends an untagged call that later duplicates cannot detect.
            if (data.getWpMd5() != null) {
                request.tag(data.getWpMd5());
            }
            // The body is written to cacheDir under the temp name from getTempFilePath.
            request.execute(new FileDownloadCallback(getCacheDir(), getTempFilePath()) {
                @Override
                public void onSuccess(File file, Call call, Response response) {
                    if (file != null && file.exists()) {
                        if (response != null) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                long cl = body.contentLength();
                                // Compares the bytes on disk with the Content-Length. OkHttp
                                // reports -1 when the length is unknown, so such a response never
                                // matches and its file is deleted.
                                if (file.length() != cl) {
                                    file.delete();
                                    if (getView() != null) {
                                        logDownloadResult(data, false);
                                        getView().onDownloadFailed(position);
                                        return;
                                    }
                                }
                            }
                        }
                        String srcPath = file.getAbsolutePath();
                        // Turns the temp name into the final jpg name, for example 42.temp into
                        // 42.jpg.
                        String destPath = srcPath.replace(".temp", ".jpg");
                        File dest = new File(destPath);
                        if (file.renameTo(dest)) {
                            if (downloader != null) {
                                downloader.delete(data.getId());
                            }
                            // The md5 check runs on the renamed file, using the tag carried by the
                            // call. An untagged call or an empty tag skips the check, and a
                            // mismatch deletes the jpg.
                            if (call != null && call.request() != null) {
                                Object md5Obj = call.request().tag();
                                if (md5Obj != null && md5Obj instanceof String) {
                                    String md5 = (String) md5Obj;
                                    String file_md5 = FileUtils.computeMd5(destPath);
                                    if (DebugConfig.DEBUG) {
                                        Log.d("WallpaperDetails...", "downLoadImage file_md5 = " + file_md5 + "  md5 = " + md5);
                                    }
                                    if (!TextUtils.isEmpty(md5) && !md5.equals(file_md5)) {
                                        FileUtils.deleteFile(destPath);
                                        if (getView() != null) {
                                            getView().onDownloadFailed(position);
                                            logDownloadResult(data, false);
                                        }
                                        return;
                                    }
                                }
                            }
                            // Success is logged before resizing; the view's onDownloadSuccess
                            // comes later from WpRunnable on the pool thread.
                            logDownloadResult(data, true);
                            postResizeTask(data.getId(), position);
                        } else {
                            // When the rename fails, the temp file stays in cacheDir and the
                            // download is reported as failed.
                            if (getView() != null) {
                                getView().onDownloadFailed(position);
                            }
                            logDownloadResult(data, false);
                        }
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // Network errors close the response and tell the view, but no result event is
                    // logged here.
                    HttpUtils.closeResponse(response);
                    if (getView() != null) {
                        getView().onDownloadFailed(position);
                    }
                }
            });
        }
    }
}
