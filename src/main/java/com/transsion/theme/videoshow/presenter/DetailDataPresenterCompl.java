/*
 * Downloads, unpacks and applies one video-show resource for a detail screen. applyWallpaper and
 * saveWallpaper queue a DownloadTask on the shared pool, which clears old files and starts or
 * resumes a download whose files are named from resourceName and resourceId. The download
 * listener's onStart callback then runs UnzipResourceTask, which renames the ".temp" file to
 * ".vs", checks its MD5, unpacks it and tells the view. reportWallpaper (preview) and
 * deleteWallpaper (apply video and ringtone) run ScanFilesTask over the unpacked folder.
 * loadWallpaperSearch and loadWallpaperBySort must run first, since every file path is built from
 * the name and id they store.
 */
package com.transsion.theme.videoshow.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lzy.okgo.request.BaseRequest;
import com.transsion.theme.common.ThemeDownloadManager;
import com.transsion.theme.common.manager.ThreadManager;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.common.utils.ThemeConfig;
import com.transsion.theme.common.utils.ZipUtils;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.mvp.presenter.WallpaperPresenter;
import com.transsion.theme.callback.ResourceActionListener;
import com.transsion.theme.net.ResourceLoader;
import com.transsion.theme.net.ThemeNetControlImp;
import com.transsion.theme.theme.model.ThemePathUtils;
import com.transsion.theme.videoshow.VideoShowUtils;

