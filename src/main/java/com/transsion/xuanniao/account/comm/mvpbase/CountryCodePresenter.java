package com.transsion.xuanniao.account.comm.mvpbase;

import android.text.TextUtils;

import com.transsion.xuanniao.account.model.data.CountryData;

/**
 * The captcha and code steps for a phone number: the country list (handed in by
 * xn.account.sdk.core.verify.presenter.CountryLoader) gives the calling code of the device's
 * country until the screen picks one.
 */
public abstract class CountryCodePresenter<V extends CountryCodeView> extends CaptchaCodePresenter<V> {
    public CountryData countryData;
    public String countryCode;

    protected CountryCodePresenter(String sceneCode, String limitKey) {
        super(sceneCode, limitKey);
    }

    /** The country's calling code without a plus, e.g. "234". */
    public String getCountryCode() {
        if (TextUtils.isEmpty(countryCode) && countryData != null && countryData.countries != null) {
            countryCode = CountryData.getCountryCode(view.getContext(), countryData.countries);
        }
        return countryCode;
    }

    /** The calling code as shown, e.g. "+234"; empty while no country is known. */
    public String getCallingCode() {
        String code = getCountryCode();
        return TextUtils.isEmpty(code) ? "" : "+" + code;
    }
}
