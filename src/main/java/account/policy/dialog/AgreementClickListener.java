/*
 * Handles taps on the user-agreement link. It drops any tap that comes within a second of the
 * previous one and logs a tracking event. It then opens the locally known agreement URL in a web
 * view, or asks the owning dialog to fetch the policy URLs from the server when no local URL
 * exists.
 */
package account.policy.dialog;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.help.view.WebViewActivity;

import app.agreement.AgreementUtils;
import palm.client.util.AccountCleaner;
import tech.belraria.lib.tracking.AccountTracker;
import account.verify.state.DebouncedClickableSpan;

public class AgreementClickListener implements DebouncedClickableSpan.SpanClickCallback {
    public final AgreementDialog owner;

    public AgreementClickListener(AgreementDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // ignore clicks within one second of the previous one
        long now = Math.abs(System.currentTimeMillis() - owner.lastClickTime);
        // The timestamp is updated even for ignored taps, so rapid repeated taps keep pushing the
        // one-second window forward.
        owner.lastClickTime = System.currentTimeMillis();
        // lastClickTime lives on the owner and PolicyClickListener also writes it, so a tap on
        // either link blocks both links for a second.
        if (now < 1000) {
            return;
        }

        AccountTracker.getInstance(owner.activity)
                .trackAccount("user_agreement_cl", null);
        String url = AgreementUtils.getUserAgreementUrl(owner.activity);
        if (!TextUtils.isEmpty(url)) {
            url = AccountCleaner.formatUrl(url);
            WebViewActivity.openUrl(owner.activity, R.string.xn_user_agreement, url);
        } else {
            // The "usage" event id makes the fetched response open its usageUrl instead of the
            // privacy URL.
            owner.fetchPolicy("usage");
        }

    }
}
