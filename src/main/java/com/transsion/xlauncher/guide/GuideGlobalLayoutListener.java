/*
 * One-shot layout listener. On the guide's next global layout it unregisters itself, applies the
 * theme through Guide, starts the page's entry animator and clears the guide's transitioning flag.
 */
package com.transsion.xlauncher.guide;

import android.view.ViewTreeObserver;

class GuideGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final Guide guide;
    final GuidePage guidePage;

    GuideGlobalLayoutListener(Guide guide, GuidePage guidePage) {
        this.guide = guide;
        this.guidePage = guidePage;
    }

    @Override
    public void onGlobalLayout() {
        guide.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        Guide.applyThemeIfReady(guide);
        guidePage.startAnimation().start();
        guide.transitioning = false;
    }
}
