package account.email.presenter;

import android.text.TextUtils;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.comm.mvpbase.BasePresenter;
import com.transsion.xuanniao.account.model.data.AcquireCodeReq;
import com.transsion.xuanniao.account.model.data.CaptchaRes;
import com.transsion.xuanniao.account.model.data.VerifyCodeReq;
import com.transsion.xuanniao.account.verify.view.VerifyEmailActivity;

import java.util.Map;

import account.sdk.lib.core.common.prefs.PrefsFactory;
import account.sdk.lib.core.common.util.AccountUtils;
import account.verify.state.CountDownHelper;
import app.account.data.CodeRequest;
import app.net.client.ApiCallback;

/**
 * Verifies an e-mail address for a password reset: an image captcha, a code mailed after it, and
 * the code checked by the server, whose reply carries the ticket the reset sends on.
 */
public class VerifyEmailPresenter extends BasePresenter<VerifyEmailView> {
    public CodeRequest codeRequest = new CodeRequest("RESET_PWD");
    public String captchaTicket;
    /** The ticket from the server's reply to the verified code. */
    public String requestCountry;
    /** Runs while fetching captchas is limited; the end time is kept under "key_captcha_limit_reset_pwd". */
    public CountDownHelper countDownHelper;

    public VerifyEmailActivity getActivity() {
        return (VerifyEmailActivity) view.getContext();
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
        codeRequest.requestCaptcha(getActivity(), new ApiCallback<CaptchaRes>(getActivity(), CaptchaRes.class) {
            @Override
            public void onResult(int status, CaptchaRes res, String tag) {
                if (!isViewAttached()) {
                    return;
                }
                getActivity().dismissLoadingDialog();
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
                getActivity().dismissLoadingDialog();
                view.resetCaptchaImage();
                // 400407: fetching captchas is limited until errorExtend's end time.
                if (data.code == 400407 && data.errorExtend != null) {
                    PrefsFactory prefs = PrefsFactory.getInstance(getActivity());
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

    /** Mails the code to the entered address, with the captcha answer and its ticket. */
    public void requestCode() {
        if (TextUtils.isEmpty(captchaTicket)) {
            requestCaptcha();
            return;
        }
        getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));
        AcquireCodeReq req = new AcquireCodeReq();
        req.setCaptchaCode(view.getCaptchaText());
        req.setCaptchaV2("1");
        req.setCaptchaTicket(captchaTicket);
        req.setEmail(view.getEmailText());
        codeRequest.requestCode(getActivity(), req, new ApiCallback<Object>(getActivity(), Object.class) {
            @Override
            public void onResult(int status, Object res, String tag) {
                if (!isViewAttached()) {
                    return;
                }
                getActivity().dismissLoadingDialog();
                view.onCodeSent();
            }

            @Override
            public void handleFailure(BaseData data, String tag) {
                if (!isViewAttached()) {
                    return;
                }
                getActivity().dismissLoadingDialog();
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

    /** Checks the mailed code; the server's reply holds the ticket returned to the caller. */
    public void verifyCode() {
        getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));
        VerifyCodeReq req = new VerifyCodeReq();
        req.setEmail(view.getEmailText());
        req.setCode(view.getSmsCodeText());
        try {
            codeRequest.verifyCode(getActivity(), req, new ApiCallback<Map>(getActivity(), Map.class) {
                @Override
                public void onResult(int status, Map res, String tag) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getActivity().dismissLoadingDialog();
                    requestCountry = res != null && res.get("ticket") != null ? String.valueOf(res.get("ticket")) : null;
                    view.returnResult();
                }

                @Override
                public void handleFailure(BaseData data, String tag) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getActivity().dismissLoadingDialog();
                    if (data.code == 400100) {
                        view.showSmsCodeError();
                    } else {
                        super.handleFailure(data, tag);
                    }
                }

                @Override
                public void onRetry() {
                    if (isViewAttached()) {
                        verifyCode();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().dismissLoadingDialog();
            getActivity().showToast(getActivity().getString(R.string.xn_net_unavailable));
        }
    }
}
