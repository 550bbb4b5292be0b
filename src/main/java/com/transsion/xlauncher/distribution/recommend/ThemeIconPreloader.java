/*
 * Wraps a ThemeIconLoader and a Context in a Runnable; running it calls preloadThemeIcon on the
 * loader's owner with that Context, on whatever thread runs it.
 */
package com.transsion.xlauncher.distribution.recommend;

import android.content.Context;

public final class ThemeIconPreloader implements java.lang.Runnable {

    public final CustomPlanBean.ThemeIconLoader target;
    public final Context context;

    @Override
    public final void run() {
        CustomPlanBean.ThemeIconLoader loader = this.target;
        Context context = this.context;
        loader.owner.preloadThemeIcon(context);
    }

    public ThemeIconPreloader(CustomPlanBean.ThemeIconLoader themeIconLoader,Context context) {
        this.target = themeIconLoader;
        this.context = context;
    }
}
