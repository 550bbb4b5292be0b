/*
 * Builds and starts the pay-related HTTP requests: order creation, payment check, purchase list,
 * trial list, trial history upload, order status update and server time. Most methods read the
 * account's login token when called, build a request on a path from HttpUtils or the base URL, and
 * pass it a callback that stores the call's arguments. On a 401 with needRetry set, that callback
 * calls requestAgain, and its retry Runnable calls the same method again with needRetry false, so
 * each call is retried at most once. cancelRequests cancels by four of the HttpUtils path strings.
 */
package com.transsion.theme.pay;

import android.text.TextUtils;
import android.util.Log;

import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.theme.network.DataParseListener;
import com.transsion.xaccounter.AccountProvider;

import okhttp3.Call;
import okhttp3.Response;

public class PayRequestManager {


    /**
     * The listener may be null, and every callback checks it. With needRetry true, a 401 leads to
     * exactly one more call of this method with needRetry false.
     */
    public static void getPayOrder(final String userId, final String userName, final int resourceId, final String resourceType,
                                   final float price, final String currency, final DataParseListener listener,
                                   final boolean needRetry) {
        if(DebugConfig.debugLogEnabled){
            Log.d("PayRequestManager", "getPayOrder userId = " + userId);
        }
        // The token is read on each call rather than stored, so the retried call reads it again
        // for its second attempt.
        String token = AccountProvider.getAccount().getAuthLoginToken();
        // cancelRequests cancels by getOrderGeneratePath(), the same string passed to C here; keep
        // the two in step. The price goes out as String.valueOf(price), so for example 9.5f
        // becomes "9.5".
        com.lzy.okgo.request.PostRequest request= new com.lzy.okgo.request.PostRequest(HttpUtils.getOrderGeneratePath())
                .C(HttpUtils.getOrderGeneratePath())
                .y("userId", userId)
                .y("userName", userName)
                .w("resourceId", resourceId)
                .y("resourceType", resourceType)
                .y("price", String.valueOf(price))
                .y("currency", currency)
                .t("Authorization", token)
                .t("App-Id", AccountProvider.getAccount().getAppId())
                .t("Account-Type", "PalmId");
        // The callback stores every argument so that PayOrderRetry can repeat this exact call.
        request.g(new PayOrderCallback(listener, needRetry,  userId,  userName,  resourceId,  resourceType,
                price, currency));
    }


    /**
     * userId is a long here and is sent as its decimal string, for example 42 becomes "42";
     * PayResultCallback reports -1 on failure.
     */
    public static void getPayResult(final long userId, final int resourceId, final String resourceType,
                                    final DataParseListener listener,
                                    final boolean needRetry) {
        if(DebugConfig.debugLogEnabled){
            Log.d("PayRequestManager", "getPayResult userId = " + userId + " >> resourceId =" + resourceId);
        }
        String token = AccountProvider.getAccount().getAuthLoginToken();
        // cancelRequests cancels by getPaymentCheckPath(), the string also passed to C here.
        com.lzy.okgo.request.PostRequest request = new com.lzy.okgo.request.PostRequest(HttpUtils.getPaymentCheckPath())
                .C(HttpUtils.getPaymentCheckPath())
                .y("userId", String.valueOf(userId))
                .w("resourceId", resourceId)
                .y("resourceType", resourceType)
                .t("Authorization", token)
                .t("App-Id", AccountProvider.getAccount().getAppId())
                .t("Account-Type", "PalmId");
        request.g(new PayResultCallback(listener, needRetry, userId, resourceId, resourceType));
    }

    /**
     * No token is read for this request, and its URL is the base URL plus a fixed suffix that
     * cancelRequests does not name.
     */
    public static void getServerTime(final DataParseListener listener,
                                     final boolean needRetry) {
        String url = HttpUtils.getBaseUrl() + "/apk/userHty/systemTime";

        com.lzy.okgo.request.GetRequest request = new com.lzy.okgo.request.GetRequest(url).C(HttpUtils.getBaseUrl()+"/apk/userHty/systemTime");
        // This anonymous callback follows the same pattern as the named callbacks, but it keeps
        // its state in the captured final parameters instead of fields.
        request.g(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(String o, Call call, Response response) {
                String json = (String) o;
                if(DebugConfig.debugLogEnabled) {
                    Log.d("PayRequestManager", "getServerTime json = " + json);
                }
                if (listener != null) {
                    listener.onError(json);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (response != null && response.code() == 401 && needRetry) {
                    // The Runnable captures listener and calls getServerTime with false, so a
                    // second 401 reports -1 instead of looping.
                    AccountProvider.getAccount().requestAgain(new Runnable() {
                        @Override
                        public void run() {
                            getServerTime(listener, false);
                        }
                    });
                } else {
                    if (listener != null) {
                        listener.onCountParsed(-1);
                    }
                }
                // Closes the response on both branches, including when a retry was queued.
                HttpUtils.closeResponse(response);
            }
        });

    }

