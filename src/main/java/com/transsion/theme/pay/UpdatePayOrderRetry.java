/*
 * Sends the same order number and status through updatePayOrder with needRetry false; orderNo is
 * non-empty here, since otherwise updatePayOrder returns before any request.
 */
package com.transsion.theme.pay;

class UpdatePayOrderRetry implements Runnable{

    private final UpdatePayOrderCallback callback;

    UpdatePayOrderRetry(UpdatePayOrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        PayRequestManager.updatePayOrder(callback.orderNo, callback.status, callback.listener, false);
    }

}
