/*
 * Ends the country selection screen with RESULT_OK and an Intent carrying the chosen country's
 * code, display name and country field. The adapter's click handlers cast their listener to this
 * type to call returnCountry.
 */
package account.login.ui;

import android.app.Activity;
import android.content.Intent;

import com.transsion.xuanniao.account.login.view.CountrySelectActivity;
import com.transsion.xuanniao.account.model.data.CountryData;

public class CountrySelectListener implements CountryAdapter.OnCountrySelectedListener {
    public final CountrySelectActivity activity;

    public CountrySelectListener(CountrySelectActivity activity) {
        this.activity = activity;
    }

    public void returnCountry(final CountryData.Country country) {
        final Intent data = new Intent();
        data.putExtra("key_cc", country.code);
        data.putExtra("key_name", country.displayName);
        data.putExtra("key_name_en", country.country);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