    /**
     * Takes the retry flag from the account's needRetry(), read at the moment of the call.
     */
    public static void getUserBuyList(final long userId, final String resourceType,
                                      final DataParseListener listener) {
        getUserBuyList(userId, resourceType, listener, AccountProvider.getAccount().needRetry());
    }

    public static void getUserBuyList(final long userId, final String resourceType,
                                      final DataParseListener listener,
                                      final boolean needRetry) {
        if(DebugConfig.debugLogEnabled) {
            Log.d("PayRequestManager", "getUserBuyList userId = " + userId);
        }
        String token = AccountProvider.getAccount().getAuthLoginToken();
        // Asks for page 1 with a page size of 10000; cancelRequests cancels by
        // getPaymentRecordPath().
        com.lzy.okgo.request.PostRequest request = new com.lzy.okgo.request.PostRequest(HttpUtils.getPaymentRecordPath())
                .C(HttpUtils.getPaymentRecordPath())
                .y("userId", String.valueOf(userId))
                .y("resourceType", resourceType)
                .w("pageNum", 1)
                .w("pageSize", 10000)
                .t("Authorization", token)
                .t("App-Id", AccountProvider.getAccount().getAppId())
                .t("Account-Type", "PalmId");
        // UserBuyListCallback caches the body for the current account and then passes it on.
        request.g(new UserBuyListCallback(listener, needRetry, userId, resourceType));
    }

    public static void getUserTrialList(final long userId,
                                        final DataParseListener listener,
                                        final boolean needRetry) {
        if(DebugConfig.debugLogEnabled) {
            Log.d("PayRequestManager", "getUserTrialList userId = " + userId);
        }
        String token = AccountProvider.getAccount().getAuthLoginToken();
        // Unlike the other account requests this is a GetRequest; cancelRequests cancels by
        // getTrialHistoryPath().
        com.lzy.okgo.request.GetRequest request = new com.lzy.okgo.request.GetRequest(HttpUtils.getTrialHistoryPath())
                .C(HttpUtils.getTrialHistoryPath())
                .y("userId", String.valueOf(userId))
                .t("Authorization", token)
                .t("App-Id", AccountProvider.getAccount().getAppId())
                .t("Account-Type", "PalmId");
        // On success UserTrialListCallback stores the body under the same preference key that
        // TrialHistoryCallback writes.
        request.g(new UserTrialListCallback(listener, needRetry, userId));
    }


    /**
     * Passes only these four path strings to cancelTag; the strings built in getServerTime,
     * updatePayOrder and putTrialHistory are not among them.
     */
    public static void cancelRequests() {
        app.net.http.HttpClient.getInstance().cancelTag(HttpUtils.getPaymentCheckPath());
        app.net.http.HttpClient.getInstance().cancelTag(HttpUtils.getOrderGeneratePath());
        app.net.http.HttpClient.getInstance().cancelTag(HttpUtils.getPaymentRecordPath());
        app.net.http.HttpClient.getInstance().cancelTag(HttpUtils.getTrialHistoryPath());
    }

    /**
     * Returns early when orderNo is null or empty, and the listener is then never called, so a
     * caller waiting on it gets no callback.
     */
    public static void updatePayOrder(final String orderNo,final int status, final DataParseListener listener,
                                  final boolean needRetry) {
        if(DebugConfig.debugLogEnabled){
            Log.d("PayRequestManager", "updatePayOrder orderNo = " + orderNo);
        }
        // TextUtils.isEmpty is true for both null and "", so neither case builds a request.
        if (TextUtils.isEmpty(orderNo)) {
            return;
        }
        String url = HttpUtils.getBaseUrl() + "/apk/payment/update";
        // Unlike the other requests, no token, App-Id or Account-Type pairs are added here.
        com.lzy.okgo.request.PostRequest request = new com.lzy.okgo.request.PostRequest(url)
                .C(HttpUtils.getBaseUrl()+"/apk/payment/update")
                .y("orderNo", orderNo)
                .w("status", status);
        request.g(new UpdatePayOrderCallback(listener, needRetry, orderNo, status));
    }

    /**
     * Takes no listener; the only visible effect of a success is the preference write in
     * TrialHistoryCallback.
     */
    public static void putTrialHistory(final long userId, final int resId, final boolean needRetry) {
        if(DebugConfig.debugLogEnabled) {
            Log.d("PayRequestManager", "getUserTrialList userId = " + userId);
        }
        String token = AccountProvider.getAccount().getAuthLoginToken();

        String url = HttpUtils.getBaseUrl() + "/apk/userHty/putTrialHistory";
        com.lzy.okgo.request.PostRequest request = new com.lzy.okgo.request.PostRequest(url)
                .C(HttpUtils.getBaseUrl()+"/apk/userHty/putTrialHistory")
                .y("userId", String.valueOf(userId))
                .w("resId", resId)
                .t("Authorization", token)
                .t("App-Id", AccountProvider.getAccount().getAppId())
                .t("Account-Type", "PalmId");
        // TrialHistoryCallback keeps userId and resId so TrialHistoryRetry can resend them once.
        request.g(new TrialHistoryCallback(needRetry, userId, resId));
    }

}
