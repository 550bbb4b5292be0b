/*
 * Resolves the file path of an image picked through an intent on a background thread. It hands the
 * path to a result callback on the main thread, together with a flag saying whether the file sits
 * under the app's external cache directory. It first asks UriPathUtils for the path and falls back
 * to the EnvironmentUtil file lookup when that returns nothing or throws. Context and callback are
 * held weakly, so the result is dropped if either has been collected.
 */
package com.transsion.theme.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.transsion.theme.ResultCallback;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.local.view.UriPathUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class PickImageTask extends AsyncTask<Void, Void, Object> {
    private WeakReference<ResultCallback> callbackRef;
    private Intent intent;
    private WeakReference<Context> contextRef;

    public PickImageTask(Context context, ResultCallback callback, Intent intent) {

        contextRef = new WeakReference<>(context);
        callbackRef = new WeakReference<>(callback);
        this.intent = intent;
    }


    @Nullable
    private String getFilePathFromUri(Uri uri, Context context, String externalCardPath) {
        String path = null;
        File realFile = EnvironmentUtil.getFileFromUri(uri, context, externalCardPath);
        if (realFile != null && realFile.exists()) {
            path = realFile.getPath();
        }
        return path;
    }

    @Override
    protected Object doInBackground(Void[] voids) {
        Context context = contextRef != null ? contextRef.get() : null;
        Object ret = null;
        if (context != null && intent != null) {
            Uri uri = intent.getData();
            String path = null;
            File externalCacheDir = context.getExternalCacheDir();
            String externalCardPath = externalCacheDir != null ? externalCacheDir.toString() : null;
            // Stays true only until the first lookup returns an empty path. If the fallback then
            // throws, the catch block does not retry it a second time.
            boolean isReload = true;
            try {
                path = UriPathUtils.getPath(context, uri);
                ret = path;
                if (DebugConfig.DEBUG) {
                    Log.d("LoadImageTask", "pickGalleryImage path=" + path);
                }
                if (TextUtils.isEmpty(path)) {
                    isReload = false;
                    path = getFilePathFromUri(uri, context, externalCardPath);
                    ret = path;
                }
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    Log.e("LoadImageTask", "pickGalleryImage error=" + e + " >> reload >>" + isReload);
                }
                if (isReload) {
                    path = getFilePathFromUri(uri, context, externalCardPath);
                    ret = path;
                }
            }

            // Example: with cache dir /sdcard/Android/data/x/cache and path
            // /sdcard/Android/data/x/cache/a.jpg the flag is true. An empty path or a missing
            // cache dir gives false.
            boolean isNeedRemove = !TextUtils.isEmpty(path) && !TextUtils.isEmpty(externalCardPath) && path.startsWith(externalCardPath);
            ret = new Pair(ret, isNeedRemove);
        }
        return ret;
    }

    @Override
    protected void onPostExecute(Object ret) {
        ResultCallback callback = callbackRef != null ? callbackRef.get() : null;
        // ret is null when no context or intent was available, and then the callback is skipped.
        // Otherwise it is the Pair built above, whose first value may be null.
        Pair<String, Boolean> result = (Pair<String, Boolean>) ret;
        if (callback != null && result != null) {
            callback.onResult(result.first, result.second);
        }
    }
}
