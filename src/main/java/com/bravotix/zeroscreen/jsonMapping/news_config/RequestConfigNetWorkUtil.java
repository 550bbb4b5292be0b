/*
 * Sends the two config requests through OkGo and turns each outcome into a Message on the given
 * Handler. A GET asks for the intervals and a POST sends the news config params. Each message
 * carries GET_INTERVAL or POST_NEWSCONFIG in what, so the receiver can tell them apart. Failures,
 * whether from OkGo's error callback or from an exception while building the request, still post a
 * message whose obj is the text "null", so each send yields one reply.
 */
package com.bravotix.zeroscreen.jsonMapping.news_config;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.bravotix.zeroscreen.jsonMapping.MappingLog;
import com.bravotix.zeroscreen.util.Utils;

import java.util.HashMap;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

public class RequestConfigNetWorkUtil {

    /**
     * Used as Message.what; NewsConfigManager's handler branches on these two values.
     */
    public static final int GET_INTERVAL    = 1;
    public static final int POST_NEWSCONFIG = 2;

    /**
     * handler处理响应结果
     * @param tag    消息类型：GET_INTERVAL 或 POST_NEWSCONFIG
     */
    private static void handlerConfigResponse(Handler handler, String respObj, int tag) {
        // A null handler drops the result without notice. sendMessage queues it, so handleMessage
        // runs on the handler's own looper thread.
        if (null != handler) {
            Message msg = new Message();
            msg.obj = respObj;
            msg.what = tag;
            handler.sendMessage(msg);
        }
    }

    /**
     * 请求服务的异常或者错误中进行关闭
     */
    private static void onErrorClose(Response response) {
        // Closes the OkHttp response after an error; a failure while closing is only logged.
        if (response != null) {
            try {
                response.close();
            } catch (Exception e1) {
                MappingLog.e("RequestConfigNetWorkUtil sendConfigRequest  response.close() Exception--" + e1);
            }
        }
    }

    /**
     * Get请求发送
     */
    public static void sendConfigGetRequest(String urlStr, Handler handler) {
        try {
            MappingLog.d("RequestConfigNetWorkUtil sendConfigGetRequest urlStr: " + urlStr + "gaid=" + Utils.getGAID());
            GetRequest request = new GetRequest(urlStr);
            request.tag("ZeroScreen");
            // The advertising id is the only parameter; the interval reply needs nothing else from
            // the device.
            request.params("gaid",Utils.getGAID());

            request.execute(new StringCallback() {

                @Override
                public void onSuccess(String body, Call call, Response response) {
                    MappingLog.d("RequestConfigNetWorkUtil sendConfigGetRequest 配置时间间隔请求成功 : " + body);
                    handlerConfigResponse(handler, body, GET_INTERVAL);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    if (response != null) {
                        MappingLog.d("RequestConfigNetWorkUtil  sendConfigGetRequest 配置时间间隔请求失败 code: " + response.code() + " ,response: " + response.toString() + " ,Exception: " + e);
                    } else {
                        MappingLog.d("RequestConfigNetWorkUtil  sendConfigGetRequest 配置时间间隔请求失败 Exception: " + e);
                    }
                    // Sends the text "null" rather than a null obj, so the receiver's JSON parse
                    // fails instead of its cast or log line.
                    handlerConfigResponse(handler, "null", GET_INTERVAL);
                    super.onError(call, response, e);
                    // Runs after the message is posted and after the base error handling, so the
                    // response is no longer read.
                    onErrorClose(response);
                }

            });

        } catch (Exception e1) {
            // An exception while building or executing the request still posts a reply, so the
            // caller sees the same failure path.
            handlerConfigResponse(handler, "null", GET_INTERVAL);
            MappingLog.e("RequestConfigNetWorkUtil sendConfigGetRequest Exception--" + e1);
        }
    }

    /**
     * 请求新闻配置
     */
    public static void sendConfigPostRequest(Context context, String urlStr, HashMap<String, String> hashMap, Handler handler) {
        try {

            MappingLog.d("RequestConfigNetWorkUtil sendConfigPostRequest urlStr: " + urlStr + " ,params: " + hashMap.toString());
            HttpParams params = new HttpParams();
            // An empty map adds no params. A null map throws at toString above and ends in the
            // catch, which posts "null".
            if (hashMap.size() > 0) {
                Set<String> keys = hashMap.keySet();
                for (String key : keys) {
                    params.put(key, hashMap.get(key));
                }
            }

            PostRequest request = new PostRequest(urlStr);
            request.tag("ZeroScreen");
            request.params(params);

            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String response, Call call, Response response1) {
                    MappingLog.d("RequestConfigNetWorkUtil sendConfigPostRequest 配置请求成功 : " + response);
                    // The raw body is passed on unparsed; NewsConfigManager reads its status
                    // field.
                    handlerConfigResponse(handler, response, POST_NEWSCONFIG);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    if (response != null) {
                        MappingLog.d("RequestConfigNetWorkUtil  sendConfigPostRequest 配置请求失败 code: " + response.code() + " ,response: " + response.toString() + " ,Exception: " + e);
                    } else {
                        MappingLog.d("RequestConfigNetWorkUtil  sendConfigPostRequest 配置请求失败 Exception: " + e);
                    }
                    // Same "null" marker as the GET path; parseNewsConfig's catch turns it into a
                    // failure report.
                    handlerConfigResponse(handler, "null", POST_NEWSCONFIG);
                    super.onError(call, response, e);
                    onErrorClose(response);
                }

            });
        } catch (Exception e1) {
            // Building or sending failed before any callback, so the reply is posted here.
            handlerConfigResponse(handler, "null", POST_NEWSCONFIG);
            MappingLog.e("RequestConfigNetWorkUtil sendConfigPostRequest Exception--" + e1);
        }
    }
}
