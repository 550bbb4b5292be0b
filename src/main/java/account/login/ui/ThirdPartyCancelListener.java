/*
 * Handles the cancel button of the third-party login dialog by logging a tracking event that names
 * the button as cancel and includes the account string given at construction.
 */
package account.login.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.transsion.xuanniao.account.login.view.LoginActivity;

import tech.belraria.lib.tracking.AccountTracker;

public class ThirdPartyCancelListener implements DialogInterface.OnClickListener {
	public final LoginActivity activity;
    public final String account;

    public ThirdPartyCancelListener(LoginActivity activity, String account) {
        super();
        this.activity = activity;
        this.account = account;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
    	LoginActivity activity = this.activity;
        AccountTracker accountTracker = AccountTracker.getInstance(activity);
        String str = this.account;
        Bundle bundle = new Bundle();
        bundle.putString("button", "cancel");
        bundle.putString("account", str);
        // Unlike the open button's listener, no presenter call follows, so cancelling only records
        // the event.
        accountTracker.trackAccount("login_by_tp_button_cl", bundle);
    }
}
