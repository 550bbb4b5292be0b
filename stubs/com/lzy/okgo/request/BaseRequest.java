/*
 * Stand-in for the OkGo 2 HTTP library (com.lzy.okgo, not served): the base of all requests. The
 * builder methods keep the short names the app calls them by; the request itself is sent through
 * okhttp with the client of app.net.http.HttpClient.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.net.http.HttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The url sent; a GET or HEAD rebuilds it from b_3 and the url parameters. */
    protected String a;
    /** The url as given. */
    protected String b_3;
    /** The tag, which cancelTag matches. */
    protected Object c;
    protected HttpParams k = new HttpParams();
    protected HttpHeaders l = new HttpHeaders();
    private long readTimeOut;
    private long writeTimeOut;
    private long connectTimeout;

    public BaseRequest(String url) {
        this.a = url;
        this.b_3 = url;
        HttpClient client = HttpClient.getInstance();
        if (client.getAppName() != null) {
            l.put("User-Agent", client.getAppName());
        }
    }

    /** The body to send, or null for a request without one. */
    public abstract RequestBody j();

    /** The okhttp request for the body. */
    public abstract Request i(RequestBody requestBody);

    public R tag(Object tag) {
        this.c = tag;
        return (R) this;
    }

    public R C(Object tag) {
        return tag(tag);
    }

    public R params(String key, String value) {
        k.put(key, value);
        return (R) this;
    }

    public R params(HttpParams params) {
        k.put(params);
        return (R) this;
    }

    public R y(String key, String value) {
        return params(key, value);
    }

    public R w(String key, int value) {
        k.put(key, value);
        return (R) this;
    }

    public R u(HttpParams params) {
        return params(params);
    }

    public R u(String key, String value) {
        return params(key, value);
    }

    public R v(HttpParams params) {
        return params(params);
    }

    public R headers(HttpHeaders headers) {
        l.put(headers);
        return (R) this;
    }

    public R headers(String key, String value) {
        l.put(key, value);
        return (R) this;
    }

    public R s(HttpHeaders headers) {
        return headers(headers);
    }

    public R t(HttpHeaders headers) {
        return headers(headers);
    }

    public R t(String key, String value) {
        return headers(key, value);
    }

    /** Read timeout in milliseconds. */
    public R e(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return (R) this;
    }

    /** Write timeout in milliseconds. */
    public R E(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return (R) this;
    }

    /** Connect timeout in milliseconds. */
    public R z(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return (R) this;
    }

    public String getBaseUrl() {
        return b_3;
    }

    public String k() {
        return getBaseUrl();
    }

    public String getUrl() {
        return a;
    }

    public String r() {
        return getUrl();
    }

    public void execute(AbsCallback callback) {
        g(callback);
    }

    /**
     * Sends the request. convertSuccess runs on the network thread, onSuccess and onError on the
     * main thread; a failed connection is tried again up to the client's retry count. A null
     * callback sends and ignores the answer.
     */
    public void g(final AbsCallback callback) {
        final HttpClient httpClient = HttpClient.getInstance();
        Request request = i(j());
        OkHttpClient client = httpClient.getOkHttpClient();
        if (readTimeOut > 0 || writeTimeOut > 0 || connectTimeout > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            if (connectTimeout > 0) builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        client.newCall(request).enqueue(new Callback() {
            private int retried;

            @Override
            public void onFailure(final Call call, final IOException e) {
                if (!call.isCanceled() && retried < httpClient.getRetryCount()) {
                    retried++;
                    call.clone().enqueue(this);
                    return;
                }
                deliverError(callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (callback == null) {
                    response.close();
                    return;
                }
                if (!response.isSuccessful()) {
                    deliverError(callback, call, response, new IllegalStateException("HTTP " + response.code()));
                    return;
                }
                try {
                    final Object data = callback.convertSuccess(response);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data, call, response);
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, call, response, e);
                }
            }
        });
    }

    private static void deliverError(final AbsCallback callback, final Call call, final Response response, final Exception e) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
            }
        });
    }
}
