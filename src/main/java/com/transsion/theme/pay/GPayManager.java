/*
 * Wraps a Play Billing client for in-app products and forwards its four listener events (setup
 * finished, disconnect, product details, purchase updates) to a BillingCallback that is held only
 * weakly. startConnection begins the connection. queryProduct and launchBillingFlow also call it
 * when billingClient.c() is false, instead of doing their own work, so the caller has to retry
 * after onBillingResult. Purchases are looked up by product id in the client's "inapp" list,
 * reported through reportState, and acknowledged when g() is false. After endConnection the
 * callback is dropped, and all later events are ignored.
 */
package com.transsion.theme.pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.local.pay.PaymentCallback;
import com.transsion.theme.billing.BillingCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GPayManager implements BillingClientStateListener, PurchasesUpdatedListener, SkuDetailsResponseListener {

    private BillingClient billingClient;
    /**
     * A weak reference, so an Activity-backed callback can still be collected. endConnection sets
     * it to null, and getCallback guards against that.
     */
    private WeakReference<BillingCallback> callbackRef;

    public GPayManager(Context context, BillingCallback cb) {
        // The application context is passed so the client never keeps a short-lived Activity
        // context alive.
        BillingClient.Builder builder = BillingClient.newBuilder(context.getApplicationContext());
        // Registering this instance routes purchase updates into onPurchasesUpdated.
        builder.setListener(this);
        builder.b();
        billingClient = builder.a();

        callbackRef = new WeakReference<>(cb);
    }

    /**
     * Returns null both after endConnection and after the callback has been garbage collected,
     * which is why every caller null-checks the result.
     */
    private BillingCallback getCallback() {
        return callbackRef != null ? callbackRef.get() : null;
    }

    /**
     * Scans the "inapp" purchase list for the first entry whose f() equals productId. Returns null
     * when the result or list is missing, the list is empty, or nothing matches.
     */
    private Purchase findInAppDetails(String productId) {
        Purchase.PurchasesResult result = billingClient.f("inapp");
        if (result != null) {
            List<Purchase> inAppList = result.a();
            if (inAppList != null && !inAppList.isEmpty()) {
                for (Purchase detail : inAppList) {
                    if (detail.f().equals(productId)) {
                        return detail;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The client is ended only when c() is true. The callback is cleared in every case, so events
     * that arrive later reach nobody.
     */
    public void endConnection() {
        if (DebugConfig.testMode) Log.d("ThemeGPay", "endConnection");
        if (billingClient != null && billingClient.c()) {
            billingClient.b();
        }
        if (callbackRef != null) {
            callbackRef.clear();
            callbackRef = null;
        }
    }

    /**
     * Product details requested by queryProduct through querySku arrive here and are passed to
     * onPurchasesResult.
     */
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        BillingCallback cb = getCallback();
        if (cb != null) cb.onPurchasesResult(billingResult, skuDetailsList);
    }

    /**
     * Updates that follow launchBillingFlow arrive here, and the purchase list is passed on to
     * onSkuDetailsResult.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        BillingCallback cb = getCallback();
        if (cb != null) cb.onSkuDetailsResult(billingResult, purchases);
    }

    /**
     * Returns a new list of the "inapp" purchases whose c() equals 1. When the client gives no
     * result or no purchases it returns null, not an empty list; an empty list comes back only
     * when purchases exist but none match.
     */
    public List<Purchase> getPurchasableProducts() {
        Purchase.PurchasesResult result = billingClient.f("inapp");
        if (result != null) {
            List<Purchase> inAppList = result.a();
            if (inAppList != null && !inAppList.isEmpty()) {
                List<Purchase> products = new ArrayList<>();
                for (Purchase detail : inAppList) {
                    if (detail.c() == 1) products.add(detail);
                }
                return products;
            }
        }
        return null;
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        BillingCallback cb = getCallback();
        if (cb != null) cb.onBillingResult(result);
    }

    /**
     * Applies the same filter as getPurchasableProducts but delivers the list through the
     * listener. When there are no purchases the listener is never called, so nothing should wait
     * on it.
     */
    public void loadSkuDetails(final PaymentCallback listener) {
        Purchase.PurchasesResult result = billingClient.f("inapp");
        if (result != null) {
            List<Purchase> inAppList = result.a();
            if (inAppList != null && !inAppList.isEmpty()) {
                List<Purchase> products = new ArrayList<>();
                for (Purchase detail : inAppList) {
                    if (detail.c() == 1) products.add(detail);
                }
                if (listener != null) listener.onSkuDetailsLoaded(products);
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        BillingCallback cb = getCallback();
        if (cb != null) cb.onDisconnected();
    }

    /**
     * Returns false only when no purchase matches productId; otherwise it reports and returns
     * true. Example: a match with c() == 1 and g() false reports (isCacheCheck, true, a()) and
     * then sends an acknowledgement built from d(). A match with any other c() reports
     * (isCacheCheck, false, a()) and sends nothing.
     */
    public boolean handlePurchase(String productId, boolean isCacheCheck) {
        Purchase purchase = findInAppDetails(productId);
        if (DebugConfig.testMode)
            Log.d("ThemeGPay", "handlePurchase productId=" + productId);
        if (purchase == null) {
            if (DebugConfig.testMode)
                Log.d("ThemeGPay", "handlePurchase purchase is null return");
            return false;
        }

        BillingCallback cb = getCallback();
        if (purchase.c() == 1) {
            if (cb != null) cb.reportState(isCacheCheck, true, purchase.a());
            if (!purchase.g()) {
                AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.b();
                builder.b(purchase.d());
                AcknowledgePurchaseParams params = builder.a();
                // The acknowledgement result is ignored, so a failed acknowledgement is not
                // reported to the callback.
                billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult result) {
                    }
                });
            }
        } else {
            if (cb != null) cb.reportState(isCacheCheck, false, purchase.a());
        }
        return true;
    }

    /**
     * True only when the client exists and c() is true. The logging runs only when
     * DebugConfig.testMode is set.
     */
    public boolean isServerReady() {
        boolean result = billingClient != null && billingClient.c();
        if (DebugConfig.testMode) Log.d("ThemeGPay", "isServerReady result=" + result);
        return result;
    }

    /**
     * Does the same reporting and acknowledgement as handlePurchase, but for a Purchase the caller
     * already holds. purchase must not be null.
     */
    public void reportPurchaseState(Purchase purchase, boolean isCacheCheck) {
        BillingCallback cb = getCallback();
        if (purchase.c() == 1) {
            if (cb != null) cb.reportState(isCacheCheck, true, purchase.a());
            if (!purchase.g()) {
                AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.b();
                builder.b(purchase.d());
                AcknowledgePurchaseParams params = builder.a();
                billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult result) {
                    }
                });
            }
        } else {
            if (cb != null) cb.reportState(isCacheCheck, false, purchase.a());
        }
    }

    /**
     * Builds a one-product "inapp" query. The answer reaches the listener asynchronously, so
     * nothing is returned here.
     */
    public void querySku(String productId, SkuDetailsResponseListener listener) {
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder builder = SkuDetailsParams.c();
        builder.setType("inapp");
        builder.setSkusList(skuList);
        SkuDetailsParams params = builder.a();
        billingClient.querySkuDetailsAsync(params, listener);
    }

    /**
     * Skips the call when c() is already true, so repeated calls do not restart a live connection.
     * The outcome arrives in onBillingSetupFinished.
     */
    public void startConnection() {
        if (DebugConfig.testMode)
            Log.d("ThemeGPay", "startConnection listener");
        if (billingClient != null && !billingClient.c()) {
            billingClient.startConnection(this);
        }
    }

    /**
     * True means the details query was sent and the answer will come to onSkuDetailsResponse.
     * False means only a connection attempt was started.
     */
    public boolean queryProduct(String productId) {
        if (billingClient.c()) {
            querySku(productId, this);
            return true;
        }
        startConnection();
        return false;
    }

    /**
     * For each SkuDetails whose a() equals productId, launches the flow if c() is true and
     * otherwise starts a connection. Example: one matching entry with c() true returns true; the
     * same entry with c() false returns false after calling startConnection. No match returns
     * false and does nothing.
     */
    public boolean launchBillingFlow(Activity activity, List<SkuDetails> skuDetailsList, String productId) {
        boolean found = false;
        for (SkuDetails details : skuDetailsList) {
            if (productId.equals(details.a())) {
                BillingFlowParams.Builder builder = BillingFlowParams.e();
                builder.setSkuDetails(details);
                BillingFlowParams params = builder.a();
                if (billingClient.c()) {
                    found = true;
                    billingClient.launchBillingFlow(activity, params);
                } else {
                    startConnection();
                }
            }
        }
        return found;
    }
}
