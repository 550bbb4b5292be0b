/*
 * When run, passes the view's vertical scroll offset at that moment, not at construction, to
 * calculationPercent.
 */
package com.bravotix.zeroscreen.view.consecutivescroller;

public final class ScrollPercentRunnable implements Runnable {
    private final NestScrollingParent2 nestScrollView;

    public ScrollPercentRunnable(NestScrollingParent2 nestScrollView) {
        this.nestScrollView = nestScrollView;
    }

    public final void run() {
        this.nestScrollView.calculationPercent(this.nestScrollView.getScrollY());
    }
}
