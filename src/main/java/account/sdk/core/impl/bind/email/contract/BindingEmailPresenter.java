package account.sdk.core.impl.bind.email.contract;

import android.text.TextUtils;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.comm.mvpbase.BasePresenter;
import com.transsion.xuanniao.account.model.data.AcquireCodeReq;
import com.transsion.xuanniao.account.model.data.CaptchaRes;
import com.transsion.xuanniao.account.model.data.CommReq;
import com.transsion.xuanniao.account.bind.email.view.BindingEmailActivity;

import java.util.HashMap;

import account.sdk.lib.core.common.key.AccountManager;
import account.sdk.lib.core.common.prefs.PrefsFactory;
import account.sdk.lib.core.common.util.AccountUtils;
import account.verify.state.CountDownHelper;
import app.account.data.CodeRequest;
import app.net.client.ApiCallback;
import app.net.client.HttpProxy;

/**
 * Binds an e-mail address to the account: an image captcha, a code mailed after it, then the
 * address and code sent to the bind request.
 */
public class BindingEmailPresenter extends BasePresenter<BindingEmailView> {
    public CodeRequest codeRequest = new CodeRequest("BIND");
    /** The account the address is bound to, as the screen names it. */
    public String accountName;
    public String captchaTicket;
    /** Runs while fetching captchas is limited; the end time is kept under "key_captcha_limit_bind". */
    public CountDownHelper countDownHelper;

    public BindingEmailActivity getActivity() {
        return (BindingEmailActivity) view.getContext();
    }

    public void initState() {
        requestCaptcha();
    }

    public void resumeCaptchaLimit(long endTime) {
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
                    view.showLimitState(true, millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (isViewAttached()) {
                    view.showLimitState(false, 0);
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
                    view.setCaptchaImage(AccountUtils.decodeBase64(res.getCaptchaBase64()));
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
                    prefs.editor.putLong("key_captcha_limit_bind", data.errorExtend.getEndTime());
                    prefs.commit();
                    resumeCaptchaLimit(data.errorExtend.getEndTime());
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
        req.setCaptchaCode(view.getCaptchaCode());
        req.setCaptchaV2("1");
        req.setCaptchaTicket(captchaTicket);
        req.setEmail(view.getEmail());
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

    /** Sends the address and its code to the bind request; a pass binds the address. */
    public void submitBind() {
        getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("email", view.getEmail());
        params.put("verificationCode", view.getSmsCode());
        try {
            ApiCallback<Object> callback = new ApiCallback<Object>(getActivity(), Object.class) {
                @Override
                public void onResult(int status, Object res, String tag) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getActivity().dismissLoadingDialog();
                    view.onSuccess();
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
                        submitBind();
                    }
                }
            };
            callback.keyStore = AccountManager.Holder.INSTANCE.getKeyStore();
            Object req = CommReq.generateReq(getActivity(), callback.keyStore, params);
            new HttpProxy().postAsync(getActivity(), AccountUtils.buildUrl("/sdk/account/bind-phone-email-crypt"), req, callback);
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().dismissLoadingDialog();
            getActivity().showToast(getActivity().getString(R.string.xn_net_unavailable));
        }
    }
}
