/*
 * Reacts to a tap on the country code of the account input. It logs a tracking event carrying the
 * current country code, opens the country picker with the current code and name as extras, and
 * logs a second event once the picker launch has been requested.
 */
package account.login.ui;

import android.content.Intent;
import android.os.Bundle;

import com.transsion.xuanniao.account.comm.widget.AccountInput;
import com.transsion.xuanniao.account.login.view.CountrySelectActivity;
import com.transsion.xuanniao.account.login.view.LoginActivity;

import tech.belraria.lib.tracking.AccountTracker;

public class CountryChangeListener implements AccountInput.InputListener {
    public final LoginActivity activity;

    public CountryChangeListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override // com.transsion.xuanniao.account.comm.widget.AccountInput.InputListener
    public void onCountryCodeClick() {
        LoginActivity loginActivity = this.activity;
        AccountTracker accountTracker = AccountTracker.getInstance(loginActivity);
        // The code is read before the picker opens, so the event records the country in effect
        // before any change.
        String trackerCountryCode = this.activity.presenter.getCountryCode();
        Bundle bundle = new Bundle();
        bundle.putString("country", trackerCountryCode);
        accountTracker.trackAccount("modify_mcc_cl", bundle);

        // Code and name both come from the presenter, so the picker opens with the same country
        // the first event just recorded.
        Intent intent = new Intent(this.activity, CountrySelectActivity.class);
        intent.putExtra("countryCode", this.activity.presenter.getCountryCode());
        intent.putExtra("countryName", this.activity.presenter.countryName);
        LoginActivity loginActivity2 = this.activity;
        // The picked country comes back to the login screen under its requestCountry code.
        loginActivity2.startActivityForResult(intent, loginActivity2.requestCountry);
        // startActivityForResult only queues the launch, so this event is logged before the picker
        // actually appears.
        LoginActivity loginActivity3 = this.activity;
        AccountTracker.getInstance(loginActivity3).trackAccount("modify_mcc_show", null);
    }
}
