/*
 * Runnable that writes a bitmap to filePath as a PNG, downloading and decoding it from url first
 * when no bitmap was supplied. On success it posts BitmapSaveCallback.onSaved with the path
 * through the shared MainHandler. It does blocking network and file work, so it belongs on a
 * background thread. A failed download or decode ends the run with no callback.
 */
package app.ui.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import account.sdk.lib.core.common.util.AccountUtils;
import app.net.client.MainHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BitmapSaver implements Runnable {

    public final Bitmap bitmap;
    public final String url;
    public final String filePath;
    public final BitmapSaveCallback callback;

    public BitmapSaver(Bitmap bitmap, String url, String filePath, BitmapSaveCallback callback) {
        this.bitmap = bitmap;
        this.url = url;
        this.filePath = filePath;
        this.callback = callback;
    };

    @Override
    public void run() {
        Bitmap bitmap = this.bitmap;
        // The url is fetched only when bitmap is null; a supplied bitmap skips the network
        // entirely.
        if (bitmap == null) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            Call call = client.newCall(request);
            Response response = null;
            try {
                // execute blocks until the response arrives, and Android forbids network calls
                // like this on the main thread.
                response = call.execute();
                // decodeStream returns null for data it cannot decode, which also ends the run
                // without a callback.
                bitmap = BitmapFactory.decodeStream(response.body().byteStream());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (response != null) {
                    // Closing the response releases the connection whether or not decoding
                    // succeeded.
                    response.close();
                }
            }
        }
        if (bitmap != null) {
            boolean saved;
            // Writes are serialized on the shared utils class lock
            synchronized (AccountUtils.class) {
                File file = new File(filePath);
                try {
                    FileOutputStream stream = new FileOutputStream(file);
                    // The quality value of 100 has no effect for PNG, which is lossless.
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                        stream.flush();
                        stream.close();
                    }
                    Log.d("com.palm.id.log", "saveBitmapPng " + file.getName() + " success");
                    saved = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    saved = false;
                } catch (IOException e) {
                    e.printStackTrace();
                    saved = false;
                }
            }
            if (saved) {
                // The callback is posted only after a successful write, so it runs on the
                // handler's thread rather than on the worker thread.
                MainHandler.Holder.instance.mainHandler.post(() -> {
                    if (callback != null) {
                        callback.onSaved(filePath);
                    }
                });
            }
        }
    }
}
