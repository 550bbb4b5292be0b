package account.sdk.core.base.bind.phone.presenter;

import android.text.TextUtils;

import com.transsion.xuanniao.account.comm.mvpbase.CaptchaCodePresenter;
import com.transsion.xuanniao.account.model.data.AcquireCodeReq;
import com.transsion.xuanniao.account.model.data.CountryData;
import com.transsion.xuanniao.account.bind.phone.view.BindingPhoneActivity;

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
        bind("phone", view.getFullPhone(), view.getSmsCode(), () -> view.onSuccess(), this::sendSmsCode);
    }
}
