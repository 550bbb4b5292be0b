/*
 * Fetches the trial list again for the saved userId and listener, with needRetry false so no
 * further retry follows.
 */
package com.transsion.theme.pay;

class UserTrialListRetry implements Runnable{

    private final UserTrialListCallback callback;

    UserTrialListRetry(UserTrialListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        PayRequestManager.getUserTrialList(callback.userId, callback.listener, false);
    }

}
