/*
 * Calls putTrialHistory again with the saved user and resource ids and needRetry false, so it runs
 * at most once.
 */
package com.transsion.theme.pay;

class TrialHistoryRetry implements Runnable{

    private final TrialHistoryCallback callback;

    TrialHistoryRetry(TrialHistoryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        PayRequestManager.putTrialHistory(callback.userId, callback.resId, false);
    }

}
