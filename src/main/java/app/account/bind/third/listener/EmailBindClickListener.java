/*
 * When the email option in the bind prompt is tapped, records a click event and a bind-show
 * report, opens the email management screen for the current account, and then closes the prompt.
 */
package app.account.bind.third.listener;

import android.content.Intent;
import android.view.View;

import com.transsion.theme.common.dialog.PromptAlertDialog;
import com.transsion.xuanniao.account.bind.email.view.ManageEmailActivity;
import com.transsion.xuanniao.account.bind.third.view.TripartiteListActivity;
import com.transsion.xuanniao.account.model.data.AccountRes;

import tech.belraria.lib.tracking.AccountTracker;
import account.sdk.lib.core.common.util.AccountUtils;
import account.sdk.lib.core.common.key.AccountManager;
import app.util.CommonUtils;

public class EmailBindClickListener implements View.OnClickListener {

    public final TripartiteListActivity activity;
    public final PromptAlertDialog dialog;

    public EmailBindClickListener(TripartiteListActivity activity, PromptAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The phone listener sends the same event name, so only the type value, here "email",
        // tells the two apart.
        AccountTracker.getInstance(activity).trackAccount("bind_noti_cl", CommonUtils.newBundleTwoStrings("source", "ULT", "ti_s_type", "email"));
        AccountRes _bindAccountRes = AccountManager.Holder.INSTANCE.getAccount(activity);
        // The account is read only so that its email, formatted for reporting, can be passed to
        // the tracker.
        AccountTracker.getInstance(activity).reportBindShow("ULT", "email", AccountUtils.formatForReport(_bindAccountRes.email));

        Intent intent = new Intent(activity, ManageEmailActivity.class);
        intent.putExtra("accountId", activity.bindState.accountId);
        // Request code 1002 lets the activity tell this result apart from the phone screen's 1001.
        activity.startActivityForResult(intent, 1002);
        dialog.dismiss();
    }
}
