/*
 * Receives the results of pay requests: token, order and pay result arrive as strings, and server
 * time as a long.
 */
package com.transsion.theme.local.pay;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PaymentCallback {
    void onSkuDetailsLoaded(List<Purchase> details);

    void onTimeLoaded(long time);

    void onOrderLoaded(String order);

    void onPayResultLoaded(String result);

    void onTokenLoaded(String token, String themeId);
}
