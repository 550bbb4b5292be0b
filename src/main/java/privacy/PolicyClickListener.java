/*
 * Handles a tap on the privacy policy link in the update dialog. Taps within two seconds of the
 * last accepted policy or usage tap are ignored, using the lastClickTime that the helper shares
 * with UsageClickListener. Otherwise it reports a "policy" link click. It then opens the
 * configured policy URL in the web view, or asks the helper to fetch the URL from the server when
 * none is configured.
 */
package privacy;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.agreement.AgreementUtils;
import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.help.view.WebViewActivity;

import account.verify.state.DebouncedClickableSpan;

import tech.belraria.lib.tracking.AccountTracker;

import palm.client.util.AccountCleaner;

public class PolicyClickListener implements DebouncedClickableSpan.SpanClickCallback {
    public final PrivacyDialogHelper helper;
    public final Context context;

    public PolicyClickListener(PrivacyDialogHelper helper, Context context) {

        this.helper = helper;
        this.context = context;
    }

    @Override
    public void onClick(@NonNull View widget) {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime is in milliseconds, so 2000 is a two-second window. Example: a last
        // click at 10000 ms blocks taps until 12000 ms.
        if (now < helper.lastClickTime + 2000) {
            return;
        }
        helper.lastClickTime = SystemClock.elapsedRealtime();
        AccountTracker.getInstance(context).reportAgreementLinkClick("policy");
        String url = AgreementUtils.getPrivacyPolicyUrl(context);
        if (TextUtils.isEmpty(url)) {
            helper.loadPolicy("Policy");
        } else {
            WebViewActivity.openUrl(context, R.string.xn_privacy_policy, AccountCleaner.formatUrl(url));
        }
    }
}
