package account.module.internal.core.login.listener;

import android.view.View;

import com.transsion.xuanniao.account.login.view.LoginActivity;

/**
 * The sign-in screen's close button: a pending authorization is cancelled and the screen closes.
 */
public class CloseClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public CloseClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cancelAuthAndFinish(true);
    }
}
