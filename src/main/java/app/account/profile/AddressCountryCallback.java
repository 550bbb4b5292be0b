/*
 * Receives the country list for the address editor. While the view is attached, it stores the
 * response as the presenter's countryData, which getCountries and the phone-code lookups later
 * read, and then closes the loading indicator.
 */
package app.account.profile;

import android.content.Context;

import app.net.client.ApiCallback;

import com.transsion.xuanniao.account.model.data.CountryData;

public class AddressCountryCallback extends ApiCallback {
    public final AddressEditPresenter presenter;

    public AddressCountryCallback(AddressEditPresenter presenter, Context context, Class cls) {
        super(context, cls);
        this.presenter = presenter;
    }

    @Override
    public void onResult(int status, Object response, String msg) {
        CountryData datas = (CountryData) response;
        if (presenter.isViewAttached()) {
            presenter.countryData = datas;
            // A null response is still stored, replacing earlier data, but the loading indicator
            // is then left showing.
            if (presenter.countryData != null) {
                presenter.view.dismissLoading();
            }
        }
    }

    @Override
    public void onRetry() {
    }
}
