/*
 * Every sender copies an optional header map into HttpHeaders, then registers a StringCallback
 * with the app's HttpClient builder. On error, each sender that has a callback reports
 * getDataFailed(0) with no detail, then runs the base onError, then closes the response through
 * onErrorClose. An exception thrown while building the request is logged and, where a callback
 * exists, also reported as getDataFailed(0). The overloads differ in whether the caller chooses
 * the tag and whether a timeout value is passed to the builder.
 */
package com.bravotix.zeroscreen.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lzy.okgo.model.HttpHeaders;
import com.bravotix.zeroscreen.callback.IDataCallBack;

import app.net.http.HttpClient;
import com.lzy.okgo.callback.StringCallback;

import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Wraps AppHolder GET and POST requests and adapts StringCallback results to IDataCallBack.
 */
public class HttpRequestUtil {
    public static final String TAG = HttpRequestUtil.class.getSimpleName();
    /**
     * Default tag given to the builder by the three-argument GET, sendTrackGetRequest and the
     * untagged POST.
     */
    public static final String ZEROSCREEN_CARD = "ZeroScreen_card";
    /**
     * 5 * 1000 = 5000; only sendGetRequest and the untagged POST pass it to the builder, while
     * sendTrackGetRequest and the tagged POST leave it out.
     */
    public static final long CONN_TIME_OUT = 5 * 1000;
    private static void OnNewsError(Response response, Exception e, Handler handler) {
        if (response != null) {
            ZLog.d(TAG + " error:", response.code() + " ,response: " + response.toString() + " ," +
                    "Exception: " + e);
        } else {
            ZLog.d(TAG + " exp:", e + "");
        }
        handlerResponse(handler, "null", 0);
    }

    private static void handlerResponse(Handler handler, String responseData, int reason) {
        if (handler != null) {
            Message message = new Message();
            message.obj = responseData;
            message.what = reason;
            handler.sendMessage(message);
        }
    }

    /**
     * Closing can throw, so the exception is caught and logged, which keeps it from propagating
     * out of onError.
     */
    private static void onErrorClose(Response response) {
        if (response != null) {
            try {
                response.close();
            } catch (Exception ignored) {
                ZLog.e(TAG + " Exp:", ignored + "");
            }
        }
    }

    public static void sendGetRequest(String url,
                                      Map<String, String> headMap,
                                      final IDataCallBack<String> callBack) {
        sendGetRequest(url, headMap, callBack, ZEROSCREEN_CARD);
    }

