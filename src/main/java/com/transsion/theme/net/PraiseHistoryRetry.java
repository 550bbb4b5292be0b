/*
 * Runnable that repeats the praise-history query once, with retry turned off so it cannot chain
 * further.
 */
package com.transsion.theme.net;

class PraiseHistoryRetry implements Runnable {
    final PraiseHistoryCallback owner;

    PraiseHistoryRetry(PraiseHistoryCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.control.fetchPraiseHistory(owner.callback, false);
    }
}
