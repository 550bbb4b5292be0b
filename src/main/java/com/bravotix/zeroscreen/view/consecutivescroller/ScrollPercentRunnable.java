package com.bravotix.zeroscreen.view.consecutivescroller;

/* compiled from: lambda */
public final /* synthetic */ class ScrollPercentRunnable implements Runnable {
    private final /* synthetic */ NestScrollingParent2 nestScrollView;

    public /* synthetic */ ScrollPercentRunnable(NestScrollingParent2 nestScrollView) {
        this.nestScrollView = nestScrollView;
    }

    public final void run() {
        // Reads scrollY when the runnable runs, not when it is posted.
        this.nestScrollView.calculationPercent(this.nestScrollView.getScrollY());
    }
}
