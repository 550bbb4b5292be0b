package push.gateway.http.request;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Builds a GET request of the push SDK, sent with okhttp; the answer's body comes to the callback
 * on the network thread.
 */
public class HttpRequestBuilder {

    public interface Callback {
        void onSuccess(byte[] body);

        void onFailure(Exception e);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private String url;
    private boolean secure;
    private boolean debug;
    private int connectTimeout = 10_000;
    private int readTimeout = 10_000;

    public HttpRequestBuilder(Context context) {
        this.context = context;
    }

    public HttpRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequestBuilder setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    public HttpRequestBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public HttpRequestBuilder setConnectTimeout(int millis) {
        this.connectTimeout = millis;
        return this;
    }

    public HttpRequestBuilder setReadTimeout(int millis) {
        this.readTimeout = millis;
        return this;
    }

    public Request build() {
        return new Request();
    }

    public class Request {

        public void execute(final Callback callback) {
            if (url == null) {
                callback.onFailure(new IOException("url not allowed: " + url));
                return;
            }
            OkHttpClient client = CLIENT.newBuilder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS).build();
            client.newCall(new okhttp3.Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (ResponseBody body = response.body()) {
                        if (!response.isSuccessful() || body == null) {
                            callback.onFailure(new IOException("HTTP " + response.code()));
                        } else {
                            callback.onSuccess(body.bytes());
                        }
                    } catch (IOException e) {
                        callback.onFailure(e);
                    }
                }
            });
        }
    }
}
