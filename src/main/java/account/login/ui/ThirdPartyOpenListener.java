/*
 * Handles the open button of the third-party login dialog. It logs the same tracking event as the
 * cancel listener with button set to open, then asks the presenter to request a token for the
 * index stored at construction.
 */
package account.login.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.transsion.xuanniao.account.login.view.LoginActivity;

import tech.belraria.lib.tracking.AccountTracker;

public class ThirdPartyOpenListener implements DialogInterface.OnClickListener {
	public final LoginActivity activity;
	public final String account;
	/**
	 * Passed to requestApplyToken; it is fixed when the dialog is built, and the clicked button's
	 * own index is not used.
	 */
	public final int index;

    public ThirdPartyOpenListener(LoginActivity activity, String account, int index) {
        super();
        this.activity = activity;
        this.account = account;
        this.index = index;
        
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
    	LoginActivity activity = this.activity;
        AccountTracker accountTracker = AccountTracker.getInstance(activity);
        String str = this.account;
        Bundle bundle = new Bundle();
        bundle.putString("button", "open");
        bundle.putString("account", str);
        accountTracker.trackAccount("login_by_tp_button_cl", bundle);
        // Tracking is logged first, so the event is recorded even if the token request then
        // throws.
        this.activity.presenter.requestApplyToken(index);
    }
}
