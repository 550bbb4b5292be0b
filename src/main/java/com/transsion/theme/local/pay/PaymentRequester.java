/*
 * Relays pay server requests made through PayRequestManager back to one PaymentCallback, which is
 * held only weakly. Each query method gives PayRequestManager an anonymous DataListener. When a
 * reply arrives, that listener looks up the callback and drops the result if the callback has been
 * collected. Otherwise it forwards either the raw JSON, when the response code is 200, or an empty
 * value. The onTotal path of every listener forwards only the empty value: "" for token, order and
 * pay result, and 0 for server time.
 */
package com.transsion.theme.local.pay;

import android.content.Context;

import com.transsion.theme.json.JsonAnalysis;
import com.transsion.theme.parser.DataListener;
import com.transsion.theme.pay.PayRequestManager;

import java.lang.ref.WeakReference;

public class PaymentRequester {
    /**
     * Weak, so the requester never keeps the callback alive; once it is cleared, replies are
     * silently dropped.
     */
    private WeakReference<PaymentCallback> listenerRef;

    public PaymentRequester(PaymentCallback listener, Context context) {
        this.listenerRef = new WeakReference<>(listener);
        new WeakReference<>(context);
    }

    /**
     * Returns null when the callback was collected, and every listener checks for that before
     * forwarding.
     */
    private PaymentCallback getCallback() {
        WeakReference<PaymentCallback> currentRef = this.listenerRef;
        return currentRef != null ? currentRef.get() : null;
    }

    /**
     * The listener captures them_id and passes it back with every outcome, empty or not, so the
     * callback can tie a token to its theme.
     */
    public void queryToken(String productId, final String them_id) {
        PayRequestManager.requestToken(productId, new DataListener() {
            @Override public void onDescription(String jsonStr) {
                PaymentCallback callback = getCallback();
                if (callback != null) {
                    // Only code 200 counts as success; any other code, for example 404, forwards
                    // "" instead of the JSON.
                    int responseCode = JsonAnalysis.getResponseCode(jsonStr);
                    if (responseCode == 200) {
                        callback.onTokenLoaded(jsonStr, them_id);
                    } else {
                        callback.onTokenLoaded("", them_id);
                    }
                }
            }

            // This path forwards no payload, so the callback gets an empty token paired with the
            // theme id.
            @Override public void onTotal(int total) {
                PaymentCallback callback = getCallback();
                if (callback != null) {
                    callback.onTokenLoaded("", them_id);
                }
            }
        });
    }

    /**
     * This follows the same rule as queryToken: the full JSON is sent only on response code 200,
     * and the callback gets "" for any other code or through onTotal.
     */
    public void submitOrder(long token, String signature) {
        PayRequestManager.requestPayResult(token, signature, new DataListener() {
            @Override public void onDescription(String jsonStr) {
                PaymentCallback callback = getCallback();
                if (callback != null) {
                    int responseCode = JsonAnalysis.getResponseCode(jsonStr);
                    if (responseCode == 200) {
                        callback.onPayResultLoaded(jsonStr);
                    } else {
                        callback.onPayResultLoaded("");
                    }
                }
            }

            @Override public void onTotal(int total) {
                PaymentCallback callback = getCallback();
                if (callback != null) {
                    callback.onPayResultLoaded("");
                }
            }
        });
    }

    public void queryServerTime() {
        PayRequestManager.requestServerTime(new DataListener() {
            @Override public void onDescription(String description) {
                PaymentCallback callback = getCallback();
                if (callback != null) {
                    // The time is parsed from the description without the response-code check that
                    // the other queries make.
                    callback.onTimeLoaded(JsonAnalysis.getServerTime(description));
                }
            }

            @Override public void onTotal(int total) {
                PaymentCallback callback = getCallback();
                if (callback != null) {
                    // Reports 0 here rather than a parsed time.
                    callback.onTimeLoaded(0L);
                }
            }
        });
    }

    /**
     * This keeps the 200-or-empty rule, but unlike queryToken nothing is echoed back with the
     * order JSON.
     */
    public void queryOrder(long prd_id) {
        PayRequestManager.requestOrder(prd_id, new DataListener() {
            @Override public void onDescription(String jsonStr) {
                PaymentCallback callback = getCallback();
                if (callback != null) {
                    int responseCode = JsonAnalysis.getResponseCode(jsonStr);
                    if (responseCode == 200) {
                        callback.onOrderLoaded(jsonStr);
                    } else {
                        callback.onOrderLoaded("");
                    }
                }
            }

            @Override public void onTotal(int total) {
                PaymentCallback callback = getCallback();
                if (callback != null) {
                    callback.onOrderLoaded("");
                }
            }
        });
    }

    /**
     * No listener is passed here, so this class forwards nothing from this request to the
     * callback.
     */
    public void queryProducts() {
        PayRequestManager.requestProducts();
    }
}
