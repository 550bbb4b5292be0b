/*
 * Drives the wallpaper detail screen. It downloads a wallpaper image into the wallpaper cache
 * directory, checks its length and md5, crops it to the screen size on a worker thread and
 * announces it by local broadcast. It also fetches up to three related wallpapers, applies a
 * wallpaper through WallpaperSetter and posts a set-wallpaper analytics event. Results go back to
 * the attached WallpaperDetailsView, and the download and query callbacks check getView() for null
 * first. Setters fill state read later: downloadId names the temp file and the broadcast extra,
 * wallpaperName and previewMode shape showSetDialog, and wallpaperBean feeds the analytics event.
 */
package com.transsion.theme.wallpaper.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.transsion.theme.common.basemvp.BaseMvpPresenter;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.theme.net.DownloadCallback;
import com.transsion.theme.net.ThemeNetControlImp;
import com.transsion.theme.network.DataParseListener;
import com.transsion.theme.network.ThemeServerApi;
import com.transsion.theme.theme.model.ThemeUtils;
import com.transsion.theme.videoshow.DownloadStateCache;
import com.transsion.theme.wallpaper.model.MessageEvent;
import com.transsion.theme.wallpaper.model.WallpaperBean;
import com.transsion.theme.wallpaper.model.WallpaperItem;
import com.transsion.theme.wallpaper.view.WallpaperSetter;
import com.transsion.xaccounter.AccountProvider;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperDetailPresenter extends BaseMvpPresenter<WallpaperDetailsView> {
    private WeakReference<Activity> activityRef;

    private ThemeServerApi wallpaperDataSource;
    /**
     * Released and set to null in detach; the download success path checks it for null, so after
     * detach it skips the downloadResource notification.
     */
    private DownloadCallback downloader;

    private WallpaperBean wallpaperBean;
    private boolean previewMode;
    /**
     * Overwritten in the constructor with ThemeUtils.getWallpaperDir(); downloads are written into
     * this folder.
     */
    private String cacheDir = "";
    private String wallpaperName;
    /**
     * Used both as the temp file name (for example 42 gives "42.temp") and as the downloadId extra
     * of the finished broadcast, so set it before restartDownload.
     */
    private int downloadId;

    public WallpaperDetailPresenter(Activity activity) {
        activityRef = new WeakReference<>(activity);
        wallpaperDataSource = new ThemeServerApi(activityRef.get());
        downloader = new ThemeNetControlImp(activity, true);
        cacheDir = ThemeUtils.getWallpaperDir();
    }

    /**
     * The argument is used as a URL prefix: it is joined with HttpUtils.getWallpaperQueryPath()
     * and stored as the data source's tag.
     */
    public void setCacheFolder(String cacheFolder) {
        if (wallpaperDataSource != null) {
            String baseUrl = cacheFolder + HttpUtils.getWallpaperQueryPath();
            wallpaperDataSource.setTag(baseUrl);
        }
    }

    @Override
    public void detach() {
        super.detach();
        if (downloader != null) {
            ((ThemeNetControlImp)downloader).release();
            downloader = null;
        }
    }

    /**
     * The view must be an Activity, because it is cast to one to build the setter. The wallpaper
     * path comes from setWallpaperName, and cropping is on only in preview mode.
     */
    public void showSetDialog(int setType) {
        if (getView() == null) {
            return;
        }
        WallpaperSetter setter = new WallpaperSetter((Activity) getView());
        setter.setWallpaperPath(wallpaperName);
        setter.setWallpaperType(setType);
        setter.setCropEnabled(previewMode);
        setter.applyWallpaper();
    }

    /**
     * Reports the item at position as not downloaded, then starts a new download unless one for
     * the same md5 is already queued or running. An empty URL reports a load failure straight
     * away.
     */
    public void restartDownload(final WallpaperBean bean, final int position) {
        if (getView() != null) {
            getView().onDownloadResult(position, false);
        }
        String fileUrl = bean.getWpUrl();
        if (DebugConfig.debugLogEnabled) {
            Log.d("WallpaperDetails...", "restartDownload fileUrl=" + fileUrl);
        }
        if (!TextUtils.isEmpty(fileUrl)) {
            final String md5 = bean.getWpMd5();
            // A request tagged with the same md5 means this wallpaper is already downloading
            boolean isNoSameTask = true;
            String mMD5 = "";
            // Both the queued and the running lists of the shared OkHttp dispatcher must be
            // scanned, since a request moves from one to the other. A null or empty bean md5 never
            // matches, so such downloads are never treated as duplicates.
            List<Call> queuedCalls = app.net.http.HttpClient.getInstance().getOkHttpClient().dispatcher().queuedCalls();
            for (Call call : queuedCalls) {
                Object objTag = call.request().tag();
                if (objTag instanceof String) {
                    mMD5 = (String) objTag;
                    if (!TextUtils.isEmpty(mMD5) && mMD5.equals(md5)) {
                        isNoSameTask = false;
                        break;
                    }
                }
            }
            List<Call> runningCalls = app.net.http.HttpClient.getInstance().getOkHttpClient().dispatcher().runningCalls();
            for (Call call : runningCalls) {
                Object objTag = call.request().tag();
                if (objTag instanceof String) {
                    mMD5 = (String) objTag;
                    if (!TextUtils.isEmpty(mMD5) && mMD5.equals(md5)) {
                        isNoSameTask = false;
                        break;
                    }
                }
            }
            if (isNoSameTask) {
                com.lzy.okgo.request.GetRequest request = new com.lzy.okgo.request.GetRequest(fileUrl);
                if (bean.getWpMd5() != null) {
                    request.C(bean.getWpMd5());
                }
                // The file is first written as "<downloadId>.temp", so a partial file never
                // carries the final .jpg name.
                request.g(new com.lzy.okgo.callback.FileCallback(cacheDir, downloadId + ".temp") {
                    @Override
                    public void onError(okhttp3.Call call, Response response, Exception e) {
                        if (getView() != null) {
                            getView().onLoadFailed(position);
                        }
                        HttpUtils.closeResponse(response);
                    }

                    @Override
                    public void onSuccess(File file, okhttp3.Call call, Response response) {
                        if (file != null && file.exists()) {
                            if (response != null && response.body() != null) {
                                // The declared body length must equal the bytes on disk. OkHttp
                                // gives -1 when the length is unknown, which also counts as a
                                // mismatch and deletes the file.
                                long fileSize = response.body().contentLength();
                                long size = file.length();
                                if (size != fileSize) {
                                    file.delete();
                                    if (getView() != null) {
                                        getView().onLoadFailed(position);
                                        return;
                                    }
                                }
                            }
                            String oldPath = file.getAbsolutePath();
                            // For example ".../42.temp" becomes ".../42.jpg". If the rename fails,
                            // the item is reported as failed.
                            String newPath = oldPath.replace(".temp", ".jpg");
                            boolean result = file.renameTo(new File(newPath));
                            if (result) {
                                if (downloader != null) {
                                    int id = bean.getId();
                                    ((ThemeNetControlImp)downloader).downloadResource(id);
                                }
                                if (call != null && call.request() != null) {
                                    Object objTag = call.request().tag();
                                    if (objTag != null && objTag instanceof String) {
                                        String mMD5 = (String) objTag;
                                        // The md5 of the renamed file is compared with the
                                        // request's string tag. An empty tag skips the check, and
                                        // a mismatch deletes the .jpg and reports a failure.
                                        String file_md5 = FileUtil.getFilePathMd5(newPath);
                                        if (DebugConfig.debugLogEnabled) {
                                            Log.d("WallpaperDetails...", "downLoadImage file_md5 = " + file_md5 + "  md5 = " + mMD5);
                                        }
                                        if (!TextUtils.isEmpty(mMD5) && !mMD5.equals(file_md5)) {
                                            FileUtil.deleteFile(newPath);
                                            if (getView() != null) {
                                                getView().onLoadFailed(position);
                                            }
                                            return;
                                        }
                                    }
                                }
                                // Cropping and the finished broadcast run off the callback through
                                // ThemeThreadUtils; the item is reported finished only once that
                                // task ends.
                                ThemeThreadUtils.execute(new ResizeTask(bean.getId(), position));
                            } else {
                                if (getView() != null) {
                                    getView().onLoadFailed(position);
                                }
                            }
                        }
                    }
                });
            } else {
                if (DebugConfig.debugLogEnabled) {
                    Log.d("WallpaperDetails...", "downLoadImage is running");
                }
            }
        } else {
            if (getView() != null) {
                getView().onLoadFailed(position);
            }
        }
    }

    /**
     * Queries one page of wallpapers and shows at most three of them, skipping the one whose id
     * equals wpid. For example, ids 5, 7, 9, 11, 13 with wpid 7 yield 5, 9, 11.
     */
    public void loadNormalWallpapers(String wallpaperCategoryName, int page,
                                     int pageSize, String order, final String wallpaperType, final int wpid) {
        DataParseListener dataParseListener = new DataParseListener() {
            @Override
            public void onCountParsed(int count) {

            }
            // The response JSON arrives through onError and is parsed from data.wallpaperList. If
            // parsing throws, the exception is logged and whatever items were built before it are
            // still shown, possibly an empty list.
            @Override
            public void onError(String json) {
                ArrayList<WallpaperItem> wallpaperItems = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray wallpaperItems2 = data.getJSONArray("wallpaperList");

                    for (int wallPaperIndex = 0; wallPaperIndex < wallpaperItems2.length(); wallPaperIndex++) {
                        JSONObject wpObject = wallpaperItems2.getJSONObject(wallPaperIndex);
                        int id = wpObject.optInt("id");
                        if (wpid != id) {
                            WallpaperItem wallpaper2 = new WallpaperItem();
                            wallpaper2.setId(id);
                            wallpaper2.setWpUrl(wpObject.optString("coverImgPath"));
                            wallpaper2.setThumbnailUrl(wpObject.optString("thumbnailPath"));
                            if (wpObject.has("md5")) {
                                String md5 = wpObject.optString("md5");
                                wallpaper2.setWpMd5(md5);
                            }
                            if (wpObject.has("author")) {
                                String authorStr = wpObject.optString("author");
                                wallpaper2.setAuthor(authorStr);
                            }
                            if (wpObject.has("tag")) {
                                ArrayList<String> tags = new ArrayList<>();
                                JSONArray tagArray = wpObject.getJSONArray("tag");
                                for (int i = 0; i < tagArray.length(); i++) {
                                    String tagText = tagArray.optString(i);
                                    // Empty tag strings are dropped, so a wallpaper whose tags are
                                    // all empty gets an empty list.
                                    if (!TextUtils.isEmpty(tagText)) {
                                        tags.add(tagText);
                                    }
                                }
                                wallpaper2.setTags(tags);
                            }
                            if (wpObject.has("type")) {
                                String type = wpObject.optString("type");
                                wallpaper2.setType(type);
                            }
                            wallpaperItems.add(wallpaper2);
                            int size = wallpaperItems.size();
                            // The size is checked only after an item is added, so the loop stops
                            // at exactly three kept items.
                            if (size == 3) {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    if (DebugConfig.debugLogEnabled) {
                        Log.e("JsonAnalysis", "getJsonNormalWallpapers error=" + e);
                    }
                }
                if (getView() != null) {
                    getView().showWallpaperList(wallpaperItems);
                }
            }
        };
        // The retry flag comes from the current account's needRetry().
        wallpaperDataSource.queryWallpaperList(wallpaperCategoryName, page, pageSize,
                order, wallpaperType, dataParseListener, AccountProvider.getAccount().needRetry());
    }

    /**
     * Runs on a worker thread after a verified download. It crops the stored file at
     * ThemeUtils.getWallpaperPath(wallpaperId), then tells the view and broadcasts the result.
     * Without a context it does nothing at all, not even onLoadFinished.
     */
    private class ResizeTask implements Runnable {
        private int wallpaperId;
        private int position;
        public ResizeTask(int wallpaperId, int position) {
            this.wallpaperId = wallpaperId;
            this.position = position;
        }
        @Override
        public void run() {
            Context context = app.net.http.HttpClient.getContext();
            if (context != null) {
                String wallpaperPath = ThemeUtils.getWallpaperPath(wallpaperId);
                try {
                    // A resize failure is only logged, so the item is still reported finished and
                    // the broadcast still goes out with the uncropped file.
                    resizeWallpaper(WallpaperDetailPresenter.this, context, wallpaperPath);
                } catch (Exception e) {
                    if (DebugConfig.debugLogEnabled) {
                        Log.e("WallpaperDetails...", "resizeDownloadedWp error = " + e);
                    }
                }
                if (getView() != null) {
                    getView().onLoadFinished(position);
                }
                Intent intent = new Intent();
                intent.setAction("com.transsion.theme.broadcast_wallpaper");
                intent.putExtra("isDownload", true);
                // downloadId is read from the presenter when the task runs, not when it was
                // created.
                intent.putExtra("downloadId", downloadId);
                File file = new File(wallpaperPath);
                // The file name, not the full path, is the key recorded as downloaded.
                DownloadStateCache.getInstance().setDownloadRecord(file.getName(), true);
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    /**
     * Crops the image file in place to the display's real pixel size, status and navigation bars
     * included. For example, a 1440x2560 image on a 1080x2400 screen is cropped to 1080x2400 and
     * saved over the same path. An image that already matches is only recycled, and a file that
     * fails to decode is left untouched.
     */
    static void resizeWallpaper(WallpaperDetailPresenter presenter, Context context, String wallpaperFilePath) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        int width = size.x;
        int height = size.y;
        Bitmap srcWallpaper = BitmapFactory.decodeFile(wallpaperFilePath);
        if (srcWallpaper != null && !srcWallpaper.isRecycled()) {
            int bitmapWidth = srcWallpaper.getWidth();
            int bitmapHeight = srcWallpaper.getHeight();
            if (bitmapWidth != width || bitmapHeight != height) {
                Bitmap distBitmap = EnvironmentUtil.cropWallpaper(srcWallpaper, width, height);
                if (distBitmap != null && !distBitmap.isRecycled()) {
                    EnvironmentUtil.saveBitmapToFile(distBitmap, wallpaperFilePath);
                }
            } else {
                EnvironmentUtil.recycleBitmap(srcWallpaper);
            }
        }
    }

    public void onEventReceived(MessageEvent event) {
        getView().showWallpaper(event);
    }

    /**
     * Sends the event once per bean: the bean is cleared afterwards, so a second call only logs an
     * error until setWallpaperBean is called again. Call setWallpaperSetType first so set_as
     * carries the chosen type.
     */
    public void postSetWpAnalytics() {
        if (wallpaperBean != null) {
            Bundle bundle = new Bundle();
            bundle.putString("wp_id", wallpaperBean.getPath());
            bundle.putString("wp_index", String.valueOf(wallpaperBean.getIndex()));
            bundle.putString("set_as", String.valueOf(wallpaperBean.getSetType()));
            bundle.putString("pg_type", "1");
            bundle.putString("wp_blur", String.valueOf(wallpaperBean.getBlurRadius()));
            app.analytics.AnalyticsEvents.trackEvent("launcher_staticwp_set", bundle);
            wallpaperBean = null;
        } else {
            Log.e("WallpaperDetails...", "postSetWpAnalytices: mWallpaperBean is null");
        }
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public void setWallpaperBean(WallpaperBean wallpaperBean) {
        this.wallpaperBean = wallpaperBean;
    }

    /**
     * Has no effect unless a bean was set, because the type is stored on the bean and not in the
     * presenter.
     */
    public void setWallpaperSetType(int setType) {
        if (wallpaperBean != null) {
            wallpaperBean.setSetType(setType);
        }
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public void setWallpaperName(String wallpaperName) {
        this.wallpaperName = wallpaperName;
    }
}
