package account.module.internal.core.login.listener;

import android.content.DialogInterface;

import com.transsion.xuanniao.account.login.view.LoginActivity;

/**
 * Confirms skipping the sign-in during the device setup: the sign-in screen closes.
 */
public class BootSkipConfirmListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;

    public BootSkipConfirmListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
