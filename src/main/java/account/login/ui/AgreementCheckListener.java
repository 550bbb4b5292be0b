package account.login.ui;

import android.widget.CompoundButton;

import com.transsion.xuanniao.account.login.view.LoginActivity;

/**
 * Copies the second checkbox state onto the first (agreementCheck) so the two stay in step.
 */
public class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final LoginActivity activity;

    public AgreementCheckListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.agreementCheck.setChecked(isChecked);
    }
}
