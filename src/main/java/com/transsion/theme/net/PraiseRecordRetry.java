/*
 * Runnable that resends the same praise or cancel-praise request once, passing false so no further
 * retry is queued.
 */
package com.transsion.theme.net;

class PraiseRecordRetry implements Runnable {
    final PraiseRecordCallback owner;

    PraiseRecordRetry(PraiseRecordCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.control.putPraise(owner.resId, owner.praise, owner.value, owner.callback, false);
    }
}
