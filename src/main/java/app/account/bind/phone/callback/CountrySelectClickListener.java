/*
 * Opens the country picker when the country-code part of the phone input is tapped. It passes the
 * presenter's current code and name so the picker can start from them.
 */
package app.account.bind.phone.callback;

import android.content.Intent;

import com.transsion.xuanniao.account.bind.phone.view.BindingPhoneActivity;
import com.transsion.xuanniao.account.comm.widget.PhoneInput;
import com.transsion.xuanniao.account.login.view.CountrySelectActivity;

public class CountrySelectClickListener implements PhoneInput.InputListener{
    public final BindingPhoneActivity activity;

    public CountrySelectClickListener(BindingPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCcClick() {
        Intent intent = new Intent(activity, CountrySelectActivity.class);
        intent.putExtra("countryCode", activity.presenter.getCountryCode());
        intent.putExtra("countryName", activity.presenter.countryName);
        // Launched for a result under the activity's own requestCode, so the chosen country comes
        // back to that activity's result handling keyed on that code.
        activity.startActivityForResult(intent, activity.requestCode);
    }
}
