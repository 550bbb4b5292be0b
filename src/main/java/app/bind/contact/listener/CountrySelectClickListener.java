/*
 * Opens CountrySelectActivity when the country-code part of the phone input is tapped. The
 * presenter's current code and name go along as extras, and the result comes back under the
 * activity's emergencyRequestCode.
 */
package app.bind.contact.listener;

import android.content.Intent;

import com.transsion.xuanniao.account.bind.contact.view.BindingEmergencyContactActivity;
import com.transsion.xuanniao.account.comm.widget.PhoneInput;
import com.transsion.xuanniao.account.login.view.CountrySelectActivity;

public class CountrySelectClickListener implements PhoneInput.InputListener {

    public final BindingEmergencyContactActivity activity;

    public CountrySelectClickListener(BindingEmergencyContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCcClick() {
        Intent intent = new Intent(activity, CountrySelectActivity.class);
        // getCountryCode returns "" while no code is set and no country list is loaded, so this
        // extra can be empty.
        intent.putExtra("countryCode", activity.presenter.getCountryCode());
        intent.putExtra("countryName", activity.presenter.countryName);
        activity.startActivityForResult(intent, activity.emergencyRequestCode);
    }
}
