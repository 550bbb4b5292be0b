/*
 * Click handler for a login dialog. On click it reads a constant from the activity and touches the
 * shared auth config singleton, which throws a NullPointerException when that singleton has not
 * been set.
 */
package account.login.ui;

import android.content.DialogInterface;

import com.transsion.xuanniao.account.login.view.LoginActivity;

import account.auth.AuthConfig;

public class ErrorDialogListener implements DialogInterface.OnClickListener {
	public final LoginActivity activity;
	
	public ErrorDialogListener(LoginActivity activity) {
		this.activity = activity;
	}
	
    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        int noValue = LoginActivity.NO_VALUE;
        // null check on the shared auth config
        AuthConfig.SingletonHolder.instance.getClass();
    }
}
