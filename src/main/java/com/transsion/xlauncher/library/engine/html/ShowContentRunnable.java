/*
 * Deferred task that reveals HtmlActivity's web content. dispatchStart posts it with a 50 ms
 * delay.
 */
package com.transsion.xlauncher.library.engine.html;

class ShowContentRunnable implements Runnable {
    final HtmlActivity activity;

    ShowContentRunnable(HtmlActivity htmlactivity) {
        activity = htmlactivity;
    }

    @Override
    public void run() {
        HtmlActivity.showContent(activity);
    }
}
