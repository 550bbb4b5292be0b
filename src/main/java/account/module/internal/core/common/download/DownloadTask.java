package account.module.internal.core.common.download;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Saves the file at url to path on the thread that runs it, then tells the callback (the path,
 * or null when the download failed).
 */
public class DownloadTask implements Runnable {

    public final OkHttpClient client;
    public final String url;
    public final String path;
    public final DownloadCallback callback;

    /** A null client downloads with a new default one. */
    public DownloadTask(OkHttpClient client, String url, String path, DownloadCallback callback) {
        this.client = client;
        this.url = url;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        String result = null;
        OkHttpClient httpClient = client != null ? client : new OkHttpClient();
        try (Response response = httpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                File file = new File(path);
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                result = file.getAbsolutePath();
            }
        } catch (Exception e) {
            Log.d("com.palm.id.log", "download failed: " + e);
        }
        if (callback != null) {
            callback.onComplete(result);
        }
    }
}
