package com.transsion.xuanniao.account.comm.mvpbase;

import android.graphics.Bitmap;

import app.mvp.BaseView;

/**
 * What the captcha and code steps ask of a verify or bind screen. Each screen's own view interface
 * maps these to the names its activity gives them.
 */
public interface CaptchaCodeView extends BaseView {
    /** The answer typed for the captcha image. */
    String getCaptchaAnswer();

    void showCaptchaImage(Bitmap bitmap);

    void resetCaptchaImage();

    void showCaptchaError();

    /** The code the server checked is wrong. */
    void showSmsCodeError();

    /** Shows or hides the wait while fetching captchas is limited, with the time left. */
    void showCaptchaLimit(boolean limited, long timeLeft);

    void showDayLimitDialog();

    void showMonthLimitDialog();

    void onCodeSent();
}
