package com.android.launcher3;

/**
 * Runs when a page dragged in the paged view has settled back: the pages are laid out again and
 * the settled scroll is reported.
 */
public class ResetCallback implements Runnable {

    private final ScreenPage page;

    public ResetCallback(ScreenPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.onScrollSettled();
    }
}
