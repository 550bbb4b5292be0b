package xn.account.sdk.core.verify.presenter;

import com.transsion.xuanniao.account.comm.mvpbase.CountryCodePresenter;
import com.transsion.xuanniao.account.model.data.AcquireCodeReq;
import com.transsion.xuanniao.account.model.data.VerifyCodeReq;
import com.transsion.xuanniao.account.verify.view.VerifyPhoneActivity;

/**
 * Verifies a phone number for a password reset: an image captcha, an SMS code sent after it, and
 * the code checked by the server, whose reply carries the ticket the reset sends on.
 */
public class VerifyPhonePresenter extends CountryCodePresenter<VerifyPhoneView> {
    public String countryNameEn;
    public String ticket;

    public VerifyPhonePresenter() {
        super("RESET_PWD", "key_captcha_limit_reset_pwd");
    }

    @Override
    public VerifyPhoneActivity getView() {
        return (VerifyPhoneActivity) view;
    }

    public void init() {
        view.setNotExistLinksVisible(false);
        requestCaptcha();
    }

    public String getDialCode() {
        return getCountryCode();
    }

    public String getCc() {
        return getCallingCode();
    }

    @Override
    protected void setCodeTarget(AcquireCodeReq req) {
        req.setPhone(getDialCode() + "-" + view.getPhoneNumber());
    }

    /** Checks the SMS code; the server's reply holds the ticket returned to the caller. */
    public void submit() {
        VerifyCodeReq req = new VerifyCodeReq();
        req.setPhone(getDialCode() + "-" + view.getPhoneNumber());
        req.setCode(view.getSmsCode());
        checkCode(req, res -> {
            ticket = res != null && res.get("ticket") != null ? String.valueOf(res.get("ticket")) : null;
            view.finishWithResult();
        }, this::submit);
    }
}
