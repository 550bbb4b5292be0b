package com.transsion.theme.mvp.presenter;

/**
 * What a resource detail screen asks of its presenter: the resource's download (start, pause,
 * resume, restart, cancel) and reading or unpacking the downloaded file.
 */
public interface ThemeApi {
    void pauseDownload(int taskId, String url);

    void extractResource(String packagePath);

    void release();

    void downloadResource(int taskId, String url, String md5);

    void cancelDownload(int taskId, String url);

    void readFile(String path, String param);

    void resumeDownload(int taskId, String md5);

    void restartDownload(int taskId, String url, String md5);

    void setTaskId(int taskId);

    void setResourceName(String name);
}
