/*
 * Runnable that asks once more for the same weekly page with the original callback and retry
 * turned off.
 */
package com.transsion.theme.net;

class WeeklyDetailsRetry implements Runnable {
    final WeeklyDetailsCallback owner;

    WeeklyDetailsRetry(WeeklyDetailsCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.control.requestWeeklyDetails(owner.pageNum, owner.pageSize, owner.callback, false);
    }
}
