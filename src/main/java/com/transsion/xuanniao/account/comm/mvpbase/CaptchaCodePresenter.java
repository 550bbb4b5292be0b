package com.transsion.xuanniao.account.comm.mvpbase;

import android.text.TextUtils;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.model.data.AcquireCodeReq;
import com.transsion.xuanniao.account.model.data.CaptchaRes;
import com.transsion.xuanniao.account.model.data.CommReq;
import com.transsion.xuanniao.account.model.data.VerifyCodeReq;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import account.sdk.lib.core.common.key.AccountManager;

import account.sdk.lib.core.common.prefs.PrefsFactory;
import account.sdk.lib.core.common.util.AccountUtils;
import account.verify.state.CountDownHelper;
import app.account.data.CodeRequest;
import app.net.client.ApiCallback;
import app.net.client.HttpProxy;

/**
 * The steps that the verify and bind screens share: an image captcha, a code sent after it with the
 * captcha's answer and ticket, the count-down while fetching captchas is limited, and the code
 * checked by the server, on its own or with the bind request.
 */
public abstract class CaptchaCodePresenter<V extends CaptchaCodeView> extends BasePresenter<V> {
    public CodeRequest codeRequest;
    public String captchaTicket;
    /** Runs while fetching captchas is limited; the end time is kept under limitKey. */
    public CountDownHelper countDownHelper;
    private final String limitKey;

    protected CaptchaCodePresenter(String sceneCode, String limitKey) {
        codeRequest = new CodeRequest(sceneCode);
        this.limitKey = limitKey;
    }

    /** The screen: every verify and bind screen is a BaseActivity. */
    protected BaseActivity host() {
        return (BaseActivity) view.getContext();
    }

    /** Puts the phone or e-mail address that the code goes to into the request. */
    protected abstract void setCodeTarget(AcquireCodeReq req);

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
                    view.showCaptchaLimit(true, millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (isViewAttached()) {
                    view.showCaptchaLimit(false, 0);
                }
            }
        });
        countDownHelper.durationMillis = remaining;
        countDownHelper.start();
    }

    public void requestCaptcha() {
        codeRequest.requestCaptcha(host(), new ApiCallback<CaptchaRes>(host(), CaptchaRes.class) {
            @Override
            public void onResult(int status, CaptchaRes res, String tag) {
                if (!isViewAttached()) {
                    return;
                }
                host().dismissLoadingDialog();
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
                host().dismissLoadingDialog();
                view.resetCaptchaImage();
                // 400407: fetching captchas is limited until errorExtend's end time.
                if (data.code == 400407 && data.errorExtend != null) {
                    PrefsFactory prefs = PrefsFactory.getInstance(host());
                    prefs.edit();
                    prefs.editor.putLong(limitKey, data.errorExtend.getEndTime());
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

    /** Sends the code to the entered phone or address, with the captcha answer and its ticket. */
    public void requestCode() {
        if (TextUtils.isEmpty(captchaTicket)) {
            requestCaptcha();
            return;
        }
        host().showLoadingDialog(host().getString(R.string.xn_loading));
        AcquireCodeReq req = new AcquireCodeReq();
        req.setCaptchaCode(view.getCaptchaAnswer());
        req.setCaptchaV2("1");
        req.setCaptchaTicket(captchaTicket);
        setCodeTarget(req);
        codeRequest.requestCode(host(), req, new ApiCallback<Object>(host(), Object.class) {
            @Override
            public void onResult(int status, Object res, String tag) {
                if (!isViewAttached()) {
                    return;
                }
                host().dismissLoadingDialog();
                view.onCodeSent();
            }

            @Override
            public void handleFailure(BaseData data, String tag) {
                if (!isViewAttached()) {
                    return;
                }
                host().dismissLoadingDialog();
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

    /** Checks the code in req; a pass hands the server's reply to onPass. */
    protected void checkCode(VerifyCodeReq req, Consumer<Map> onPass, Runnable retry) {
        host().showLoadingDialog(host().getString(R.string.xn_loading));
        try {
            codeRequest.verifyCode(host(), req, codeCallback(Map.class, onPass, retry));
        } catch (Exception e) {
            networkFailed(e);
        }
    }

    /** Sends the phone or address (key "phone" or "email") and its code to the bind request. */
    protected void bind(String key, String value, String code, Runnable onBound, Runnable retry) {
        host().showLoadingDialog(host().getString(R.string.xn_loading));
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        params.put("verificationCode", code);
        try {
            ApiCallback<Object> callback = codeCallback(Object.class, res -> onBound.run(), retry);
            callback.keyStore = AccountManager.Holder.INSTANCE.getKeyStore();
            Object req = CommReq.generateReq(host(), callback.keyStore, params);
            new HttpProxy().postAsync(host(), AccountUtils.buildUrl("/sdk/account/bind-phone-email-crypt"), req, callback);
        } catch (Exception e) {
            networkFailed(e);
        }
    }

    /** A reply to a code check: 400100 is a wrong code; the rest the callback handles. */
    private <T> ApiCallback<T> codeCallback(Class<T> type, Consumer<T> onPass, Runnable retry) {
        return new ApiCallback<T>(host(), type) {
            @Override
            public void onResult(int status, T res, String tag) {
                if (!isViewAttached()) {
                    return;
                }
                host().dismissLoadingDialog();
                onPass.accept(res);
            }

            @Override
            public void handleFailure(BaseData data, String tag) {
                if (!isViewAttached()) {
                    return;
                }
                host().dismissLoadingDialog();
                if (data.code == 400100) {
                    view.showSmsCodeError();
                } else {
                    super.handleFailure(data, tag);
                }
            }

            @Override
            public void onRetry() {
                if (isViewAttached()) {
                    retry.run();
                }
            }
        };
    }

    private void networkFailed(Exception e) {
        e.printStackTrace();
        host().dismissLoadingDialog();
        host().showToast(host().getString(R.string.xn_net_unavailable));
    }
}
