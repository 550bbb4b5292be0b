/*
 * When the phone option in the bind prompt is tapped, records a click event and a bind-show
 * report, opens the phone management screen for the current account, and then closes the prompt.
 */
package app.account.bind.third.listener;

import android.content.Intent;
import android.view.View;

import com.transsion.theme.common.dialog.PromptAlertDialog;
import com.transsion.xuanniao.account.bind.phone.view.ManagePhoneActivity;
import com.transsion.xuanniao.account.bind.third.view.TripartiteListActivity;
import com.transsion.xuanniao.account.model.data.AccountRes;

import tech.belraria.lib.tracking.AccountTracker;
import account.sdk.lib.core.common.util.AccountUtils;
import account.sdk.lib.core.common.key.AccountManager;
import app.util.CommonUtils;

public class PhoneBindClickListener implements View.OnClickListener {

    public final TripartiteListActivity activity;
    public final PromptAlertDialog dialog;

    public PhoneBindClickListener(TripartiteListActivity activity, PromptAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The email listener sends the same event name, so only the type value, here "phone",
        // tells the two apart.
        AccountTracker.getInstance(activity).trackAccount("bind_noti_cl", CommonUtils.newBundleTwoStrings("source", "ULT", "ti_s_type", "phone"));
        AccountRes _bindAccountRes = AccountManager.Holder.INSTANCE.getAccount(activity);
        // The account is read only so that its phone number, formatted for reporting, can be
        // passed to the tracker.
        AccountTracker.getInstance(activity).reportBindShow("ULT", "phone", AccountUtils.formatForReport(_bindAccountRes.phone));

        Intent intent = new Intent(activity, ManagePhoneActivity.class);
        intent.putExtra("accountId", activity.bindState.accountId);
        // Request code 1001 lets the activity tell this result apart from the email screen's 1002.
        activity.startActivityForResult(intent, 1001);
        dialog.dismiss();
    }
}
