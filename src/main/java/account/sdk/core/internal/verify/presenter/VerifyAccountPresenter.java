package account.sdk.core.internal.verify.presenter;

import android.text.TextUtils;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.comm.mvpbase.BasePresenter;
import com.transsion.xuanniao.account.model.data.AcquireCodeReq;
import com.transsion.xuanniao.account.model.data.CaptchaRes;
import com.transsion.xuanniao.account.model.data.CountryData;
import com.transsion.xuanniao.account.model.data.VerifyCodeReq;
import com.transsion.xuanniao.account.verify.view.VerifyAccountActivity;

import java.util.Map;

import account.sdk.lib.core.common.prefs.PrefsFactory;
import account.sdk.lib.core.common.util.AccountUtils;
import account.verify.state.CountDownHelper;
import app.account.data.CodeRequest;
import app.net.client.ApiCallback;

/**
 * Verifies the signed-in account by its phone (account type 3) or e-mail: an image captcha, a code
 * sent after it, and the code checked by the server.
 */
public class VerifyAccountPresenter extends BasePresenter<VerifyAccountView> {
    public CodeRequest codeRequest = new CodeRequest("VERIFY");
    public CountryData countryData;
    public String countryCode;
    public String captchaTicket;
    /** Runs while fetching captchas is limited; the end time is kept under "key_captcha_limit_verify". */
    public CountDownHelper countDownHelper;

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

    public void restoreCountDown(long endTime) {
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
                    view.showRateLimit(true, millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (isViewAttached()) {
                    view.showRateLimit(false, 0);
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
                    prefs.editor.putLong("key_captcha_limit_verify", data.errorExtend.getEndTime());
                    prefs.commit();
                    restoreCountDown(data.errorExtend.getEndTime());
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

    /** Sends the code to the entered phone or address, with the captcha answer and its ticket. */
    public void requestCode() {
        if (TextUtils.isEmpty(captchaTicket)) {
            requestCaptcha();
            return;
        }
        getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));
        AcquireCodeReq req = new AcquireCodeReq();
        req.setCaptchaCode(view.getCaptchaCode());
        req.setCaptchaV2("1");
        req.setCaptchaTicket(captchaTicket);
        if (view.getAccountType() == 3) {
            req.setPhone(getCountryCode() + "-" + view.getAccount());
        } else {
            req.setEmail(view.getAccount());
        }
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

    /** Checks the code; a pass returns RESULT_OK to the caller. */
    public void submit() {
        getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));
        VerifyCodeReq req = new VerifyCodeReq();
        if (view.getAccountType() == 3) {
            req.setPhone(getCountryCode() + "-" + view.getAccount());
        } else {
            req.setEmail(view.getAccount());
        }
        req.setCode(view.getSmsCode());
        try {
            codeRequest.verifyCode(getActivity(), req, new ApiCallback<Map>(getActivity(), Map.class) {
                @Override
                public void onResult(int status, Map res, String tag) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getActivity().dismissLoadingDialog();
                    view.finishWithResult();
                }

                @Override
                public void handleFailure(BaseData data, String tag) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getActivity().dismissLoadingDialog();
                    if (data.code == 400100) {
                        view.showCodeError();
                    } else {
                        super.handleFailure(data, tag);
                    }
                }

                @Override
                public void onRetry() {
                    if (isViewAttached()) {
                        submit();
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
