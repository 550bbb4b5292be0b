package account.sdk.core.impl.bind.email.contract;

import com.transsion.xuanniao.account.comm.mvpbase.CaptchaCodePresenter;
import com.transsion.xuanniao.account.model.data.AcquireCodeReq;
import com.transsion.xuanniao.account.bind.email.view.BindingEmailActivity;

/**
 * Binds an e-mail address to the account: an image captcha, a code mailed after it, then the
 * address and code sent to the bind request.
 */
public class BindingEmailPresenter extends CaptchaCodePresenter<BindingEmailView> {
    /** The account the address is bound to, as the screen names it. */
    public String accountName;

    public BindingEmailPresenter() {
        super("BIND", "key_captcha_limit_bind");
    }

    public BindingEmailActivity getActivity() {
        return (BindingEmailActivity) view.getContext();
    }

    public void initState() {
        requestCaptcha();
    }

    @Override
    protected void setCodeTarget(AcquireCodeReq req) {
        req.setEmail(view.getEmail());
    }

    public void resumeCaptchaLimit(long endTime) {
        restoreCaptchaLimit(endTime);
    }

    /** Sends the address and its code to the bind request; a pass binds the address. */
    public void submitBind() {
        bind("email", view.getEmail(), view.getSmsCode(), () -> view.onSuccess(), this::submitBind);
    }
}
