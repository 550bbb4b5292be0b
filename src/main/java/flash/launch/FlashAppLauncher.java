/*
 * Opens a FlashApp by trying its deep link first, then falling back to its URL. The URL goes
 * either to an external VIEW intent or to a launcher built by LauncherFactory, and a toast is
 * shown when there is no URL. recordStartFlashApp(0, app) runs only after a VIEW intent has been
 * started without an exception.
 */
package flash.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.transsion.flashapp.model.FlashModel;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;

import app.launcher.util.AppHelper;

public class FlashAppLauncher {

    public static void launch(Context context, FlashApp app, String item_mode, int item_positon) {
        if (app == null) return;
        app.getType();
        boolean launched = false;

        String deepLink = app.getDeepLink();
        // The deep link is tried only from an Activity context, because this intent carries no
        // FLAG_ACTIVITY_NEW_TASK, which the platform requires when starting an activity from any
        // other context.
        if (!TextUtils.isEmpty(deepLink) && (context instanceof Activity)) {

            try {
                Uri uri = Uri.parse(deepLink);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                context.startActivity(intent);
                launched = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (launched) {
            FlashModel.getInstance(context).recordStartFlashApp(0, app);
        } else {

            String url = app.getUrl();

            if (url != null && !TextUtils.isEmpty(url.trim())) {
                // opened by 1: hand the url to an external viewer
                if (1 == app.getOpenedBy()) {
                    try {
                        Uri uri = Uri.parse(app.getUrl());
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        // The flag is added here because this path may run with a non-Activity
                        // context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        FlashModel.getInstance(context).recordStartFlashApp(0, app);
                    } catch (Exception e) {
                        String log = "jumpUrl Exception : " + e;
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("mode", item_mode);
                    intent.putExtra("item_position", item_positon);

                     String mode = intent.getStringExtra("mode");
                     int position = intent.getIntExtra("item_position", 0);
                    // The launcher is built on the application context; a null launcher means
                    // nothing is opened and no error is reported.
                    com.transsion.xlauncher.library.engine.FlashAppLauncher launcher = com.transsion.xlauncher.library.engine.LauncherFactory.getInstance().createLauncher(context.getApplicationContext(), app, position, mode);
                    if (launcher != null){
                        launcher.launch(null);
                    }
                }
            } else {
                AppHelper.showToast(context, context.getResources().getString(R.string.activity_not_available), Toast.LENGTH_SHORT);
            }


            // Runs on every fallback path, whether the URL launch succeeded, failed or was
            // replaced by the toast.
            if (app.getFirCategory() == 2) {
                com.transsion.xlauncher.library.engine.stats.EngineStats.getInstance().logEvent("MMyENTIGClickFail");
                com.transsion.xlauncher.library.engine.stats.EngineStats.getInstance().logAthenaEvent(10348001,"MMyENTIGClickFail",null);
            }
        }

    }

}
