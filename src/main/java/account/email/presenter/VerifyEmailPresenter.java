package account.email.presenter;

import com.transsion.xuanniao.account.comm.mvpbase.CaptchaCodePresenter;
import com.transsion.xuanniao.account.model.data.AcquireCodeReq;
import com.transsion.xuanniao.account.model.data.VerifyCodeReq;
import com.transsion.xuanniao.account.verify.view.VerifyEmailActivity;

/**
 * Verifies an e-mail address for a password reset: an image captcha, a code mailed after it, and
 * the code checked by the server, whose reply carries the ticket the reset sends on.
 */
public class VerifyEmailPresenter extends CaptchaCodePresenter<VerifyEmailView> {
    /** The ticket from the server's reply to the verified code. */
    public String requestCountry;

    public VerifyEmailPresenter() {
        super("RESET_PWD", "key_captcha_limit_reset_pwd");
    }

    public VerifyEmailActivity getActivity() {
        return (VerifyEmailActivity) view.getContext();
    }

    @Override
    protected void setCodeTarget(AcquireCodeReq req) {
        req.setEmail(view.getEmailText());
    }

    /** Checks the mailed code; the server's reply holds the ticket returned to the caller. */
    public void verifyCode() {
        VerifyCodeReq req = new VerifyCodeReq();
        req.setEmail(view.getEmailText());
        req.setCode(view.getSmsCodeText());
        checkCode(req, res -> {
            requestCountry = res != null && res.get("ticket") != null ? String.valueOf(res.get("ticket")) : null;
            view.returnResult();
        }, this::verifyCode);
    }
}
