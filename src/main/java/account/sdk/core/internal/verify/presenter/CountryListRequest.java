package account.sdk.core.internal.verify.presenter;

import android.content.Context;

import com.transsion.xuanniao.account.model.data.CountryData;

import app.net.client.ApiCallback;

/** Hands the loaded country list to the account verification presenter and shows its calling code. */
public class CountryListRequest extends ApiCallback {
    public final VerifyAccountPresenter presenter;

    public CountryListRequest(VerifyAccountPresenter presenter, Context context, Class cls) {
        super(context, cls);
        this.presenter = presenter;
    }

    @Override
    public void onResult(int status, Object response, String msg) {
        if (presenter.isViewAttached()) {
            presenter.countryData = (CountryData) response;
            presenter.view.updateCountryCode();
        }
    }

    @Override
    public void onRetry() {
    }
}
