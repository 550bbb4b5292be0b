package com.transsion.theme.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Receives billing outcomes: the connection result, a state report with support and success flags
 * and an error text, result lists typed Purchase and SkuDetails, and disconnection.
 */
public interface BillingCallback {
    void onBillingResult(BillingResult result);
    void reportState(boolean billingServiceSupported, boolean success, String exception);
    void onSkuDetailsResult(BillingResult result, List<Purchase> skuDetailsList);
    void onPurchasesResult(BillingResult result, List<SkuDetails> purchaseList);
    void onDisconnected();
}
