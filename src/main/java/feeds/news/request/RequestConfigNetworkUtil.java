/*
 * Sends the config service's GET and POST requests and passes each outcome to a caller's Handler
 * as a Message. GET results use what 1 and POST results use what 2. The entrance and body are
 * stored under the bundle keys that NewsConfigManager's handler reads. Failures, whether reported
 * by the callback or thrown while building the request, still produce a message with the text
 * "null", so the handler hears about failed attempts too.
 */
package feeds.news.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.bravotix.zeroscreen.util.Utils;

import app.net.http.HttpClient;
import com.lzy.okgo.callback.StringCallback;
import app.utils.MappingLog;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class RequestConfigNetworkUtil {

    /**
     * 请求成功后获取的数据抛出
     *
     * @param resBody Response Body
     * @param what    消息状态
     */
    private static void sendMessage(Handler handler, String resBody, int what, String entrance) {
        // A null handler drops the result without notice.
        if (handler != null) {
            // 创建一个Message对象，并把得到的数据赋值给Message
            Message msg = new Message();
            msg.what = what;
            // Bundle中存放数据
            Bundle data = new Bundle();
            data.putString("feedsEntrance_key", entrance);
            data.putString("response_key", resBody);
            msg.setData(data);
            // The message is processed later on the handler's own looper, not inside this
            // callback.
            handler.sendMessage(msg);
        }
    }

    private static void closeResponse(Response response) {
        if (response != null) {
            try {
                response.close();
            } catch (Exception e) {
                MappingLog.logError("RequestConfigNetWorkUtil sendConfigRequest " +
                        " response.close() Exception--" + e);
            }
        }
    }

    /**
     * Request url Get
     *
     * @param url urlStr
     */
    public static void sendGetRequest(String url, String entrance, Handler handler) {
        try {
            // The log shows gaid appended to url, but the actual value is added as a separate
            // parameter below.
            MappingLog.logInfo("RequestConfigNetWorkUtil sendConfigGetRequest urlStr: " +
                    url + "gaid=" + Utils.getGAID());
            BaseRequest request = HttpClient.get(url);
            request.C("ZeroScreen");
            GetRequest getRequest = (GetRequest) request;

            getRequest.y("gaid", Utils.getGAID());
            getRequest.g(new StringCallback() {
                        @Override
                        public void onSuccess(String body, Call call, Response response) {
                            MappingLog.logInfo("RequestConfigNetWorkUtil sendConfigGetRequest " +
                                    "配置时间间隔请求成功 : " + body);
                            // Success passes the raw body with what 1, which NewsConfigManager
                            // routes to its interval parser.
                            sendMessage(handler, body, 1, entrance);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // 对于onError,response有可能为null
                            if (response != null) {
                                MappingLog.logInfo("RequestConfigNetWorkUtil " +
                                        " sendConfigGetRequest 配置时间间隔请求失败 code: "
                                        + response.code() + " ,response: " + response.toString()
                                        + " ,Exception: " + e);
                            } else {
                                MappingLog.logInfo("RequestConfigNetWorkUtil " +
                                        " sendConfigGetRequest 配置时间间隔请求失败 Exception: " + e);
                            }
                            // 请求出现错误将会返回这个
                            sendMessage(handler, "null", 1, entrance);
                            // The handler is notified before the base callback and the response
                            // close run, so a throw in either cannot suppress the message.
                            super.onError(call, response, e);
                            closeResponse(response);
                        }
                    });
        } catch (Exception e) {
            // A throw while building the request still sends "null" with what 1, so the caller's
            // handler is notified.
            sendMessage(handler, "null", 1, entrance);
            MappingLog.logError("RequestConfigNetWorkUtil sendConfigGetRequest Exception--" + e);
        }
    }

    /**
     * Request url Post
     *
     * @param ctx      context
     * @param url      urlStr
     * @param paramMap request Parms
     */
    public static void sendPostRequest(Context ctx, String url, HashMap<String, String> paramMap,
                                       String entrance, Handler handler) {
        try {
            // paramMap.toString() runs before the null check below, so a null map throws here and
            // ends in the catch, which sends "null" with what 2.
            MappingLog.logInfo("RequestConfigNetWorkUtil sendConfigPostRequest " +
                    "urlStr: " + url + " ,params: " + paramMap.toString());
            HttpParams params = new HttpParams();
            // Copies each entry into the library's parameter set; an empty map leaves the set
            // empty.
            if (paramMap != null && paramMap.size() > 0) {
                for (String key : paramMap.keySet()) {
                    params.put(key, paramMap.get(key));
                }
            }

            BaseRequest request = HttpClient.post(url);
            request.C("ZeroScreen");
            PostRequest postRequest = (PostRequest) request;
            postRequest.v(params);
            postRequest.g(new StringCallback() {
                        @Override
                        public void onSuccess(String body, Call call, Response response) {
                            MappingLog.logInfo("RequestConfigNetWorkUtil sendConfigPostRequest " +
                                    "配置请求成功 : " + body);
                            // Success passes the raw body with what 2, which NewsConfigManager
                            // routes to its config parser.
                            sendMessage(handler, body, 2, entrance);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // 对于onError,response有可能为null
                            if (response != null) {
                                MappingLog.logInfo("RequestConfigNetWorkUtil " +
                                        " sendConfigPostRequest 配置请求失败 code: " + response.code()
                                        + " ,response: " + response.toString() + " ,Exception: " + e);
                            } else {
                                MappingLog.logInfo("RequestConfigNetWorkUtil " +
                                        " sendConfigPostRequest 配置请求失败 Exception: " + e);
                            }
                            // 请求出现错误将会返回这个
                            sendMessage(handler, "null", 2, entrance);
                            // As with the GET, the handler already has the "null" message before
                            // cleanup runs.
                            super.onError(call, response, e);
                            closeResponse(response);
                        }
                    });
        } catch (Exception e) {
            sendMessage(handler, "null", 2, entrance);
            MappingLog.logError("RequestConfigNetWorkUtil sendConfigPostRequest Exception--" + e);
        }
    }
}
