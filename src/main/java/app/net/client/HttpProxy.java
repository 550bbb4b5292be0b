/*
 * Builds and sends JSON POST requests with the shared OkHttp client from HttpClientProvider, and
 * has a helper that appends query parameters to a URL. postSync blocks and returns the Response,
 * so it cannot run on Android's main thread. postAsync enqueues the call with the given callback.
 * Errors while building or sending are logged. postSync then returns null, and postAsync reports
 * network-unavailable when the callback is an ApiCallback.
 */
package app.net.client;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.HttpClientProvider;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpProxy {
    public final static MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    public final String appendQuery(String url, HashMap<String, String> params) {
        if (params == null || params.size() <= 0) {
            return url;
        }
        StringBuilder result = new StringBuilder(url);
        result.append("?");
        for (String key : params.keySet()) {
            result.append(key);
            result.append("=");
            result.append(params.get(key));
            result.append("&");
        }
        return result.toString().substring(0, result.length() - 1);
    }

    /**
     * Serializes request with Gson as the JSON body and executes the call on the current thread.
     * The context parameter is not used.
     */
    public Response postSync(Context context, String url, Object request) {
        try {
            Request.Builder builder = new Request.Builder().url(url);
            Gson gson = new Gson();
            String param = gson.toJson(request);
            builder.post(RequestBody.create(JSON_TYPE, param));
            Request okHttpRequest = builder.build();
            OkHttpClient client = HttpClientProvider.provideOkHttpClient();
            Call call = client.newCall(okHttpRequest);
            return call.execute();
        } catch (Exception e) {
            Log.e("NetWorkProxy", Log.getStackTraceString(e));
        }
        return null;
    }

    public void postAsync(Context context, String url, Object request, Callback callback) {
        try {
            Request.Builder builder = new Request.Builder().url(url);
            // A null request sends an empty body instead of the JSON text null.
            String result = "";
            if (request != null) {
                Gson gson = new Gson();
                result = gson.toJson(request);
            }
            builder.post(RequestBody.create(JSON_TYPE, result));
            Request okHttpRequest = builder.build();
            OkHttpClient client = HttpClientProvider.provideOkHttpClient();
            Call call = client.newCall(okHttpRequest);
            call.enqueue(callback);
        } catch (Exception e) {
            if (callback instanceof ApiCallback) {
                ApiCallback apiCallback = (ApiCallback) callback;
                BaseData data = new BaseData();
                data.code = 1;
                data.message = context.getString(R.string.xn_net_unavailable);
                apiCallback.notifyFailure(data);
            }
            Log.e("NetWorkProxy", Log.getStackTraceString(e));
        }
    }
}
