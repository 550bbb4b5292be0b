/*
 * Button click handler that starts a login by calling the activity's login method with true,
 * whatever view was clicked.
 */
package account.login.ui;

import android.view.View;

import com.transsion.xuanniao.account.login.view.LoginActivity;

public class LoginClickListener implements View.OnClickListener {
	public final LoginActivity activity;

    public LoginClickListener(LoginActivity selfView) {
        this.activity = selfView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
    	activity.login(true);
    }
}
