package account.sdk.core.base.bind.phone.presenter;

import android.content.Context;

import com.transsion.xuanniao.account.model.data.CountryData;

import app.net.client.ApiCallback;

/** Hands the loaded country list to the phone binding presenter and shows its calling code. */
public class CountryDataCallback extends ApiCallback {
    public final BindingPhonePresenter presenter;

    public CountryDataCallback(BindingPhonePresenter presenter, Context context, Class cls) {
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
