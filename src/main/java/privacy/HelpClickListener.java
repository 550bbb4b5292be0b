/*
 * Handles a tap on the help link. It reports a "help" agreement-link click to the tracker and then
 * opens the privacy center screen. Unlike the policy and usage listeners, it has no two-second
 * guard of its own.
 */
package privacy;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.transsion.xuanniao.account.help.view.PrivacyCenterActivity;

import account.verify.state.DebouncedClickableSpan;

import tech.belraria.lib.tracking.AccountTracker;

public class HelpClickListener implements DebouncedClickableSpan.SpanClickCallback {
    public final Context context;

    public HelpClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(@NonNull View widget) {
        AccountTracker.getInstance(context).reportAgreementLinkClick("help");
        Intent intent = new Intent(context, PrivacyCenterActivity.class);
        context.startActivity(intent);
    }
}
