/*
 * Common contract for the local and remote animation sources, with callbacks that deliver a URI, a
 * file or a failure reason.
 */
package com.transsion.xlauncher.clean.remote;

import android.net.Uri;

import java.io.File;

public interface CleanSource {

    interface UriCallback {
        void onUriReady(Uri uri);
        void onFailed(String reason);
    }

    interface FileCallback {
        void onFileReady(File file);
        void onFailed(String reason);
    }

    void fetchFile(String remoteUrl, String remoteMd5, FileCallback callback);
    void clear();
}
