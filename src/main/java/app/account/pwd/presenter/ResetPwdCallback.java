/*
 * Handles the server response to a password reset for SetPwdPresenter, tracking only the
 * reset-finish result. Success closes the loading dialog and notifies the view. A failure is
 * tracked with its code, three codes are handled locally and the others go to ApiCallback. Every
 * handler returns early once the view is detached.
 */
package app.account.pwd.presenter;

import android.content.Context;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.model.data.BaseEncryptRes;

import app.net.client.ApiCallback;
import tech.belraria.lib.tracking.AccountTracker;

public class ResetPwdCallback extends ApiCallback {

    public final SetPwdPresenter presenter;

    public ResetPwdCallback(SetPwdPresenter presenter, Context context, Class clazz) {
        super(context, clazz);
        this.presenter = presenter;
    }

    @Override
    public void onResult(int code, Object o, String msg) {
        BaseEncryptRes data = (BaseEncryptRes) o;

        if (!presenter.isViewAttached()) return;

        presenter.getActivity().dismissLoadingDialog();
        presenter.view.onSubmitSuccess();
        // Success is reported only if resetMode is still set when the response arrives.
        if (presenter.resetMode) {
            AccountTracker.getInstance(presenter.getActivity()).reportResetFinish(1, "");
        }
    }

    @Override
    public void handleFailure(BaseData data, String msg) {
        if (!presenter.isViewAttached()) return;

        if (presenter.resetMode) {
            AccountTracker.getInstance(presenter.getActivity()).reportResetFinish(0, String.valueOf(data.code));
        }

        // 400009 tells the view the verification code is invalid, while the two commented codes
        // show toasts.
        if (data.code == 400009) {
            presenter.getActivity().dismissLoadingDialog();
            presenter.view.onCodeInvalid();
        } else if (data.code == 400416) {              // 密码太简单
            presenter.getActivity().dismissLoadingDialog();
            presenter.getActivity().showToast(presenter.getActivity().getString(R.string.xn_pwd_too_weak));
        } else if (data.code == 400108) {              // 操作太频繁
            presenter.getActivity().dismissLoadingDialog();
            presenter.getActivity().showToast(presenter.getActivity().getString(R.string.xn_frequent_operation));
        } else {
            super.handleFailure(data, msg);
        }
    }

    @Override
    public void onRetry() {
        if (!presenter.isViewAttached()) return;
        // A retry rebuilds the whole request through submit, re-encrypting the current password.
        presenter.submit();
    }

}
