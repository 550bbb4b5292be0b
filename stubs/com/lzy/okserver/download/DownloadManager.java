/*
 * Stand-in for the OkServer download library (com.lzy.okserver): the process-wide download
 * manager. Tasks run on its pool through the app's OkGo client (app.net.http.HttpClient), write
 * to targetFolder/fileName, continue a partial file with a Range request, and report progress,
 * the end or an error to their listener on the main thread.
 */
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.BaseRequest;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.net.http.HttpClient;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {
    private static volatile DownloadManager instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, DownloadInfo> tasks = new ConcurrentHashMap<>();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 5, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private String targetFolder;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public ThreadPoolExecutor getThreadPool() {
        return pool;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public DownloadInfo getDownloadInfo(String taskKey) {
        return taskKey == null ? null : tasks.get(taskKey);
    }

    public List<DownloadInfo> getAllTask() {
        return new ArrayList<>(tasks.values());
    }

    /**
     * Adds a task under the key (replacing a finished or failed one) and starts it at once.
     */
    public void addTask(String fileName, String taskKey, BaseRequest request, DownloadListener listener) {
        DownloadInfo info = tasks.get(taskKey);
        if (info != null && (info.getState() == DownloadInfo.DOWNLOADING || info.getState() == DownloadInfo.WAITING)) {
            info.setListener(listener);
            return;
        }
        info = new DownloadInfo(taskKey);
        info.setFileName(fileName);
        info.setTargetFolder(targetFolder);
        info.setTargetPath("");
        info.setRequest(request);
        info.setListener(listener);
        tasks.put(taskKey, info);
        final DownloadInfo added = info;
        post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = added.getListener();
                if (l != null) {
                    l.onAdd(added);
                }
            }
        });
        start(info);
    }

    public void pauseTask(String taskKey) {
        DownloadInfo info = tasks.get(taskKey);
        if (info == null) {
            return;
        }
        info.pauseRequested = true;
        Call call = calls.remove(taskKey);
        if (call != null) {
            call.cancel();
        }
        if (info.getState() == DownloadInfo.WAITING || info.getState() == DownloadInfo.DOWNLOADING) {
            info.setState(DownloadInfo.PAUSE);
        }
    }

    /** Starts a paused, failed or finished task again, continuing a partial file. */
    public void restartTask(String taskKey) {
        DownloadInfo info = tasks.get(taskKey);
        if (info != null && info.getState() != DownloadInfo.DOWNLOADING && info.getState() != DownloadInfo.WAITING) {
            start(info);
        }
    }

    public void removeTask(String taskKey) {
        removeTask(taskKey, false);
    }

    public void removeTask(String taskKey, boolean deleteFile) {
        pauseTask(taskKey);
        final DownloadInfo info = tasks.remove(taskKey);
        if (info == null) {
            return;
        }
        if (deleteFile && info.getTargetPath() != null && !info.getTargetPath().isEmpty()) {
            new File(info.getTargetPath()).delete();
        }
        post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = info.getListener();
                if (l != null) {
                    l.onRemove(info);
                }
            }
        });
    }

    private void start(final DownloadInfo info) {
        info.pauseRequested = false;
        info.setState(DownloadInfo.WAITING);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                download(info);
            }
        });
    }

    private void download(final DownloadInfo info) {
        if (info.pauseRequested) {
            return;
        }
        String folder = info.getTargetFolder() != null ? info.getTargetFolder() : targetFolder;
        if (folder == null || info.getRequest() == null) {
            fail(info, "no target folder or request", null);
            return;
        }
        File dir = new File(folder);
        dir.mkdirs();
        File file = new File(dir, info.getFileName());
        info.setTargetFolder(folder);
        info.setTargetPath(file.getPath());
        long existing = file.exists() ? file.length() : 0;
        Request request = info.getRequest().i(info.getRequest().j());
        if (existing > 0) {
            request = request.newBuilder().header("Range", "bytes=" + existing + "-").build();
        }
        info.setState(DownloadInfo.DOWNLOADING);
        Call call = HttpClient.getInstance().getOkHttpClient().newCall(request);
        calls.put(info.getTaskKey(), call);
        try (Response response = call.execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                fail(info, "HTTP " + response.code(), null);
                return;
            }
            boolean append = existing > 0 && response.code() == 206;
            long base = append ? existing : 0;
            long length = response.body().contentLength();
            long total = length >= 0 ? base + length : -1;
            try (InputStream in = response.body().byteStream();
                 FileOutputStream out = new FileOutputStream(file, append)) {
                byte[] buf = new byte[8192];
                long done = base;
                long lastReport = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    info.setProgress(done, total);
                    long now = System.currentTimeMillis();
                    if (now - lastReport > 200) {
                        lastReport = now;
                        progress(info);
                    }
                }
            }
            calls.remove(info.getTaskKey());
            info.setProgress(file.length(), file.length());
            info.setState(DownloadInfo.FINISH);
            post(new Runnable() {
                @Override
                public void run() {
                    DownloadListener l = info.getListener();
                    if (l != null) {
                        l.onProgress(info);
                        l.onFinish(info);
                    }
                }
            });
        } catch (IOException e) {
            calls.remove(info.getTaskKey());
            if (info.pauseRequested) {
                info.setState(DownloadInfo.PAUSE);
                progress(info);
            } else {
                fail(info, e.getMessage(), e);
            }
        }
    }

    private void progress(final DownloadInfo info) {
        post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = info.getListener();
                if (l != null) {
                    l.onProgress(info);
                }
            }
        });
    }

    private void fail(final DownloadInfo info, final String message, final Exception e) {
        calls.remove(info.getTaskKey());
        info.setState(DownloadInfo.ERROR);
        post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = info.getListener();
                if (l != null) {
                    l.onError(info, message, e);
                }
            }
        });
    }

    private void post(Runnable r) {
        main.post(r);
    }
}
