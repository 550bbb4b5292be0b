package xn.account.sdk.core.verify.presenter;

import android.content.Context;

import com.transsion.xuanniao.account.comm.mvpbase.CountryCodePresenter;
import com.transsion.xuanniao.account.model.data.CountryData;

import app.net.client.ApiCallback;

/** Hands the loaded country list to a phone verification or binding presenter and shows its calling code. */
public class CountryLoader extends ApiCallback {
    public final CountryCodePresenter<?> presenter;

    public CountryLoader(CountryCodePresenter<?> presenter, Context context, Class cls) {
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
