/*
 * Stores the loaded country list on the presenter, where getCountryCode uses it to derive a
 * missing code. It asks the view to show the countries once a non-null list arrives.
 */
package app.bind.contact.presenter;

import android.content.Context;

import app.net.client.ApiCallback;

import com.transsion.xuanniao.account.model.data.CountryData;

public class CountryLoadCallback extends ApiCallback {

    public final EmergencyContactPresenter presenter;

    public CountryLoadCallback(EmergencyContactPresenter presenter, Context context, Class<?> valueType) {
        super(context, valueType);
        this.presenter = presenter;
    }

    @Override
    public void onResult(int code, Object value, String msg) {
        CountryData data = (CountryData) value;
        if (presenter.isViewAttached()) {
            // Replaced even with null, so getCountryCode keeps returning "" until a list is
            // loaded.
            presenter.countryData = data;
            if (presenter.countryData != null && presenter.countryData.countries != null) {
                presenter.view.showCountries();
            }
        }
    }

    @Override
    public void onRetry() {

    }
}
