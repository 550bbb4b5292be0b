package com.android.launcher3;

/**
 * Runs once the paged view has settled after a dragged page was let go: it runs its callback,
 * then lays the pages out again.
 */
public class ChainedRunnable implements Runnable {

    private final ScreenPage page;
    private final Runnable next;

    public ChainedRunnable(ScreenPage page, Runnable next) {
        this.page = page;
        this.next = next;
    }

    @Override
    public void run() {
        if (next != null) {
            next.run();
        }
        page.requestLayout();
        page.invalidate();
    }
}
