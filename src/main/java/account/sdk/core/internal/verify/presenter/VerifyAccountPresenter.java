package account.sdk.core.internal.verify.presenter;

import com.transsion.xuanniao.account.comm.mvpbase.CountryCodePresenter;
import com.transsion.xuanniao.account.model.data.AcquireCodeReq;
import com.transsion.xuanniao.account.model.data.VerifyCodeReq;
import com.transsion.xuanniao.account.verify.view.VerifyAccountActivity;

/**
 * Verifies the signed-in account by its phone (account type 3) or e-mail: an image captcha, a code
 * sent after it, and the code checked by the server.
 */
public class VerifyAccountPresenter extends CountryCodePresenter<VerifyAccountView> {

    public VerifyAccountPresenter() {
        super("VERIFY", "key_captcha_limit_verify");
    }

    public VerifyAccountActivity getActivity() {
        return (VerifyAccountActivity) view.getContext();
    }

    public void start() {
        requestCaptcha();
    }

    public String getDisplayCountryCode() {
        return getCallingCode();
    }

    @Override
    protected void setCodeTarget(AcquireCodeReq req) {
        if (view.getAccountType() == 3) {
            req.setPhone(getCountryCode() + "-" + view.getAccount());
        } else {
            req.setEmail(view.getAccount());
        }
    }

    public void restoreCountDown(long endTime) {
        restoreCaptchaLimit(endTime);
    }

    /** Checks the code; a pass returns RESULT_OK to the caller. */
    public void submit() {
        VerifyCodeReq req = new VerifyCodeReq();
        if (view.getAccountType() == 3) {
            req.setPhone(getCountryCode() + "-" + view.getAccount());
        } else {
            req.setEmail(view.getAccount());
        }
        req.setCode(view.getSmsCode());
        checkCode(req, res -> view.finishWithResult(), this::submit);
    }
}
