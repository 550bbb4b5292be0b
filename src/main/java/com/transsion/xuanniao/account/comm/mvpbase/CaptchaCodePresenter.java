package com.transsion.xuanniao.account.comm.mvpbase;

import android.text.TextUtils;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.model.data.AcquireCodeReq;
import com.transsion.xuanniao.account.model.data.CaptchaRes;

import account.sdk.lib.core.common.prefs.PrefsFactory;
import account.sdk.lib.core.common.util.AccountUtils;
import account.verify.state.CountDownHelper;
import app.account.data.CodeRequest;
import app.net.client.ApiCallback;

/**
 * The steps that the verify and bind screens share: an image captcha, a code sent after it with the
 * captcha's answer and ticket, and the count-down while fetching captchas is limited.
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
}
