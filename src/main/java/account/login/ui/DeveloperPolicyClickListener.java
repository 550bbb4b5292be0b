/*
 * Span click handler that opens the developer policy page in the in-app web view, using the title
 * resource and URL string resource from the login screen's uiConfig. It then dispatches a
 * privacy_policy_cl event carrying the stored developer policy version.
 */
package account.login.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.transsion.xuanniao.account.help.view.WebViewActivity;
import com.transsion.xuanniao.account.login.view.LoginActivity;

import app.util.CommonUtils;
import account.verify.state.DebouncedClickableSpan.SpanClickCallback;

public class DeveloperPolicyClickListener implements SpanClickCallback {
    public final LoginActivity activity;

    public DeveloperPolicyClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull View v) {
        LoginActivity.UiConfig uiConfig = this.activity.uiConfig;
        WebViewActivity.openUrl(this.activity, uiConfig.resDeveloper, this.activity.getString(uiConfig.urlDeveloper));
        // The version is read from preferences named after the package and is an empty string when
        // absent.
        CommonUtils.dispatchWithExtras("privacy_policy_cl", 7710,
                CommonUtils.bundleOf("ext_dpv", this.activity.getSharedPreferences(this.activity
                        .getPackageName(), Context.MODE_PRIVATE).getString("ext_developer_policy_version", "")),
                null);
    }
}
