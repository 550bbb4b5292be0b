package com.transsion.xlauncher.library.engine.launch;

import android.content.Context;
import android.content.Intent;

import com.transsion.xlauncher.library.engine.FlashAppLauncher;
import com.transsion.xlauncher.library.engine.LauncherFactory;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;

/**
 * Opens an instant app in the app's own engine, with the source (mode) and list position that the
 * intent carries.
 */
public class ShareContentBuilder {
    public static void openFlashApp(Context context, FlashApp app, Intent intent) {
        String mode = intent.getStringExtra("mode");
        int position = intent.getIntExtra("item_position", 0);
        FlashAppLauncher launcher = LauncherFactory.getInstance().createLauncher(context.getApplicationContext(), app, position, mode);
        if (launcher != null) {
            launcher.launch(null);
        }
    }
}
