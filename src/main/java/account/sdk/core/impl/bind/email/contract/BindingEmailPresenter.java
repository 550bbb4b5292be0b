package account.sdk.core.impl.bind.email.contract;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.comm.mvpbase.CaptchaCodePresenter;
import com.transsion.xuanniao.account.model.data.AcquireCodeReq;
import com.transsion.xuanniao.account.model.data.CommReq;
import com.transsion.xuanniao.account.bind.email.view.BindingEmailActivity;

import java.util.HashMap;

import account.sdk.lib.core.common.key.AccountManager;
import account.sdk.lib.core.common.util.AccountUtils;
import app.net.client.ApiCallback;
import app.net.client.HttpProxy;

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
