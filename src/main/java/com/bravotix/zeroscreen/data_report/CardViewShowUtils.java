/*
 * Decides from a View's visible rectangles whether a card counts as shown, either at all or by at
 * least half its area. Both checks return false unless the view exists, it and its ancestors are
 * visible, and part of it is on screen.
 */
package com.bravotix.zeroscreen.data_report;

import android.graphics.Rect;
import android.view.View;

import com.bravotix.zeroscreen.util.ZLog;

import app.log.UtilLog;

public class CardViewShowUtils {
    private static final String TAG = "CardViewShowUtils";

    // 是否穿过所有区域
    public static boolean isShowPassAllArea(View needEnticer) {
        // getGlobalVisibleRect returning false means no part of the view is on screen, so the
        // local rect is only read when some part shows.
        if (needEnticer != null && needEnticer.getVisibility() == View.VISIBLE && needEnticer.isShown()
                && needEnticer.getGlobalVisibleRect(new Rect())) {
            Rect rect = new Rect();
            needEnticer.getLocalVisibleRect(rect);
            int mRectBottom = rect.bottom;
            ZLog.d(TAG,"isShowPassAllArea bottom: " + mRectBottom + "===" + needEnticer);
            // Only the bottom edge of the local visible rect is tested here.
            if (mRectBottom >= 0) {
                return true;
            }
        }
        return false;
    }

    // 是否显示超过一半区域
    public static boolean isShowPassHalfArea(View needEnticer) {
        if (needEnticer != null && needEnticer.getVisibility() == View.VISIBLE && needEnticer.isShown()
                && needEnticer.getGlobalVisibleRect(new Rect())) {
            Rect mRect = new Rect();
            needEnticer.getLocalVisibleRect(mRect);
            int mRectWidth = mRect.width();
            int mRectHeight = mRect.height();
            UtilLog.info(TAG + " isShowPassHalfArea-->mRect.width-->" + mRectWidth);
            UtilLog.info(TAG + " isShowPassHalfArea-->mRect.height-->" + mRectHeight);
            int mRectArea = mRectWidth * mRectHeight;
            // Integer division; the full area is the view's own width times height, not its
            // on-screen part.
            int needArea = (needEnticer.getWidth() * needEnticer.getHeight()) / 2;
            UtilLog.info("isShowPassHalfArea-->" + (mRectArea >= needArea ? "超过一半面积" : "未超过一半面积")
                    + "===" + needEnticer);
            // Example: a 100x200 view needs 20000 / 2 = 10000; if 100x90 is visible, 9000 < 10000
            // and the check fails.
            return mRectArea >= needArea;
        }
        return false;
    }
}
