package account.sdk.core.internal.verify.presenter;

import android.text.TextUtils;

import com.transsion.xuanniao.account.comm.mvpbase.CaptchaCodePresenter;
import com.transsion.xuanniao.account.model.data.AcquireCodeReq;
import com.transsion.xuanniao.account.model.data.CountryData;
import com.transsion.xuanniao.account.model.data.VerifyCodeReq;
import com.transsion.xuanniao.account.verify.view.VerifyAccountActivity;

/**
 * Verifies the signed-in account by its phone (account type 3) or e-mail: an image captcha, a code
 * sent after it, and the code checked by the server.
 */
public class VerifyAccountPresenter extends CaptchaCodePresenter<VerifyAccountView> {
    public CountryData countryData;
    public String countryCode;

    public VerifyAccountPresenter() {
        super("VERIFY", "key_captcha_limit_verify");
    }

    public VerifyAccountActivity getActivity() {
        return (VerifyAccountActivity) view.getContext();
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
    public String getDisplayCountryCode() {
        String code = getCountryCode();
        return TextUtils.isEmpty(code) ? "" : "+" + code;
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
