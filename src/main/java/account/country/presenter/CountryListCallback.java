/*
 * Receives country data for the country presenter and stores it on the presenter, even when it is
 * null, then shows the list at once when present. A null result starts a network load; a result
 * that is present but stale is shown first and then refreshed.
 */
package account.country.presenter;

import android.content.Context;

import com.transsion.xuanniao.account.model.data.CountryData;

import app.net.client.ApiCallback;

public class CountryListCallback extends ApiCallback {
    public final CountryPresenter presenter;

    public CountryListCallback(CountryPresenter presenter, Context context, Class clazz) {
        super(context, clazz);
        this.presenter = presenter;
    }

    @Override
    public void onResult(int responseCode, Object data, String message) {
        CountryData countryData = (CountryData) data;
        if (presenter.isViewAttached()) {
            presenter.countryData = countryData;
            if (countryData == null) {
                presenter.loadCountries();
            } else {
                presenter.view.showCountries(countryData.countries);
                long curTime = System.currentTimeMillis();
                // Example: baseTime 1000, now 5000 and validity 3000 give interval 4000, which
                // exceeds validity, so a reload follows; abs also treats a baseTime ahead of the
                // clock as aged.
                long interval = Math.abs(curTime - presenter.countryData.baseTime);
                // Cached list is shown first, then refreshed once it is older than its validity
                if (interval > presenter.countryData.validity) {
                    presenter.loadCountries();
                }
            }
        }
    }

    @Override
    public void onRetry() {
    }
}
