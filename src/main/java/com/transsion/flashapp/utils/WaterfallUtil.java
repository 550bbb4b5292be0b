package com.transsion.flashapp.utils;

import android.content.Context;
import android.view.View;

import base.core.lib.common.util.WaterfallHelper;

public class WaterfallUtil {
  /**
   * 设置挖孔屏左侧padding
   */
  public static void waterfallResize(Context context, View... views) {
    // Nothing changes on screens without a waterfall edge or when views is null; every view gets
    // the same start padding.
    if (false == WaterfallHelper.isWaterfallScreen(context)) {
      return;
    }
    if (null == views) {
      return;
    }
    int paddingStart = WaterfallHelper.getWaterfallInset(context);

    for (View view : views) {
      WaterfallHelper.setPaddingStart(view, paddingStart);
    }
  }

  public static void clearWaterfallInset(Context context) {
    WaterfallHelper.clearWaterfallInset(context);
  }
}
