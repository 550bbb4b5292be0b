package xn.account.sdk.core.verify.presenter;

import android.content.Context;

import com.transsion.xuanniao.account.model.data.CountryData;

import app.net.client.ApiCallback;

/** Hands the loaded country list to the phone verification presenter and shows its calling code. */
public class CountryLoader extends ApiCallback {
    public final VerifyPhonePresenter presenter;

    public CountryLoader(VerifyPhonePresenter presenter, Context context, Class cls) {
        super(context, cls);
        this.presenter = presenter;
    }

    @Override
    public void onResult(int status, Object response, String msg) {
        if (presenter.isViewAttached()) {
            presenter.countryData = (CountryData) response;
            presenter.view.refreshCountryCode();
        }
    }

    @Override
    public void onRetry() {
    }
}
