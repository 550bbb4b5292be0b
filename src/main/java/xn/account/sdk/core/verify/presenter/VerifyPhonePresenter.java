package xn.account.sdk.core.verify.presenter;

import android.text.TextUtils;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.comm.mvpbase.BasePresenter;
import com.transsion.xuanniao.account.model.data.AcquireCodeReq;
import com.transsion.xuanniao.account.model.data.CaptchaRes;
import com.transsion.xuanniao.account.model.data.CountryData;
import com.transsion.xuanniao.account.model.data.VerifyCodeReq;
import com.transsion.xuanniao.account.verify.view.VerifyPhoneActivity;

import java.util.Map;

import account.sdk.lib.core.common.prefs.PrefsFactory;
import account.sdk.lib.core.common.util.AccountUtils;
import account.verify.state.CountDownHelper;
import app.account.data.CodeRequest;
import app.net.client.ApiCallback;

/**
 * Verifies a phone number for a password reset: an image captcha, an SMS code sent after it, and
 * the code checked by the server, whose reply carries the ticket the reset sends on.
 */
public class VerifyPhonePresenter extends BasePresenter<VerifyPhoneView> {
    public CodeRequest codeRequest = new CodeRequest("RESET_PWD");
    public CountryData countryData;
    public String countryCode;
    public String countryNameEn;
    public String captchaTicket;
    public String ticket;
    /** Runs while fetching captchas is limited; the end time is kept under "key_captcha_limit_reset_pwd". */
    public CountDownHelper countDownHelper;

    @Override
    public VerifyPhoneActivity getView() {
        return (VerifyPhoneActivity) view;
    }

    public void init() {
        view.setNotExistLinksVisible(false);
        requestCaptcha();
    }

    /** The country's calling code without a plus, e.g. "234". */
    public String getDialCode() {
        if (TextUtils.isEmpty(countryCode) && countryData != null && countryData.countries != null) {
            countryCode = CountryData.getCountryCode(view.getContext(), countryData.countries);
        }
        return countryCode;
    }

    /** The calling code as shown, e.g. "+234"; empty while no country is known. */
    public String getCc() {
        String code = getDialCode();
        return TextUtils.isEmpty(code) ? "" : "+" + code;
    }

    public void restoreCaptchaLimit(long endTime) {
        long remaining = endTime - System.currentTimeMillis();
        if (remaining <= 0) {
            return;
        }
        if (countDownHelper != null) {
            countDownHelper.cancel();
        }
        countDownHelper = new CountDownHelper(new CountDownHelper.TimerCallback() {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isViewAttached()) {
                    view.showFrequencyLimit(true, millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (isViewAttached()) {
                    view.showFrequencyLimit(false, 0);
                }
            }
        });
        countDownHelper.durationMillis = remaining;
        countDownHelper.start();
    }

    public void requestCaptcha() {
        codeRequest.requestCaptcha(getView(), new ApiCallback<CaptchaRes>(getView(), CaptchaRes.class) {
            @Override
            public void onResult(int status, CaptchaRes res, String tag) {
                if (!isViewAttached()) {
                    return;
                }
                getView().dismissLoadingDialog();
                if (res != null) {
                    captchaTicket = res.getCaptchaTicket();
                    view.showCaptchaImage(AccountUtils.decodeBase64(res.getCaptchaBase64()));
                }
            }

            @Override
            public void handleFailure(BaseData data, String tag) {
                if (!isViewAttached()) {
                    return;
                }
                getView().dismissLoadingDialog();
                view.resetCaptchaImage();
                // 400407: fetching captchas is limited until errorExtend's end time.
                if (data.code == 400407 && data.errorExtend != null) {
                    PrefsFactory prefs = PrefsFactory.getInstance(getView());
                    prefs.edit();
                    prefs.editor.putLong("key_captcha_limit_reset_pwd", data.errorExtend.getEndTime());
                    prefs.commit();
                    restoreCaptchaLimit(data.errorExtend.getEndTime());
                } else {
                    super.handleFailure(data, tag);
                }
            }

            @Override
            public void onRetry() {
                if (isViewAttached()) {
                    requestCaptcha();
                }
            }
        });
    }

    /** Sends the SMS code to the entered phone, with the captcha answer and its ticket. */
    public void requestCode() {
        if (TextUtils.isEmpty(captchaTicket)) {
            requestCaptcha();
            return;
        }
        getView().showLoadingDialog(getView().getString(R.string.xn_loading));
        AcquireCodeReq req = new AcquireCodeReq();
        req.setCaptchaCode(view.getCaptchaText());
        req.setCaptchaV2("1");
        req.setCaptchaTicket(captchaTicket);
        req.setPhone(getDialCode() + "-" + view.getPhoneNumber());
        codeRequest.requestCode(getView(), req, new ApiCallback<Object>(getView(), Object.class) {
            @Override
            public void onResult(int status, Object res, String tag) {
                if (!isViewAttached()) {
                    return;
                }
                getView().dismissLoadingDialog();
                view.onCodeSent();
            }

            @Override
            public void handleFailure(BaseData data, String tag) {
                if (!isViewAttached()) {
                    return;
                }
                getView().dismissLoadingDialog();
                // A used ticket is dropped: the next send fetches a new captcha first.
                captchaTicket = null;
                requestCaptcha();
                if (data.code == 400100) {
                    view.showCaptchaError();
                } else if (data.code == 400408) {
                    view.showDayLimitDialog();
                } else if (data.code == 400409) {
                    view.showMonthLimitDialog();
                } else {
                    super.handleFailure(data, tag);
                }
            }

            @Override
            public void onRetry() {
                if (isViewAttached()) {
                    requestCode();
                }
            }
        });
    }

    /** Checks the SMS code; the server's reply holds the ticket returned to the caller. */
    public void submit() {
        getView().showLoadingDialog(getView().getString(R.string.xn_loading));
        VerifyCodeReq req = new VerifyCodeReq();
        req.setPhone(getDialCode() + "-" + view.getPhoneNumber());
        req.setCode(view.getSmsCode());
        try {
            codeRequest.verifyCode(getView(), req, new ApiCallback<Map>(getView(), Map.class) {
                @Override
                public void onResult(int status, Map res, String tag) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().dismissLoadingDialog();
                    ticket = res != null && res.get("ticket") != null ? String.valueOf(res.get("ticket")) : null;
                    view.finishWithResult();
                }

                @Override
                public void handleFailure(BaseData data, String tag) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().dismissLoadingDialog();
                    if (data.code == 400100) {
                        view.showSmsCodeError();
                    } else {
                        super.handleFailure(data, tag);
                    }
                }

                @Override
                public void onRetry() {
                    if (isViewAttached()) {
                        submit();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            getView().dismissLoadingDialog();
            getView().showToast(getView().getString(R.string.xn_net_unavailable));
        }
    }
}
