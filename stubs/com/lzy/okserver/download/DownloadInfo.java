/*
 * Stand-in for the OkServer download library (com.lzy.okserver): one download task, kept by its
 * key: where it saves to, its request, state and progress, the data the app labels it with and
 * the listener it reports to.
 */
package com.lzy.okserver.download;

import com.lzy.okgo.request.BaseRequest;
import com.lzy.okserver.listener.DownloadListener;

import java.io.Serializable;

public class DownloadInfo {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSE = 3;
    public static final int FINISH = 4;
    public static final int ERROR = 5;

    private final String taskKey;
    private String fileName;
    private String targetFolder;
    private String targetPath;
    private BaseRequest request;
    private Serializable data;
    private volatile int state = NONE;
    private volatile float progress;
    private volatile long totalLength;
    private volatile long downloadLength;
    private volatile DownloadListener listener;
    volatile boolean pauseRequested;

    DownloadInfo(String taskKey) {
        this.taskKey = taskKey;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    /** The saved file's path; "" until a download has started. */
    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public BaseRequest getRequest() {
        return request;
    }

    public void setRequest(BaseRequest request) {
        this.request = request;
    }

    public Serializable getData() {
        return data;
    }

    public void setData(Serializable data) {
        this.data = data;
    }

    public int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }

    /** From 0 to 1. */
    public float getProgress() {
        return progress;
    }

    void setProgress(long downloaded, long total) {
        downloadLength = downloaded;
        totalLength = total;
        progress = total > 0 ? Math.min(1f, downloaded / (float) total) : 0f;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** Detaches the listener; the download itself goes on. */
    public void removeListener() {
        this.listener = null;
    }
}
