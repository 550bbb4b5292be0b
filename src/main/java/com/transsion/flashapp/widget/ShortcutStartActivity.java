/*
 * Opens the flash app named by a shortcut intent and then closes at once. An intent with the
 * APPSTART action carries either a parcelable app or an appId string, which is parsed and looked
 * up through FlashModel. A found app is launched through FlashAppLauncher. A wrong action, bad id
 * or unknown app shows the invalid-shortcut toast instead.
 */
package com.transsion.flashapp.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.transsion.flashapp.model.FlashModel;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;

import flash.launch.FlashAppLauncher;
import app.systembar.ToastUtils;

/**
 * description:用于处理快捷方式的跳转
 */
public class ShortcutStartActivity extends Activity {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    boolean isHandled = false;
    Intent intent = getIntent();
    if (intent != null && TextUtils.equals(intent.getAction(), "com.flashapp.intent.service.APPSTART")) {
      FlashApp flashApp = (FlashApp) intent.getParcelableExtra("app");
      final String appId = intent.getStringExtra("appId");
      final int appType = intent.getIntExtra("appType", 0);
      if (flashApp == null) {
        try {
          // A null appId also reaches parseInt, which throws NumberFormatException and falls
          // through to the catch.
          flashApp = FlashModel.getInstance(this).getFlashAppById(Integer.parseInt(appId));
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }
      if (flashApp != null) {
        FlashAppLauncher.launch(this, flashApp, "5", 0);
        isHandled = true;
      }
    }
    if (!isHandled) {
      ToastUtils.showToast(this, getResources().getString(R.string.shortcut_invalid), Toast.LENGTH_SHORT);
    }
    // finish is reached on every path, so the activity never stays on screen.
    finish();
  }

}
