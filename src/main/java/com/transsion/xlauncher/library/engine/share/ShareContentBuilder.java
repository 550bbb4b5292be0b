package com.transsion.xlauncher.library.engine.share;

import android.content.Context;
import android.content.Intent;

import com.transsion.xlauncher.library.engine.bean.info.FlashApp;

/**
 * What the instant apps hand to other apps: the text that shares the app, and the intent that
 * opens an instant app.
 */
public class ShareContentBuilder {
    /** The action the instant app start screen (ShortcutStartActivity) answers. */
    public static final String ACTION_APP_START = "com.flashapp.intent.service.APPSTART";
    private static final String START_ACTIVITY = "com.transsion.flashapp.widget.ShortcutStartActivity";

    /** The store address of the package. */
    public static String buildShareText(Context context, String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    /** Opens the app through the instant app start screen, which gets the app itself. */
    public static Intent buildIntent(Context context, FlashApp app) {
        Intent intent = new Intent(ACTION_APP_START);
        intent.setClassName(context, START_ACTIVITY);
        intent.putExtra("app", app);
        intent.putExtra("appId", String.valueOf(app.getPushId()));
        intent.putExtra("appType", app.getType());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