import lib.common.app.AppHolder;
import app.download.listener.DownloadTaskListener;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DetailDataPresenterCompl implements WallpaperPresenter {
    private static String TAG = "DetailDataPre...";
    private ThemeDownloadManager downloadManager;
    /**
     * Held weakly so pending background tasks do not keep the view alive; release() nulls it, and
     * every callback path checks getView() for null.
     */
    private WeakReference<ResourceActionListener> viewRef;
    private WeakReference<Context> contextRef;
    /**
     * Directory holding the ".temp", ".vs" and unpacked folders; DownloadTask reloads it when the
     * directory no longer exists on disk.
     */
    private String themeDir;
    /**
     * resourceName and resourceId together name every file this class reads or writes; resourceId
     * is also the task key that notifyDownloadState looks up.
     */
    private String resourceName;
    private int resourceId;
    /**
     * Stays null until an UnzipResourceTask with notifyOnSuccess set succeeds; release() destroys
     * it only if it was created.
     */
    private ResourceLoader netHandler;

    /**
     * Only the video-show directory is resolved here; name and id stay unset until
     * loadWallpaperSearch and loadWallpaperBySort are called.
     */
    public DetailDataPresenterCompl(ResourceActionListener view, Context context) {
        viewRef = new WeakReference<>(view);
        contextRef = new WeakReference<>(context);
        downloadManager = new ThemeDownloadManager();
        themeDir = ThemePathUtils.getVideoShowDir();
    }

    /**
     * After this call getView() and getContext() return null, so background tasks that finish
     * later skip their view callbacks, and new downloads are no longer queued.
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
        if (netHandler != null) {
            netHandler.onDestroy();
        }
    }

    /**
     * Task keys throughout are the decimal string of taskId, so taskId 7 looks up "7"; the
     * manager's j() is called only when the task exists and its l() returns 2.
     */
    @Override
    public void loadWallpaperList(int taskId, String taskKey) {
        com.lzy.okserver.download.a_2 progressTask = downloadManager.getTask(taskId + "");
        if (progressTask != null && progressTask.l() == 2) {
            downloadManager.getDownloadManager().j(taskId + "");
        }
    }

    /**
     * Rebinds downloadListener, whose unzip runs with notifyOnSuccess false, so a finished install
     * here never calls onNameChanged or onIndexSelected on the view.
     */
    @Override
    public void loadWallpaperItem(int taskId, String taskKey) {
        com.lzy.okserver.download.a_2 progressTask = downloadManager.getTask(taskId + "");

        if (progressTask != null && progressTask.l() == 2) {
            progressTask.t();
            progressTask.z(downloadListener);
        }
    }

    @Override
    public void loadWallpaperSearch(String name) {
        // Stored for path building only; spaces in it become underscores in the file names.
        resourceName = name;
    }

    @Override
    public void loadWallpaperBySort(int id) {
        resourceId = id;
    }

    /**
     * Same as loadWallpaperItem, but binds forceDownloadListener, so unzip success or failure is
     * reported to the view.
     */
    @Override
    public void loadWallpaperGroup(int taskId, String taskKey) {
        com.lzy.okserver.download.a_2 progressTask = downloadManager.getTask(taskId + "");

        if (progressTask != null && progressTask.l() == 2) {
            progressTask.t();
            progressTask.z(forceDownloadListener);
        }
    }

    /**
     * An empty URL or a missing download manager fails at once with onIndexSelected(-1) on the
     * caller's thread; if the context is already gone, nothing is queued and the view hears
     * nothing.
     */
    @Override
    public void applyWallpaper(int taskId, String downloadUrl, String badge) {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "downloadResource url=" + downloadUrl);
        }
        if (TextUtils.isEmpty(downloadUrl)
                || downloadManager.getDownloadManager() == null) {
            ResourceActionListener view = getView();
            if (view != null) {
                view.onIndexSelected(-1);
            }
            return;
        }
        if (getContext() != null) {
            new DownloadTask(getContext(), downloadUrl, taskId, badge)
                    .executeOnExecutor(ThreadManager.getThreadPool());
        }
    }

    /**
     * Differs from applyWallpaper only in not checking for a null download manager before queuing
     * the DownloadTask.
     */
    @Override
    public void saveWallpaper(int taskId, String downloadUrl, String badge) {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "restartDownload url=" + downloadUrl);
        }
        if (TextUtils.isEmpty(downloadUrl)) {
            ResourceActionListener view = getView();
            if (view != null) {
                view.onIndexSelected(-1);
            }
            return;
        }
        if (getContext() != null) {
            new DownloadTask(getContext(), downloadUrl, taskId, badge)
                    .executeOnExecutor(ThreadManager.getThreadPool());
        }
    }

    @Override
    public void deleteWallpaper(String mPath) {
        // The literal "default_path" marks the built-in video; ScanFilesTask stores it with an
        // empty video path instead of scanning files.
        if ("default_path".equals(mPath)) {
            //set audio when current video is built-in then set built-in audio
            new ScanFilesTask(mPath, "", true, this)
                    .executeOnExecutor(ThreadManager.getThreadPool());
        } else {
            String vsPath = mPath;
            // A path that does not exist falls back to the ".vs" file built from resourceName and
            // resourceId; if that is missing too, no task runs and the view gets no callback.
            if (!FileUtils.isPathExists(mPath)) {
                vsPath = getVsFilePath();
            }
            if (FileUtils.isPathExists(vsPath)) {  //only when the vs file or the path exists then load videos
                new ScanFilesTask(vsPath, "", true, this)
                        .executeOnExecutor(ThreadManager.getThreadPool());
            }
        }

    }

    /**
     * Runs ScanFilesTask in preview mode, which reports the first video path and an applied state
     * through notifyView.
     */
    @Override
    public void reportWallpaper(String path, String fileMd5) {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "readFile path=" + path);
        }
        String storeType = path;
        if (!FileUtils.isPathExists(path)) {
            storeType = getVsFilePath();
        }
        if (FileUtils.isPathExists(storeType)) {
            //only when the vs file or the path exists then load videos
            new ScanFilesTask(storeType, fileMd5, false, this).executeOnExecutor(ThreadManager.getThreadPool());
        } else {
            // With neither the given path nor the ".vs" file on disk, the view state comes from
            // the download task instead of a scan.
            notifyDownloadState();
        }
    }

    /**
     * Example: resourceName "Blue Sky" and resourceId 12 give themeDir + "/Blue_Sky_12.vs"; if no
     * name was stored, string concatenation puts the text "null" in its place.
     */
    private String getVsFilePath() {
        String vsName = resourceName + "_" + resourceId + ".vs";
        vsName = vsName.replace(" ", "_");
        return themeDir + File.separator + vsName;
    }

    /**
     * Same base name with ".temp"; this is the file the download writes, which UnzipResourceTask
     * renames to ".vs".
     */
    private String getTempFilePath() {
        String vsName = resourceName + "_" + resourceId + ".temp";
        vsName = vsName.replace(" ", "_");
        return themeDir + File.separator + vsName;
    }

    /**
     * Bare file name, without directory, passed to the manager when a new download task is
     * created.
     */
    private String getTempFileName() {
        String vsName = resourceName + "_" + resourceId + ".temp";
        vsName = vsName.replace(" ", "_");
        return vsName;
    }

    private Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    private ResourceActionListener getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    /**
     * download listener
     */
    private DownloadTaskListener forceDownloadListener = new DownloadTaskListener() {

        // Reads the task's file path and its Serializable tag as the expected MD5; a tag that is
        // not a String becomes "", which makes UnzipResourceTask skip the MD5 comparison.
        // notifyOnSuccess is true, so the view is told how the install ended.
        @Override
        public void onStart(com.lzy.okserver.download.a_2 progressTask) {
            downloadManager.getDownloadManager().k(progressTask.p());

            /*Here to processing the file extracting  */
            int taskId = Integer.parseInt(progressTask.p());
            String filePath = progressTask.n(); //file path
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "file_path=" + filePath);
            }
            Serializable tag = progressTask.c();
            String taskKey;   //current file-md5
            if (tag instanceof String) {  //check whether tag instance of the String
                taskKey = (String) tag;
            } else {
                taskKey = "";
            }
            startUnzipTask(filePath, taskId, taskKey, true);   //to extract file

        }

        @Override
        public void onFinish(com.lzy.okserver.download.a_2 task) {
            // j() is scaled by 100 and truncated, so 0.37 gives 37; a result outside 0..100 fails
            // the view with -1 and calls l(key, true), otherwise the percent and l() go to
            // onRangeChanged.
            int downPercent = (int) (task.j() * 100);
            if (downPercent < 0 || downPercent > 100) {
                ResourceActionListener view1 = getView();
                if (view1 != null) {
                    view1.onIndexSelected(-1);
                }
                downloadManager.getDownloadManager().l(task.p(), true);
            } else {
                int state = task.l();
                ResourceActionListener view = getView();
                if (view != null) {
                    view.onRangeChanged(downPercent, state);
                }
            }

        }

        @Override
        public void onError(com.lzy.okserver.download.a_2 task, String errorMsg, Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e(TAG, "force DownloadListener onError=" + e);
            }
            // When the view is gone or task is null nothing is done, not even the manager call;
            // with an exception and j() strictly between 0 and 100 the view gets 1 and the task is
            // kept.
            ResourceActionListener view = getView();
            if (view != null && task != null) {
                if (e == null) {  //for complete failure
                    view.onIndexSelected(-1);
                    downloadManager.getDownloadManager().l(task.p(), true);
                } else {
                    if (task.j() > 0 && task.j() < 100) {    //for partial failure
                        view.onIndexSelected(1);
                    } else {
                        view.onIndexSelected(-1);
                        downloadManager.getDownloadManager().l(task.p(), true);
                    }
                }
            }
        }

    };
    private DownloadTaskListener downloadListener = new DownloadTaskListener() {

        // Same unpack step as the forced listener, but with notifyOnSuccess false, so the view is
        // not told; the local broadcast is still sent on success.
        @Override
        public void onStart(com.lzy.okserver.download.a_2 progressTask) {

            downloadManager.getDownloadManager().k(progressTask.p());

            /*Here to processing the file extracting  */
            int taskId = Integer.parseInt(progressTask.p());
            String filePath = progressTask.n(); //file path
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "file_path=" + filePath);
            }
            Serializable tag = progressTask.c();
            String taskKey;   //current file-md5
            if (tag instanceof String) {  //check whether tag instance of the String
                taskKey = (String) tag;
            } else {
                taskKey = "";
            }
            startUnzipTask(filePath, taskId, taskKey, false);   //to extract file
        }

        @Override
        public void onFinish(com.lzy.okserver.download.a_2 task) {
            // Only out-of-range values reach the manager; no progress is sent to the view by this
            // listener.
            int downPercent = (int) (task.j() * 100);
            if (downPercent < 0 || downPercent > 100) {
                downloadManager.getDownloadManager().l(task.p(), true);
            }
        }


        @Override
        public void onError(com.lzy.okserver.download.a_2 task, String errorMsg, Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e(TAG, "DownloadListener onError=" + e);
            }
            // The manager's l(key, true) is called when there is no exception or when j() is below
            // 1.
            if (e == null || (task != null && task.j() < 1)) {
                downloadManager.getDownloadManager().l(task.p(), true);
            }
        }
    };

    private void startUnzipTask(String filePath, int taskId, String taskKey, boolean notifyOnSuccess) {
        // Uses the application context rather than contextRef, so unpacking still runs after
        // release(); if it is null, nothing is unpacked and the view is not told.
        Context context = AppHolder.getAppContext();
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "context=" + context);
        }
        if (context != null) {
            UnzipResourceTask unzipTask = new UnzipResourceTask(filePath, taskId, taskKey, context, notifyOnSuccess);
            unzipTask.executeOnExecutor(ThreadManager.getThreadPool());
        }
    }

    /**
     * Report the resource status to the upper
     */
    private void notifyView(int state, String message) {
        // Used by preview scans, which pass state 0 or 3 and the first video path, which may be
        // null.
        ResourceActionListener view = getView();
        if (view != null) {
            view.onItemUpdated(state, message);
        }
    }

    /**
     * Initial status when the program is enter
     */
    private void notifyDownloadState() {
        // Looks up the task by resourceId, not taskId: l() equal to 3 maps to 1, any other value
        // or a missing task maps to 2, and the message is always empty.
        int state;
        com.lzy.okserver.download.a_2 task = downloadManager.getTask(resourceId + "");
        if (task != null) {
            int taskState = task.l();
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "DataTask state=" + taskState);
            }
            if (3 == taskState) {
                state = 1;
            } else {
                state = 2;
            }
        } else {
            state = 2;
        }

        ResourceActionListener view = getView();
        if (view != null) {
            view.onItemUpdated(state, "");
        }
    }

    /**
     * Background steps run in order: rename ".temp" to ".vs", check the MD5, broadcast, unpack
     * beside the file and find a video; any failing step returns false, and the ".vs" file is
     * deleted if it already exists.
     */
    private class UnzipResourceTask extends AsyncTask<Void, Void, Boolean> {
        private String zipPath;
        /**
         * Shadows the outer resourceId and holds the download task id, which onPostExecute
         * reports.
         */
        private int resourceId;
        private String md5;
        private WeakReference<Context> contextRef;
        /**
         * First video found in the unpacked folder; stays null when none is found, and the task
         * still succeeds.
         */
        private String iconPath;
        private boolean notifyOnSuccess;

        public UnzipResourceTask(String mPath, int resourceId, String taskKey, Context context, boolean notifyOnSuccess) {
            this.zipPath = mPath;
            this.resourceId = resourceId;
            this.md5 = taskKey;
            contextRef = new WeakReference<>(context);
            this.notifyOnSuccess = notifyOnSuccess;
        }

        private Context getContext() {
            return contextRef != null ? contextRef.get() : null;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success = false;
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "mPath temp=" + zipPath);
            }
            String old_name = zipPath;
            // String.replace swaps every ".temp", so ".../Blue_Sky_12.temp" becomes
            // ".../Blue_Sky_12.vs".
            zipPath = zipPath.replace(".temp", ".vs"); //formal file
            if (!TextUtils.isEmpty(old_name)) {
                File tempFile = new File(old_name);
                if (!TextUtils.isEmpty(zipPath)) {
                    File targetFile = new File(zipPath);
                    if (DebugConfig.DEBUG) {
                        Log.d(TAG, "old_name formal=" + old_name + "  &&&mPath formal=" + zipPath);
                    }
                    if ((tempFile.renameTo(targetFile))) {
                        success = true;
                    } else {
                        success = false;
                    }
                    if (success) {
                        String file_md5 = FileUtils.getFileMd5(targetFile); //get current file md5
                        if (DebugConfig.DEBUG) {
                            Log.d(TAG, "service md5=" + md5 + "  file_md5 = " + file_md5);
                        }
                        // A non-empty expected MD5 that differs from the file's, or a file hash of
                        // null, deletes the renamed file and returns before the broadcast.
                        if (!TextUtils.isEmpty(md5) && (file_md5 == null || !file_md5.equals(md5))) {
                            FileUtils.deleteFile(zipPath);
                            return false;
                        }
                    }
                }

                if (success) {
                    if (getContext() != null) {
                        // Sent before unpacking, so receivers are notified even if the unzip below
                        // then fails.
                        Intent intent = new Intent("com.transsion.theme.broadcast_video");
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    }
                    String unzip_path = zipPath;  //unzip directory to extract
                    // Drops the extension to get the unpack folder: ".../Blue_Sky_12.vs" gives
                    // ".../Blue_Sky_12", the same folder DownloadTask deletes and ScanFilesTask
                    // scans.
                    int index = zipPath.lastIndexOf(".");
                    unzip_path = unzip_path.substring(0, index);
                    if (DebugConfig.DEBUG) {
                        Log.d(TAG, "unzip_path=" + unzip_path);
                    }
                    try {
                        String file_name = ZipUtils.unzip(zipPath, unzip_path);
                        if (DebugConfig.DEBUG) {
                            Log.d(TAG, "icon_path=" + file_name);
                        }

                        // A null result from unzip deletes the ".vs" file and fails the task. An
                        // exception in this block does the same.
                        if (file_name == null) {
                            FileUtils.deleteFile(zipPath);
                            success = false;
                        } else {
                            ArrayList<File> icons = new ArrayList<>();
                            VideoShowUtils.findVideoFiles(icons, new File(unzip_path));
                            if (icons.size() > 0) {
                                iconPath = icons.get(0).getAbsolutePath();
                            }
                        }
                    } catch (Exception e) {
                        FileUtils.deleteFile(zipPath);
                        success = false;
                    }
                }

            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread; without notifyOnSuccess or a live view nothing is reported,
            // even on failure.
            ResourceActionListener view = getView();
            if (view != null && notifyOnSuccess) {
                if (result) {
                    view.onNameChanged(iconPath);
                    if (getContext() != null) {
                        // Assigns the outer presenter's netHandler, so release() destroys the one
                        // made by the latest successful install.
                        netHandler = new ThemeNetControlImp(getContext());
                        netHandler.reportDownload(resourceId);
                    }
                } else {
                    view.onIndexSelected(-1);
                }
            }
        }
    }

    /**
     * Prepares and starts the download on a pool thread, so the file deletions and directory
     * checks stay off the main thread.
     */
    private class DownloadTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<Context> weakRef;
        private String badge;
        private String url;
        private int taskId;

        public DownloadTask(Context context, String url, int taskId, String badge) {
            this.weakRef = new WeakReference<Context>(context);
            this.taskId = taskId;
            this.url = url;
            this.badge = badge;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Removes the previous unpacked folder and ".vs" file for this name and id first;
            // failures are swallowed so the download is still attempted.
            String sPath;
            String vsPath = getVsFilePath();
            int index = vsPath.lastIndexOf(".");
            sPath = vsPath.substring(0, index);
            File dir = new File(sPath);
            try {
                VideoShowUtils.deleteDir(dir);
                FileUtils.deleteFile(vsPath);
            } catch (Exception e) {
            }
            BaseRequest getRequest = new com.lzy.okgo.request.c_2(url);
            if(DebugConfig.DEBUG) {
                Log.d(TAG, "DownloadTask url=" + url + "\n" + "DownloadTask request.getBaseUrl()=" + getRequest.k());
            }
            // Recomputes the directory when it has vanished, so the manager and the new task get
            // an existing location.
            if(!FileUtils.isPathExists(themeDir)){
            themeDir = ThemePathUtils.getVideoShowDir();
            }
            if(DebugConfig.DEBUG) {
                Log.d(TAG, "DownloadTask name=" + getTempFileName());
            }
            downloadManager.getDownloadManager().p(themeDir);
            String id = taskId + "";
            com.lzy.okserver.download.a_2 tempTask = downloadManager.getTask(id);
            // An existing task is restarted in place only when no ".temp" file is on disk; if one
            // exists, control falls through and a task is created again under the same id.
            if (tempTask != null) {
                tempTask.u(badge);
                tempTask.C(getRequest);
                /*check the file name and path whether exist,if not exist then set one */
                if (!FileUtils.isPathExists(getTempFilePath())) {
                    if (!TextUtils.isEmpty(tempTask.n()) && !TextUtils.isEmpty(tempTask.m())) {
                        if (!FileUtils.isPathExists(tempTask.m())) {
                            tempTask.E(themeDir);
                        }
                        File pathFile = new File(tempTask.m());
                        if (!pathFile.exists()) {
                            pathFile.mkdirs();
                        }
                        if (!TextUtils.isEmpty(tempTask.n()) && !FileUtils.isPathExists(tempTask.n())) {
                            tempTask.F("");
                        }
                    }
                    // The restart path binds forceDownloadListener and returns without the badge
                    // being applied a second time.
                    tempTask.t();
                    tempTask.z(forceDownloadListener);
                    downloadManager.getDownloadManager().n(id);
                    return null;
                }
            }
            if(DebugConfig.DEBUG) {
                Log.d(TAG, "DownloadTask request.getBaseUrl()=" + getRequest.k());
            }
            // Creates the task with the ".temp" name and forceDownloadListener, then fetches it
            // again to apply the badge.
            downloadManager.getDownloadManager().c(getTempFileName(), id, getRequest, forceDownloadListener);
            tempTask = downloadManager.getTask(id);
            if (tempTask != null) {
                tempTask.u(badge);
            }
            return null;
        }
    }

    /**
     * save path to sharePrefer
     */
    private static class ScanFilesTask extends AsyncTask<Void, Void, String> {
        /**
         * Holds either a ".vs" file, its unpacked folder, or "default_path"; the presenter is held
         * weakly, so a pending scan does not keep it alive.
         */
        private String path; //formal file
        private boolean audioMode;
        private boolean success;
        /**
         * Stays 0 unless the applied video's file name occurs in path, then becomes 3; only
         * preview mode reports it.
         */
        private int state = 0;
        private WeakReference<DetailDataPresenterCompl> presenterRef;
        /**
         * Copy of the first audio file under external Ringtones; null when none was found, which
         * makes AudioRunnable restore the ringtone.
         */
        private File ringtoneFile;

        public ScanFilesTask(String path, String mFileMd5, boolean audioMode, DetailDataPresenterCompl presenter) {
            this.path = path;
            this.presenterRef = new WeakReference<>(presenter);
            this.audioMode = audioMode;
        }

        private DetailDataPresenterCompl getPresenter() {
            return presenterRef != null ? presenterRef.get() : null;
        }

        @Override
        protected String doInBackground(Void... params) {
            String firstFile = null;
            // For the built-in marker, an empty video path is saved and "" is returned with state
            // 0; in audio mode AudioRunnable then gets a null file and restores the ringtone.
            if ("default_path".equals(path)) {
                VideoShowUtils.saveVideoPath(ThemeManager.getContext(), path, "");
                success = true;
                return "";
            }
            boolean isApkPath = false;
            String mPath = "";
            File file = new File(path);
            if (file.isDirectory()) {
                isApkPath = true;
            } else {
                // A file path must contain a dot; the text before the last dot is the unpack
                // folder, as in UnzipResourceTask.
                int index = path.lastIndexOf(".");
                mPath = path.substring(0, index);
                file = new File(mPath);
            }

            boolean isEmptyPath = false; //when its a folder and empty to delete
            ArrayList<File> videos = new ArrayList<>();
            ArrayList<File> ringtones = new ArrayList<>();
            if (!FileUtils.isFileExists(file)) {
                isEmptyPath = true;
            } else {
                VideoShowUtils.findVideoFiles(videos, file);
                VideoShowUtils.findAudioFiles(ringtones, file); //get two file
                if (videos.size() == 0) {
                    isEmptyPath = true;
                }
            }

            // Only for a ".vs" file whose folder is missing or has no video: the folder is deleted
            // and unpacked again, then rescanned; unzip errors are ignored and leave the lists
            // empty.
            if (isEmptyPath && !isApkPath) {
                videos.clear();
                ringtones.clear();
                try {
                    VideoShowUtils.deleteDir(file);
                    ZipUtils.unzip(path, mPath);
                } catch (Exception e) {
                }
                VideoShowUtils.findVideoFiles(videos, file);
                VideoShowUtils.findAudioFiles(ringtones, file);
            }

            if (audioMode) {
                if (videos.size() > 0) {
                    firstFile = videos.get(0).getAbsolutePath();
                    if (ThemeConfig.COPY_VIDEO_TO_MOVIES) { //release the video to the movies directory
                        Context context = ThemeManager.getContext();
                        String video_name = null;
                        String catalog = null;
                        String[] splits = null;
                        if (!TextUtils.isEmpty(firstFile)) {
                            splits = firstFile.split(File.separator);
                        }
                        if (splits != null && splits.length > 2) {
                            video_name = splits[splits.length - 1];
                            catalog = splits[splits.length - 2];
                            String targetPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES
                                    + File.separator + catalog;
                            FileUtils.createDir(targetPath); //create the vs file path under sdcard
                            targetPath = targetPath + File.separator + video_name;
                            FileUtils.copyFileByPath(firstFile, targetPath);  //copy the video file to targetPath
                            VideoShowUtils.saveVideoPath(context, path, targetPath);
                        }
                    } else {
                        VideoShowUtils.saveVideoPath(ThemeManager.getContext(), path, firstFile);
                    }
                    // success is set only when a video exists, whichever branch saved it.
                    success = true;
                }

                if (ringtones.size() > 0) {
                    // The copy is skipped when a file of the same name is already in Ringtones,
                    // but ringtoneFile still points there.
                    File ringtoneFile = ringtones.get(0);
                    String audioPath = ringtoneFile.getAbsolutePath(); /*the intactness of audioPath*/
                    String substring = audioPath.substring(audioPath.lastIndexOf("/") + 1);
                    String ring_path = Environment.getExternalStorageDirectory() + File.separator
                            + "Ringtones"; //audio path directory
                    FileUtils.createDir(ring_path);
                    ring_path += File.separator + substring;
                    this.ringtoneFile = new File(ring_path);
                    if (!this.ringtoneFile.exists()) {
                        FileUtils.copyFile(ringtoneFile, this.ringtoneFile);
                    }
                }
            } else { //only to preview
                if (videos.size() > 0) {
                    firstFile = videos.get(0).getAbsolutePath();
                }
            }


            Context context = ThemeManager.getContext();
            String vsFile = VideoShowUtils.getVideoShowSetting(context);
            // state becomes 3 only when video show is enabled and path contains the last path
            // segment of the applied video.
            if (VideoShowUtils.isVideoShowEnabled(context, vsFile)) {
                vsFile = VideoShowUtils.getAppliedVideoPath(context);
                String[] splits2;
                if (!TextUtils.isEmpty(vsFile)) {
                    splits2 = vsFile.split(File.separator);
                    if (splits2.length > 0) {
                        String vsName = splits2[splits2.length - 1];
                        if (path.contains(vsName)) {
                            state = 3;
                        }
                    }
                } else {
                    state = 0;
                }
            } else {
                state = 0;
            }
            return firstFile;
        }

        @Override
        protected void onPostExecute(String firstFile) {
            // Audio mode hands the ringtone work to the pool and stores the returned handle with
            // setAudioTask, then reports success; preview mode reports state and the first video,
            // which may be null.
            if (audioMode) {
                VideoShowUtils.setAudioTask(ThreadManager.submitToPool(new AudioRunnable(ringtoneFile)));
                DetailDataPresenterCompl presenter = getPresenter();
                if (presenter != null) {
                    ResourceActionListener view = presenter.getView();
                    if (view != null) {
                        view.onEnabledChanged(success);
                    }
                }
            } else {
                DetailDataPresenterCompl presenter = getPresenter();
                if (presenter != null) {
                    presenter.notifyView(state, firstFile);
                }
            }
        }
    }

    /**
     * Runs on a pool thread: an existing copied file becomes the ringtone, otherwise the ringtone
     * is restored.
     */
    private static class AudioRunnable implements Runnable {
        private File mAudioFile;

        public AudioRunnable(File mFile) {
            this.mAudioFile = mFile;
        }

        @Override
        public void run() {
            if (mAudioFile != null && mAudioFile.exists()) {
                VideoShowUtils.setRingtone(ThemeManager.getContext(), mAudioFile);
            } else {
                VideoShowUtils.restoreRingtone(ThemeManager.getContext());
            }
        }
    }

}
