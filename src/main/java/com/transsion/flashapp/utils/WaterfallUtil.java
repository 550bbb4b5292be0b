/*
 * Applies the waterfall-screen left edge size from ScreenUtils as start padding on views, and
 * delegates inset handling to ScreenUtils.
 */
package com.transsion.flashapp.utils;

import android.content.Context;
import android.view.View;

import app.systembar.ScreenUtils;

public class WaterfallUtil {
  /**
   * 设置挖孔屏左侧padding
   */
  public static void waterfallResize(Context context, View... views) {
    if (false == ScreenUtils.isWaterfallScreen(context)) {
      return;
    }
    if (null == views) {
      return;
    }
    int paddingStart = ScreenUtils.getWaterfallLeftEdgeSize(context);

    // The start padding is replaced rather than added to, while top, end and bottom padding are
    // kept.
    for (View view : views) {
      view.setPaddingRelative(paddingStart, view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
    }
  }

  public static void clearWaterfallInset(Context context) {
    ScreenUtils.applyWaterfallInsets(context);
  }
}
