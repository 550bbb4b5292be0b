/*
 * A page view that can report and remove its child views.
 */
package com.android.launcher3.allappspane;

public interface PageContainer {

    int getPageChildCount();

    void removeAllViewsOnPage();
}
