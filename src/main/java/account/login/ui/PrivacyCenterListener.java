/*
 * Opens the privacy center screen from the login page, first asking the presenter to refresh its
 * state.
 */
package account.login.ui;

import android.content.Intent;
import android.view.View;

import com.transsion.xuanniao.account.help.view.PrivacyCenterActivity;
import com.transsion.xuanniao.account.login.view.LoginActivity;

public class PrivacyCenterListener implements View.OnClickListener {
    public final LoginActivity activity;

    public PrivacyCenterListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View view) {
        Intent intent = new Intent(activity, PrivacyCenterActivity.class);
        // The refresh runs before startActivity, so the presenter's state is already updated when
        // the privacy screen is launched.
        activity.presenter.refreshState();
        intent.putExtra("is_oobe", false);
        activity.startActivity(intent);
	}

}
