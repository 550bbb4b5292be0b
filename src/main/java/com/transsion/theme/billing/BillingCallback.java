package com.transsion.theme.billing;

import com.android.billingclient.api.g_2;
import com.android.billingclient.api.k_2;
import com.android.billingclient.api.n;

import java.util.List;

/**
 * Receives billing results; reportState gives service support, success and any exception text in a
 * single call.
 */
public interface BillingCallback {
    void onBillingResult(g_2 result);
    void reportState(boolean billingServiceSupported, boolean success, String exception);
    void onSkuDetailsResult(g_2 result, List<k_2> skuDetailsList);
    void onPurchasesResult(g_2 result, List<n> purchaseList);
    void onDisconnected();
}
