/*
 * Opens an email app addressed to the feedback address from the theme_feedback_mail string
 * whenever refresh is invoked, launching it through the activity of the given SettingsFragment. If
 * building or starting the intent throws, for example because no app handles the SENDTO action,
 * the error is logged only when debug logging is on and a toast is shown instead.
 */
package com.transsion.theme.local.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.diy.ui.Refreshable;

class FeedbackEmailListener implements Refreshable {
    final SettingsFragment fragment;

    FeedbackEmailListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void refresh() {
        try {
            // Prefixing "mailto:" makes a URI whose recipient is the resource text, so SENDTO
            // limits the choice to email apps.
            String mail = "mailto:" + fragment.getString(R.string.theme_feedback_mail);
            Intent intent = new Intent("android.intent.action.SENDTO");
            if (!TextUtils.isEmpty(mail)) {
                intent.setData(Uri.parse(mail));
            }
            // NEW_TASK with CLEAR_TASK starts the mail app in its own task, with earlier
            // activities of that task cleared.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // A detached fragment has no activity, and then nothing is launched and no toast
            // appears.
            if (fragment.getActivity() != null) {
                fragment.getActivity().startActivity(intent);
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                Log.e("SettingsFragment", "startFeedbackEmail error=" + e);
            }
            ThemeUtils.showToast(R.string.no_app_perform_find);
        }
    }
}
