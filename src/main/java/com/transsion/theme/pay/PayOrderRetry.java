/*
 * Builds the order request again from a PayOrderCallback's saved arguments with needRetry false,
 * so an order is retried at most once after a 401.
 */
package com.transsion.theme.pay;

class PayOrderRetry implements Runnable {

    private final PayOrderCallback callback;

    PayOrderRetry(PayOrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        PayRequestManager.getPayOrder(callback.userId, callback.userName, callback.resourceId, callback.resourceType,
                callback.price, callback.currency, callback.listener, false);
    }

}
