/*
 * Fetches the purchase list again for the saved user and resource type with needRetry false, so
 * only one retry follows a 401.
 */
package com.transsion.theme.pay;

class UserBuyListRetry implements Runnable{

    private final UserBuyListCallback callback;

    UserBuyListRetry(UserBuyListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        PayRequestManager.getUserBuyList(callback.userId, callback.resourceType, callback.listener, false);
    }

}
