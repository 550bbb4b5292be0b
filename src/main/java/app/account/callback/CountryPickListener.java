/*
 * Opens the country selection screen when the phone input's country-code area is clicked, passing
 * the presenter's current country code and country name as extras; the pick returns to the
 * activity under its countryRequestCode.
 */
package app.account.callback;

import android.content.Intent;

import com.transsion.xuanniao.account.center.view.EditAddressActivity;
import com.transsion.xuanniao.account.comm.widget.PhoneInput;
import com.transsion.xuanniao.account.login.view.CountrySelectActivity;

public class CountryPickListener implements PhoneInput.InputListener {
    public final EditAddressActivity activity;
    public CountryPickListener(EditAddressActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCcClick() {
        Intent intent = new Intent(activity, CountrySelectActivity.class);
        intent.putExtra("countryCode", activity.presenter.getCountryCode());
        intent.putExtra("countryName", activity.presenter.country);
        activity.startActivityForResult(intent, activity.countryRequestCode);
    }
}
