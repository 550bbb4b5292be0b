/*
 * Span click handler for the user agreement link. It records a user_agreement_cl event, then opens
 * the agreement URL from AgreementUtils in the web view, or asks the login presenter to load the
 * "usage" document when no URL is available.
 */
package account.login.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.help.view.WebViewActivity;
import com.transsion.xuanniao.account.login.view.LoginActivity;

import app.agreement.AgreementUtils;
import palm.client.util.AccountCleaner;
import account.verify.state.DebouncedClickableSpan.SpanClickCallback;
import tech.belraria.lib.tracking.AccountTracker;

public class UserAgreementClickListener implements SpanClickCallback {
    public final LoginActivity activity;

    public UserAgreementClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull View v) {
        AccountTracker.getInstance(activity).trackAccount("user_agreement_cl", null);
        String url = AgreementUtils.getUserAgreementUrl(activity);
        if (TextUtils.isEmpty(url)) {
            activity.presenter.loadPolicy("usage");
        } else {
            // Only a non-empty URL reaches formatUrl and the web view; the empty case relies on
            // the presenter's load instead.
            String cleanUrl = AccountCleaner.formatUrl(url);
            WebViewActivity.openUrl(activity, R.string.xn_user_agreement, cleanUrl);
        }
    }
}
