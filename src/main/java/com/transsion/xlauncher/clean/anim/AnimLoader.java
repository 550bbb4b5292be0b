/*
 * Contract for fetching an animation file by url and md5, with callbacks that report either a
 * loaded File or Uri, or a failure reason.
 */
package com.transsion.xlauncher.clean.anim;

import android.net.Uri;

import java.io.File;

public interface AnimLoader {

    void loadAnim(String url, String md5, FileCallback callback);

    void clear();

    interface FileCallback {

        void onFileLoaded(File file);

        void onFailed(String reason);
    }

    interface UriCallback {
        void onUriLoaded(Uri uri);

        void onFailed(String reason);
    }

}
