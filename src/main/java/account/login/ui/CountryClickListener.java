/*
 * Click handler for a country row's radio button: when the adapter has a listener, it returns this
 * row's Country through it.
 */
package account.login.ui;

import android.view.View;

import com.transsion.xuanniao.account.model.data.CountryData;

public class CountryClickListener implements View.OnClickListener {
    public final CountryAdapter adapter;
    public final CountryData.Country country;

    public CountryClickListener(CountryAdapter adapter, CountryData.Country country) {
        this.adapter = adapter;
        this.country = country;
    }

    @Override
    public void onClick(View v) {
        // The listener is cast to CountrySelectListener, so any other implementation throws
        // ClassCastException.
        if(adapter.listener != null) {
            ((CountrySelectListener) adapter.listener).returnCountry(country);
        }
    }
}
