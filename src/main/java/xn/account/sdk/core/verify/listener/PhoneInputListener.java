package xn.account.sdk.core.verify.listener;

import android.content.Intent;

import com.transsion.xuanniao.account.comm.widget.PhoneInput;
import com.transsion.xuanniao.account.login.view.CountrySelectActivity;
import com.transsion.xuanniao.account.verify.view.VerifyPhoneActivity;

/** Opens the country list from the calling code; the pick returns to onActivityResult. */
public class PhoneInputListener implements PhoneInput.InputListener {
    public final VerifyPhoneActivity activity;

    public PhoneInputListener(VerifyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCcClick() {
        Intent intent = new Intent(activity, CountrySelectActivity.class);
        intent.putExtra("countryCode", activity.presenter.getDialCode());
        activity.startActivityForResult(intent, activity.requestCode);
    }
}
