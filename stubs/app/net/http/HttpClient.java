/*
 * Stand-in for the OkGo 2 HTTP library (not served): the entry point that the app names
 * app.net.http.HttpClient. It holds one okhttp client for all requests (com.lzy.okgo.request).
 */
package app.net.http;

import android.content.Context;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class HttpClient {

    /** Least milliseconds between two progress reports. */
    public static final long REFRESH_TIME = 300;
    private static final long DEFAULT_TIMEOUT = 60_000L;

    private static Context context;

    private final OkHttpClient.Builder okHttpClientBuilder;
    private OkHttpClient okHttpClient;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1;
    private int retryCount = 3;
    private String appName;

    private static class Holder {
        private static final HttpClient INSTANCE = new HttpClient();
    }

    private HttpClient() {
        okHttpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
    }

    public static void init(Context app) {
        context = app;
    }

    public static HttpClient getInstance() {
        return Holder.INSTANCE;
    }

    public static Context getContext() {
        return context;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static GetRequest getRequest(String url) {
        return get(url);
    }

    public static GetRequest createRequest(String url) {
        return get(url);
    }

    public static PostRequest postRequest(String url) {
        return post(url);
    }

    public static HttpClient getOkGo() {
        return getInstance();
    }

    public OkHttpClient.Builder getOkHttpBuilder() {
        return okHttpClientBuilder;
    }

    /** Settings take effect at the next apply(). */
    public OkHttpClient.Builder getClientBuilder() {
        return getOkHttpBuilder();
    }

    public HttpClient setConnectTimeout(long millis) {
        okHttpClientBuilder.connectTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public HttpClient setReadTimeout(long millis) {
        okHttpClientBuilder.readTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public HttpClient setWriteTimeout(long millis) {
        okHttpClientBuilder.writeTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public HttpClient setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public HttpClient setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    /** How many times a request whose connection failed is sent again. */
    public HttpClient setRetryCount(int retryCount) {
        this.retryCount = Math.max(0, retryCount);
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** Sent as the User-Agent of later requests. */
    public HttpClient setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public String getAppName() {
        return appName;
    }

    public HttpClient setCookieStore(final CookieStore cookieStore) {
        okHttpClientBuilder.cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                cookieStore.saveCookies(url, cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                return cookieStore.loadCookies(url);
            }
        });
        return this;
    }

    /** Trusts only the given X.509 certificates for https. */
    public HttpClient setCertificates(InputStream... certificates) {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            int index = 0;
            for (InputStream in : certificates) {
                Certificate certificate = factory.generateCertificate(in);
                keyStore.setCertificateEntry(Integer.toString(index++), certificate);
                in.close();
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
            okHttpClientBuilder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);
        } catch (Exception e) {
            throw new IllegalArgumentException("bad certificate", e);
        }
        return this;
    }

    /** Builds the client from the settings made so far. */
    public synchronized HttpClient apply() {
        okHttpClient = okHttpClientBuilder.build();
        return this;
    }

    public HttpClient applySettings() {
        return apply();
    }

    public HttpClient applyClient() {
        return apply();
    }

    public HttpClient start() {
        return apply();
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            apply();
        }
        return okHttpClient;
    }

    /** Cancels the queued and running requests whose tag equals the given one. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        OkHttpClient client = getOkHttpClient();
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public void cancelByTag(Object tag) {
        cancelTag(tag);
    }

    public void cancelRequest(Object tag) {
        cancelTag(tag);
    }

    public void cancel(Object tag) {
        cancelTag(tag);
    }

    /** Sends a GET to the url and ignores the answer. */
    public void report(String url) {
        get(url).g(null);
    }
}
