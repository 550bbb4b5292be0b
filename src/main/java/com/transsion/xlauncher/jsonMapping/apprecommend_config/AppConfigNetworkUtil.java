/*
 * Sends a configuration POST request and passes its outcome to a Handler as a message.
 * sendConfigPostRequest copies the caller's map into HttpParams and builds the request through
 * HttpClient. It then hands over a StringCallback: onSuccess forwards the body, and onError
 * forwards the text "null". An exception while building the request also forwards "null". All
 * three paths send what = 2 with a Bundle holding the response text and the scene, so the receiver
 * can tell success from failure only by the content.
 */
package com.transsion.xlauncher.jsonMapping.apprecommend_config;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import app.net.http.HttpClient;
import com.lzy.okgo.callback.StringCallback;

/**
 * 发送配置请求，并把结果发送给Handler
 */

public class AppConfigNetworkUtil {

    /**
     * Does nothing when the handler is null. Otherwise the Bundle goes in message.obj, not
     * setData, so receivers must cast obj to Bundle.
     */
    private static void sendResultMessage(Handler mHandler, String result, int type, String scene) {
        if (null != mHandler) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("response", result);
            bundle.putString("scene", scene);
            message.obj = bundle;
            message.what = type;
            mHandler.sendMessage(message);
        }
    }

    /**
     * A failure while closing is logged and swallowed, so the error callback does not throw from
     * this step.
     */
    private static void closeResponse(Response response) {
        if (null != response) {
            try {
                response.close();
            } catch (Exception e) {
                AppCacheHelper.logE("HotAppHelper AppRequestConfigNetWorkUtil sendConfigRequest  response.close() Exception--" + e);
            }
        }
    }

    public static void sendConfigPostRequest(Context mContext, String urlStr, HashMap<String, String> parems, final Handler mHandler, final String scene) {
        try {
            AppCacheHelper.logD("HotAppHelper AppRequestConfigNetWorkUtil sendConfigPostRequest urlStr: " + urlStr + " ,params: " + parems.toString() + " ,scene: " + scene);
            HttpParams mParems = new HttpParams();
            // An empty map adds no params; each key is copied with its value.
            if (parems != null && parems.size() > 0) {
                Set<String> keys = parems.keySet();
                for (String key : keys) {
                    mParems.put(key, parems.get(key));
                }
            }
            BaseRequest request = HttpClient.postRequest(urlStr);
            request.C("ZeroScreen");
            // If the built request is not a PostRequest, the ClassCastException reaches the catch
            // below and the handler receives "null".
            PostRequest postRequest = (PostRequest) request;
            postRequest.v(mParems);
            postRequest.g(new StringCallback() {
                @Override
                public void onSuccess(String body, Call call, Response response) {
                    AppCacheHelper.logD("HotAppHelper AppRequestConfigNetWorkUtil sendConfigPostRequest 配置请求成功 : " + body);
                    sendResultMessage(mHandler, body, 2, scene);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    if (null != response) {
                        AppCacheHelper.logD("HotAppHelper AppRequestConfigNetWorkUtil  sendConfigPostRequest 配置请求失败 code: " + response.code() + " ,response: " + response.toString() + " ,Exception: " + e);
                    } else {
                        AppCacheHelper.logD("HotAppHelper AppRequestConfigNetWorkUtil  sendConfigPostRequest 配置请求失败 Exception: " + e);
                    }
                    // Failure is sent as the four-letter text "null", not a null reference, so a
                    // receiver must treat that text as a failure.
                    sendResultMessage(mHandler, "null", 2, scene);
                    super.onError(call, response, e);
                    closeResponse(response);
                }
            });
        } catch (Exception e) {
            // An exception while building the request is reported exactly like a network error,
            // with what = 2 and the text "null".
            sendResultMessage(mHandler, "null", 2, scene);
            AppCacheHelper.logE("HotAppHelper AppRequestConfigNetWorkUtil sendConfigPostRequest Exception--" + e);
        }
    }

}
