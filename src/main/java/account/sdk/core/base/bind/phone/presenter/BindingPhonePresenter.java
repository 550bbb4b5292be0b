package account.sdk.core.base.bind.phone.presenter;

import android.text.TextUtils;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.comm.mvpbase.CaptchaCodePresenter;
import com.transsion.xuanniao.account.model.data.AcquireCodeReq;
import com.transsion.xuanniao.account.model.data.CountryData;
import com.transsion.xuanniao.account.model.data.CommReq;
import com.transsion.xuanniao.account.bind.phone.view.BindingPhoneActivity;

import java.util.HashMap;

import account.sdk.lib.core.common.key.AccountManager;
import account.sdk.lib.core.common.util.AccountUtils;
import app.net.client.ApiCallback;
import app.net.client.HttpProxy;

/**
 * Binds a phone number to the account: an image captcha, an SMS code sent after it, then the phone
 * and code sent to the bind request.
 */
public class BindingPhonePresenter extends CaptchaCodePresenter<BindingPhoneView> {
    public CountryData countryData;
    public String countryCode;
    public String countryName;
    /** The account the phone is bound to, as the screen names it. */
    public String accountId;

    public BindingPhonePresenter() {
        super("BIND", "key_captcha_limit_bind");
    }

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

    @Override
    protected void setCodeTarget(AcquireCodeReq req) {
        req.setPhone(view.getFullPhone());
    }

    public void setCaptchaLimitTime(long endTime) {
        restoreCaptchaLimit(endTime);
    }

    /** Sends the SMS code to the entered phone, with the captcha answer and its ticket. */
    public void requestSmsCode() {
        requestCode();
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