    public static void sendGetRequest(String url,
                                      Map<String, String> headMap,
                                      final IDataCallBack<String> callBack, String tag) {
        try {
            HttpHeaders headers = new HttpHeaders();
            // A null or empty map adds no headers. Each value loses whitespace and '*' characters,
            // so "a b*c" becomes "abc". A null value throws inside the try and ends as
            // getDataFailed(0).
            if (headMap != null && headMap.size() > 0) {
                Set<Map.Entry<String, String>> set = headMap.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    headers.put(entry.getKey(), entry.getValue()
                            .replaceAll("[\\s*\t\n\r]", ""));
                }
            }
            HttpClient.getRequest(url)
                    .C(tag)
                    .t(headers).e(CONN_TIME_OUT)
                    .g(new StringCallback() {
                        @Override
                        public void onSuccess(String t, Call call, Response response) {
                            ZLog.d(TAG, "onSuccess=" + response);
                            // The body string is passed on unchanged, and the callback is left to
                            // interpret it.
                            callBack.getDataSuccess(t);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            ZLog.d(TAG, "onError:response=" + response + "e::" + e);
                            // The callback runs before the base handler and the close, and always
                            // gets code 0, so callers cannot tell HTTP errors from network
                            // failures by this value.
                            callBack.getDataFailed(0);
                            super.onError(call, response, e);
                            onErrorClose(response);
                        }
                    });
        } catch (Exception ignored) {
            // Failures before the StringCallback is registered still reach the caller, so a caller
            // that waits on the callback is not left pending.
            ZLog.e(TAG + " Exp:", ignored + "");
            callBack.getDataFailed(0);
        }
    }

    /**
     * Fire-and-forget variant with no caller callback; success and errors are only logged.
     */
    public static void sendTrackGetRequest(String url, Map<String, String> headMap) {
        try {
            HttpHeaders headers = new HttpHeaders();
            if (headMap != null && headMap.size() > 0) {
                Set<Map.Entry<String, String>> set = headMap.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    headers.put(entry.getKey(), entry.getValue()
                            .replaceAll("[\\s*\t\n\r]", ""));
                }
            }
            HttpClient.getRequest(url)
                    .C(ZEROSCREEN_CARD)
                    .t(headers)
                    .g(new StringCallback() {
                        @Override
                        public void onSuccess(String t, Call call, Response response) {
                            ZLog.d(TAG, "sendTrackGetRequest onSuccess=" + response);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            ZLog.d(TAG, "sendTrackGetRequest onError:response=" + response + "e::" + e);
                            super.onError(call, response, e);
                            onErrorClose(response);
                        }
                    });
        } catch (Exception ignored) {
            ZLog.e(TAG + " sendTrackGetRequest Exp:", ignored + "");
        }
    }

    public static void sendPostRequest(String url,
                                       String requestData,
                                       Map<String, String> headMap,
                                       final IDataCallBack<String> callBack) {
        try {
            // An empty url returns here before any callback is invoked.
            if (TextUtils.isEmpty(url)) return;
            HttpHeaders headers = new HttpHeaders();
            if (headMap != null && headMap.size() > 0) {
                Set<Map.Entry<String, String>> set = headMap.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    headers.put(entry.getKey(), entry.getValue()
                            .replaceAll("[\\s*\t\n\r]", ""));
                }
            }
            ZLog.d(TAG + " post:", headers.toString());
            ZLog.d(TAG + " Post:", url + "\nrequest parameters= " + requestData);
            HttpClient.postRequest(url)
                    .C(ZEROSCREEN_CARD)
                    .G(requestData)
                    .e(CONN_TIME_OUT)
                    .t(headers)
                    .g(new StringCallback() {
                        @Override
                        public void onSuccess(String t, Call call, Response response) {
                            callBack.getDataSuccess(t);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            callBack.getDataFailed(0);
                            super.onError(call, response, e);
                            onErrorClose(response);
                        }
                    });
        } catch (Exception ignored) {
            ZLog.e(TAG + " Exp:", ignored + "");
            callBack.getDataFailed(0);
        }
    }

    /**
     * Same as the untagged POST, except that the caller supplies the tag and no timeout value is
     * passed; note that tag comes before callBack in the parameter list.
     */
    public static void sendPostRequest(String url,
                                       String requestData,
                                       Map<String, String> headMap,
                                       String tag,
                                       final IDataCallBack<String> callBack) {
        try {
            if (TextUtils.isEmpty(url)) return;
            HttpHeaders headers = new HttpHeaders();
            if (headMap != null && headMap.size() > 0) {
                Set<Map.Entry<String, String>> set = headMap.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    headers.put(entry.getKey(), entry.getValue()
                            .replaceAll("[\\s*\t\n\r]", ""));
                }
            }
            ZLog.d(TAG + " post:", headers.toString());
            ZLog.d(TAG + " Post:", url + "\nrequest parameters= " + requestData);
            HttpClient.postRequest(url)
                    .C(tag)
                    .G(requestData)
                    .t(headers)
                    .g(new StringCallback() {
                        @Override
                        public void onSuccess(String t, Call call, Response response) {
                            callBack.getDataSuccess(t);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            callBack.getDataFailed(0);
                            super.onError(call, response, e);
                            onErrorClose(response);
                        }
                    });
        } catch (Exception ignored) {
            ZLog.e(TAG + " Exp:", ignored + "");
            callBack.getDataFailed(0);
        }
    }
}
