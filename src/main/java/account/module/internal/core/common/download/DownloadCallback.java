package account.module.internal.core.common.download;

/**
 * Told where a download was saved, or null when it failed.
 */
public interface DownloadCallback {
    void onComplete(String path);
}
