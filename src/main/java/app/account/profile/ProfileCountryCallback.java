/*
 * Receives country data for the profile screen. While the view is attached, it stores the response
 * as the presenter's country and asks the view to refresh so country-dependent parts redraw. Retry
 * does nothing.
 */
package app.account.profile;

import android.content.Context;

import app.net.client.ApiCallback;

import com.transsion.xuanniao.account.model.data.CountryData;

public class ProfileCountryCallback extends ApiCallback {
    public final ProfilePresenter presenter;

    public ProfileCountryCallback(ProfilePresenter presenter, Context context, Class cls) {
        super(context, cls);
        this.presenter = presenter;
    }

    @Override
    public void onResult(int status, Object response, String msg) {
        CountryData result = (CountryData) response;
        if (presenter.isViewAttached()) {
            presenter.country = result;
            presenter.view.refreshUi();
        }
    }

    @Override
    public void onRetry() {
    }
}
