/*
 * Routes a push to a display handler chosen by its type and marks the push shown. Type 0 maps to
 * FlashPushNotification, and every other type gets null, so push skips display but still sets the
 * shown flag.
 */
package com.transsion.flashapp.utils;

import android.content.Context;

import com.transsion.flashapp.push.FlashPushNotification;
import com.transsion.flashapp.push.PushIconLoader;
import com.transsion.xlauncher.library.engine.bean.info.PushInfo;

public class PushHelper {

  /**
   * 根据推送类型设置对应的操作
   */
  public static PushIconLoader getPush(int type) {
    switch (type) {
      case 0:
        return new FlashPushNotification();
      default:
        return null;
    }
  }

  /**
   * 推送图标
   */
  public static void push(Context context, PushInfo pushInfo) {
    PushIconLoader push = getPush(pushInfo.getType());
    if (push != null) {
      push.loadAndShowPush(context, pushInfo);
    }
    pushInfo.setShown(true);
  }
}
