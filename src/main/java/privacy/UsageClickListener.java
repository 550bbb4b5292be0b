/*
 * Handles a tap on the user agreement link. It shares the helper's lastClickTime with
 * PolicyClickListener, so a tap on either link blocks both for two seconds. A tap that passes
 * reports an "agree" link click. It then opens the configured agreement URL, or has the helper
 * fetch it with the "usage" type when none is configured.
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

public class UsageClickListener implements DebouncedClickableSpan.SpanClickCallback {
    public final PrivacyDialogHelper helper;
    public final Context context;

    public UsageClickListener(PrivacyDialogHelper helper, Context context) {

        this.helper = helper;
        this.context = context;
    }

    @Override
    public void onClick(@NonNull View widget) {
        long now = SystemClock.elapsedRealtime();
        // Example: after a click at 5000 ms, a tap at 6500 ms is dropped and a tap at 7000 ms goes
        // through.
        if (now < helper.lastClickTime + 2000) {
            return;
        }
        helper.lastClickTime = SystemClock.elapsedRealtime();
        AccountTracker.getInstance(context).reportAgreementLinkClick("agree");
        String url = AgreementUtils.getUserAgreementUrl(context);
        if (TextUtils.isEmpty(url)) {
            helper.loadPolicy("usage");
        } else {
            WebViewActivity.openUrl(context, R.string.xn_user_agreement, AccountCleaner.formatUrl(url));
        }
    }
}
