package account.sdk.core.base.bind.phone.presenter;

import android.text.TextUtils;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.comm.mvpbase.BasePresenter;
import com.transsion.xuanniao.account.model.data.AcquireCodeReq;
import com.transsion.xuanniao.account.model.data.CaptchaRes;
import com.transsion.xuanniao.account.model.data.CountryData;
import com.transsion.xuanniao.account.model.data.CommReq;
import com.transsion.xuanniao.account.bind.phone.view.BindingPhoneActivity;

import java.util.HashMap;

import account.sdk.lib.core.common.key.AccountManager;
import account.sdk.lib.core.common.prefs.PrefsFactory;
import account.sdk.lib.core.common.util.AccountUtils;
import account.verify.state.CountDownHelper;
import app.account.data.CodeRequest;
import app.net.client.ApiCallback;
import app.net.client.HttpProxy;

/**
 * Binds a phone number to the account: an image captcha, an SMS code sent after it, then the phone
 * and code sent to the bind request.
 */
public class BindingPhonePresenter extends BasePresenter<BindingPhoneView> {
    public CodeRequest codeRequest = new CodeRequest("BIND");
    public CountryData countryData;
    public String countryCode;
    public String countryName;
    /** The account the phone is bound to, as the screen names it. */
    public String accountId;
    public String captchaTicket;
    /** Runs while fetching captchas is limited; the end time is kept under "key_captcha_limit_bind". */
    public CountDownHelper countDownHelper;

    @Override
    public BindingPhoneActivity getView() {
        return (BindingPhoneActivity) view;
    }

    public void start() {
        requestCaptcha();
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

    public void setCaptchaLimitTime(long endTime) {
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
                    view.updateFrequentCount(true, millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (isViewAttached()) {
                    view.updateFrequentCount(false, 0);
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
                    prefs.editor.putLong("key_captcha_limit_bind", data.errorExtend.getEndTime());
                    prefs.commit();
                    setCaptchaLimitTime(data.errorExtend.getEndTime());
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
    public void requestSmsCode() {
        if (TextUtils.isEmpty(captchaTicket)) {
            requestCaptcha();
            return;
        }
        getView().showLoadingDialog(getView().getString(R.string.xn_loading));
        AcquireCodeReq req = new AcquireCodeReq();
        req.setCaptchaCode(view.getCaptchaText());
        req.setCaptchaV2("1");
        req.setCaptchaTicket(captchaTicket);
        req.setPhone(view.getFullPhone());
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
                    view.showLimitDayDialog();
                } else if (data.code == 400409) {
                    view.showLimitMonthDialog();
                } else {
                    super.handleFailure(data, tag);
                }
            }

            @Override
            public void onRetry() {
                if (isViewAttached()) {
                    requestSmsCode();
                }
            }
        });
    }

    /** Sends the phone and its SMS code to the bind request; a pass binds the phone. */
    public void sendSmsCode() {
        getView().showLoadingDialog(getView().getString(R.string.xn_loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", view.getFullPhone());
        params.put("verificationCode", view.getSmsCode());
        try {
            ApiCallback<Object> callback = new ApiCallback<Object>(getView(), Object.class) {
                @Override
                public void onResult(int status, Object res, String tag) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().dismissLoadingDialog();
                    view.onSuccess();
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
                        sendSmsCode();
                    }
                }
            };
            callback.keyStore = AccountManager.Holder.INSTANCE.getKeyStore();
            Object req = CommReq.generateReq(getView(), callback.keyStore, params);
            new HttpProxy().postAsync(getView(), AccountUtils.buildUrl("/sdk/account/bind-phone-email-crypt"), req, callback);
        } catch (Exception e) {
            e.printStackTrace();
            getView().dismissLoadingDialog();
            getView().showToast(getView().getString(R.string.xn_net_unavailable));
        }
    }
}
