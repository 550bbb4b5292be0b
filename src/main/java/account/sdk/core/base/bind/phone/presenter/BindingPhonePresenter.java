package account.sdk.core.base.bind.phone.presenter;

import com.transsion.xuanniao.account.comm.mvpbase.CountryCodePresenter;
import com.transsion.xuanniao.account.model.data.AcquireCodeReq;
import com.transsion.xuanniao.account.bind.phone.view.BindingPhoneActivity;

/**
 * Binds a phone number to the account: an image captcha, an SMS code sent after it, then the phone
 * and code sent to the bind request.
 */
public class BindingPhonePresenter extends CountryCodePresenter<BindingPhoneView> {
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
