/*
 * Base class for download callbacks on okserver DownloadInfo objects. Subclasses must implement
 * onStart, onFinish and onError, while onAdd and onRemove do nothing unless overridden.
 */
package app.download.listener;

public abstract class DownloadTaskListener {

    public void onAdd(com.lzy.okserver.download.DownloadInfo task) {

    }

    public abstract void onStart(com.lzy.okserver.download.DownloadInfo task);

    public abstract void onFinish(com.lzy.okserver.download.DownloadInfo task);

    public abstract void onError(com.lzy.okserver.download.DownloadInfo task, String stateMessage, Exception e);

    public void onRemove(com.lzy.okserver.download.DownloadInfo task) {

    }
}
