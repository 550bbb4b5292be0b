/*
 * Applies a font file whose path arrives as the fontPath query parameter of the launch URI.
 * onCreate reads that path, creates the handler and checks storage permission. With permission, a
 * FontApplyTask copies and installs the font on a worker thread and then messages the handler. The
 * handler recreates activities, kills a process, shows a success toast and finishes, all on the
 * main thread. Without permission the activity requests it with code 4001. A denial with no
 * rationale shows a dialog whose buttons use PermissionSettingsListener or FinishClickListener,
 * and returnedFromSettings makes onResume retry the check.
 */
package com.transsion.xlauncher.font;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

import analytics.AthenaTracker;
import app.folder.dialog.ThemedDialog;
import app.launcher.util.AppHelper;
import app.launcher.util.FontUtils;
import app.memory.ActivityKiller;
import com.transsion.theme.common.dialog.PromptAlertDialog;

import com.android.launcher3.XApplication;
import com.android.launcher3.util.BackgroundExecutor;
import com.transsion.itel.launcher.R;

import java.lang.ref.WeakReference;

public class FontApplyActivity extends Activity {
    /**
     * Stays null when the intent has no data URI; FontApplyTask then throws on substring, which it
     * only logs, and the activity stays open.
     */
    String fontPath;
    /**
     * Receives the worker's completion message; onDestroy drops anything still queued on it.
     */
    ActivityHandler handler;

    static class ActivityHandler extends Handler {
        /**
         * Weak so a pending message does not keep a destroyed activity alive; once the reference
         * is cleared, handleMessage does nothing.
         */
        private WeakReference<FontApplyActivity> activityRef;
        public ActivityHandler(FontApplyActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FontApplyActivity fontApplyActivity = null;
            if (activityRef != null) {
                fontApplyActivity = activityRef.get();
            }

            if (fontApplyActivity != null) {
                // Any message, whatever its what value, runs the whole success sequence, and
                // finish() comes last.
                ActivityKiller.recreateActivities();
                FontUtils.killFlashAppProcess(fontApplyActivity);
                AppHelper.showToast(fontApplyActivity,
                        fontApplyActivity.getResources().getString(R.string.theme_setting_succeed),
                        Toast.LENGTH_SHORT);
                fontApplyActivity.finish();
            }

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        if(uri != null){
            fontPath = uri.getQueryParameter("fontPath");
        }

        // Created before applyFontIfPermitted so a worker task started there always finds a
        // handler to message.
        handler = new ActivityHandler(FontApplyActivity.this);

        applyFontIfPermitted();
    }

    /**
     * Shared by onCreate and onResume: it runs the apply task on the worker executor when
     * permission is held, and otherwise issues the request.
     */
    private void applyFontIfPermitted() {
        if (AppHelper.hasStoragePermission(this)) {
            BackgroundExecutor.WORKER_EXECUTOR.execute(new FontApplyTask(this));
        } else {
            try {
                // 4001 ties this request to the check in onRequestPermissionsResult; a throwing
                // request is swallowed, leaving the activity open with nothing applied.
                AppHelper.requestStoragePermission(this, 4001);
            } catch (Exception e) {
                // ignored
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // The null token removes every pending callback and message, so a completion message
            // already queued is not handled after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private PromptAlertDialog dialog;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array is ignored, and only the first result decides between
        // applying and denying.
        if (requestCode == 4001) {
            AthenaTracker.reportPermissionRecords(permissions, grantResults);

            if (null != grantResults && grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // permission denied
                    if (!AppHelper.shouldShowPermissionRationale(this)) {
                        // The settings dialog is offered only when AppHelper reports no rationale
                        // to show; otherwise the denial simply finishes the activity.
                        PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(FontApplyActivity.this, ThemedDialog.getDialogStyle(FontApplyActivity.this));
                        builder.setMessage(R.string.error_message_permisson);
                        builder.setPositiveButton(R.string.permission_setting, new PermissionSettingsListener(FontApplyActivity.this, FontApplyActivity.this));
                        builder.setNegativeButton(R.string.no_now, new FinishClickListener(FontApplyActivity.this));
                        // Kept in a field so onDestroy can dismiss it if it is still showing.
                        dialog = builder.show();
                        XApplication application = XApplication.asXApplication(getApplication());
                        if (application != null) {
                            application.setAnimatedDialog(dialog);
                        }
                        // Back or an outside touch only closes the dialog; neither listener runs,
                        // so the activity stays open.
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                    } else {
                        finish();
                    }
                } else {
                    // permission allowed, do apply
                    BackgroundExecutor.WORKER_EXECUTOR.execute(new FontApplyTask(this));
                }
            }
        }
    }

    /**
     * Set by PermissionSettingsListener once the settings page has started; onResume reads it and
     * clears it so the check runs once per return.
     */
    boolean returnedFromSettings;

    @Override
    protected void onResume() {
        super.onResume();
        if (returnedFromSettings) {
            // Re-checks rather than assuming a grant, so if permission is still missing a new
            // request goes out.
            applyFontIfPermitted();
            returnedFromSettings = false;
        }
    }
}
