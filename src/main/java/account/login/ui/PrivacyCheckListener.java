/*
 * Responds to the login agreement checkbox. When it becomes checked, it reads stored policy and
 * agreement versions from two preference files and reports all five in an authorize-click tracking
 * event. In either state it then copies the new value onto the activity's second agreement
 * checkbox when one exists.
 */
package account.login.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.login.view.LoginActivity;

import tech.belraria.lib.tracking.AccountTracker;

public class PrivacyCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final LoginActivity activity;

    public PrivacyCheckListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only checking, not unchecking, sends the tracking report.
        if (isChecked) {
        	LoginActivity activity = this.activity;
            AccountTracker.getInstance(activity);
            // The three ext versions come from preferences named after the package and default to
            // an empty string when absent.
            SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            String extPrivacyVersion = sharedPreferences.getString("ext_privacy_policy_version", "");
            String extAgreementVersion = sharedPreferences.getString("ext_user_agreement_version", "");
            String extDeveloperVersion = sharedPreferences.getString("ext_developer_policy_version", "");
            LoginActivity mContext = this.activity;
            Context applicationContext = mContext.getApplicationContext();
            SharedPreferences accountPrefs = applicationContext.getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
            AccountTracker tracker = AccountTracker.getInstance(this.activity);
            // The two primary versions come from AccountPrefs and fall back to the string
            // resources bundled with the app when nothing is stored.
            String privacyVersion = accountPrefs.getString("privacy_version", applicationContext.getString(R.string.xn_privacy_version));
            tracker.reportAuthorizeClick(privacyVersion, accountPrefs.getString("user_agreement_version", applicationContext.getString(R.string.xn_user_agreement_version)), extPrivacyVersion, extAgreementVersion, extDeveloperVersion);
        }
        // The copy runs for both checked and unchecked states, so the two checkboxes stay in step;
        // a missing second checkbox is simply skipped.
        CheckBox checkBox = activity.agreementCheck2;
        if (checkBox != null) {
            checkBox.setChecked(isChecked);
        }
    }
}
