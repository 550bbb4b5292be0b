/*
 * While the login view is attached, stores a country data response on the login presenter and,
 * when the response is non-null, asks the login screen to refresh its policy display.
 */
package account.country.presenter;

import android.content.Context;

import com.transsion.xuanniao.account.model.data.CountryData;

import app.net.client.ApiCallback;

public class PolicyDataCallback extends ApiCallback {
    public final LoginPresenter presenter;

    public PolicyDataCallback(LoginPresenter presenter, Context context, Class clazz) {
        super(context, clazz);
        this.presenter = presenter;
    }

    @Override
    public void onResult(int responseCode, Object data, String message) {
        CountryData countryData = (CountryData) data;
        if (presenter.isViewAttached()) {
            // A null response still overwrites the presenter's countryData.
            presenter.countryData = countryData;
            if (countryData != null) {
                presenter.view.refreshPolicy();
            }
        }
    }

    @Override
    public void onRetry() {
    }
}
