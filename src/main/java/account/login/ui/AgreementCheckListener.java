package account.login.ui;

import android.widget.CompoundButton;

import com.transsion.xuanniao.account.login.view.LoginActivity;

/**
 * Copies the checkbox state onto agreementContainer so the two stay in step.
 */
public class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final LoginActivity activity;

    public AgreementCheckListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.agreementContainer.setChecked(isChecked);
    }
}
