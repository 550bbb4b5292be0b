package account.login.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.login.view.LoginActivity;

import tech.belraria.lib.tracking.AccountTracker;

/**
 * Keeps the two agreement checkboxes in step and reports each time consent is given.
 */
public class PrivacyCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final LoginActivity activity;

    public PrivacyCheckListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only checking is reported; unchecking is never tracked.
        if (isChecked) {
        	LoginActivity activity = this.activity;
            AccountTracker.getInstance(activity);
            // The ext_ versions come from the package-named preferences and are empty strings when
            // absent.
            SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            String string = sharedPreferences.getString("ext_privacy_policy_version", "");
            String string2 = sharedPreferences.getString("ext_user_agreement_version", "");
            String string3 = sharedPreferences.getString("ext_developer_policy_version", "");
            LoginActivity mContext = this.activity;
            Context applicationContext = mContext.getApplicationContext();
            SharedPreferences sharedPreferences2 = applicationContext.getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
            AccountTracker accountTracker2 = AccountTracker.getInstance(this.activity);
            // The main versions come from AccountPrefs and fall back to the versions bundled as
            // string resources.
            String string4 = sharedPreferences2.getString("privacy_version", applicationContext.getString(R.string.xn_privacy_version));
            accountTracker2.reportAuthorizeClick(string4, sharedPreferences2.getString("user_agreement_version", applicationContext.getString(R.string.xn_user_agreement_version)), string, string2, string3);
        }
        // Mirrors the new state onto the second checkbox when it exists; setting an unchanged
        // state fires no further change event.
        CheckBox checkBox = activity.agreementCheck2;
        if (checkBox != null) {
            checkBox.setChecked(isChecked);
        }
    }
}
