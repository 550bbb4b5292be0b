package account.sdk.core.internal.verify.listener;

import android.content.Intent;

import com.transsion.xuanniao.account.comm.widget.AccountInput;
import com.transsion.xuanniao.account.login.view.CountrySelectActivity;
import com.transsion.xuanniao.account.verify.view.VerifyAccountActivity;

/** Opens the country list from the calling code; the pick returns to onActivityResult. */
public class AccountInputListener implements AccountInput.InputListener {
    public final VerifyAccountActivity activity;

    public AccountInputListener(VerifyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCountryCodeClick() {
        Intent intent = new Intent(activity, CountrySelectActivity.class);
        intent.putExtra("countryCode", activity.presenter.getCountryCode());
        activity.startActivityForResult(intent, activity.requestCodeCountry);
    }
}
