package com.transsion.xuanniao.account.comm.mvpbase;

/** A verify or bind screen that takes a phone number behind a country's calling code. */
public interface CountryCodeView extends CaptchaCodeView {

    /** Shows the calling code again, once the country list has come in. */
    void refreshCountryCode();
}
