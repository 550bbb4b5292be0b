package com.transsion.theme.pay;

/**
 * Re-sends the payment check for the same user and resource once after a token refresh.
 */
class PayResultRetry implements Runnable{

    private final PayResultCallback callback;

    PayResultRetry(PayResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        PayRequestManager.getPayResult(callback.userId, callback.resourceId, callback.resourceType, callback.listener, false);
    }

}
