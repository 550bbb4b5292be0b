/*
 * Visibility tests for a view. Each returns false unless the view is non-null, VISIBLE and shown
 * and has a global visible rect; it then compares the local visible height with the view height.
 */
package com.bravotix.zeroscreen.data_report.viewreport;

import android.graphics.Rect;
import android.view.View;

public class ViewVisiableRectUtil {

    /**
     * One Rect is reused by all three methods, so each call overwrites it.
     */
    private static Rect mRect = new Rect();

    public static boolean isShowAllArea(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE
                || !view.isShown() || !view.getGlobalVisibleRect(mRect)) {
            return false;
        }
        view.getLocalVisibleRect(mRect);
        return mRect.height() == view.getHeight();
    }

    public static boolean isShowOverHalfArea(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE
                || !view.isShown() || !view.getGlobalVisibleRect(mRect)) {
            return false;
        }
        view.getLocalVisibleRect(mRect);
        // Integer halving: a 301 px tall view needs 150 visible px.
        return mRect.height() >= view.getHeight() / 2;
    }

    public static boolean isShowing(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE
                || !view.isShown() || !view.getGlobalVisibleRect(mRect)) {
            return false;
        }
        view.getLocalVisibleRect(mRect);
        return mRect.height() > 0;
    }
}
