/*
 * Checks the user's current password and enforces a server-imposed retry limit. submitPassword
 * encrypts the entered password and sends it through PwdVerifyRequest with an anonymous callback,
 * which reports tracking, closes the loading dialog and informs the view. When the server answers
 * with the limit code, the limit's end time is saved in preferences. startCountdown then drives
 * onLimitChanged on the view until that time passes. Every callback returns early once the view is
 * detached.
 */
package app.account.pwd.presenter;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.comm.mvpbase.BasePresenter;
import com.transsion.xuanniao.account.pwd.view.VerifyPwdActivity;

import app.net.client.ApiCallback;
import account.sdk.lib.core.common.prefs.PrefsEditor;
import account.sdk.lib.core.common.prefs.PrefsFactory;
import account.verify.state.CountDownHelper;
import account.sdk.lib.core.common.util.AccountUtils;
import app.account.data.PwdVerifyRequest;
import tech.belraria.lib.tracking.AccountTracker;

public class VerifyPwdPresenter extends BasePresenter<VerifyPwdView> {

    public PwdVerifyRequest passwordRequest = new PwdVerifyRequest();
    /**
     * At most one timer runs, because startCountdown cancels the previous one before replacing it.
     */
    public CountDownHelper countDownTimer;

    public String code;
    public String email;
    /** The screen's operation title and the account it asks the password of. */
    public String operation, accountId;

    public final VerifyPwdActivity getActivity() {
        return (VerifyPwdActivity) view.getContext();
    }

    /**
     * endTime is an absolute millisecond timestamp and the duration is what remains of it, e.g. an
     * endTime 30000 ms ahead gives a 30-second countdown.
     */
    public void startCountdown(long endTime) {
        long time = endTime - System.currentTimeMillis();
        // An end time at or before now starts nothing and sends no onLimitChanged call.
        if (time > 0) {
            if (countDownTimer != null) countDownTimer.cancel();

            countDownTimer = new CountDownHelper(new CountDownHelper.TimerCallback() {
                @Override
                public void onTick(long time) {
                    if (!isViewAttached()) return;
                    // Each tick passes the remaining time with limited set true.
                    view.onLimitChanged(true, time);
                }

                @Override
                public void onFinish() {
                    if (!isViewAttached()) return;
                    // When the countdown ends, the limit is cleared with a zero time.
                    view.onLimitChanged(false, 0L);
                }
            });
            countDownTimer.durationMillis = time;
            countDownTimer.start();
        }
    }

    public void submitPassword() {
        try {
            getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));

            // Uses the same fixed string argument to encrypt as SetPwdPresenter.
            String encryptPwd = AccountUtils.encrypt(view.getPassword(), "MIGfMA0GCScEYNd2CCQNRQFBI2RNAOXOkSFTjLV128EoD7sQ+AMKmEM7DVspMOgnv6ebHMxg+eFUVmXYrOvIS2zuFRnnVrHFjxXbjXedgwHtL3jQILVV6oRwkBeG9MpefPjKuw8OPFiNiX4souRVwbTuqTw9TYiBME7S4cd2xE9q9OG5NAzfLtz8jVSmi2pxmsgTHzCgtEPoFEY8GbXUKOOZ");
            passwordRequest.verifyPassword(getActivity(), encryptPwd, new ApiCallback(getActivity(), BaseData.class) {
                @Override
                public void onResult(int code, Object o, String msg) {
                    BaseData data = (BaseData) o;
                    if (!VerifyPwdPresenter.this.isViewAttached()) return;
                    AccountTracker.getInstance(VerifyPwdPresenter.this.getActivity()).reportVerifyPasswordResult(1, "");
                    VerifyPwdPresenter.this.getActivity().dismissLoadingDialog();
                    VerifyPwdPresenter.this.view.onSuccess();
                }

                @Override
                public void handleFailure(BaseData data, String msg) {
                    if (!VerifyPwdPresenter.this.isViewAttached()) return;
                    // Reports the string form of the whole BaseData object, not only its code.
                    AccountTracker.getInstance(VerifyPwdPresenter.this.getActivity()).reportVerifyPasswordResult(0, String.valueOf(data));

                    // The dialog is closed before branching, so every failure path, including the
                    // superclass one, starts with it gone.
                    VerifyPwdPresenter.this.getActivity().dismissLoadingDialog();
                    if (data.code == 400003) {
                        VerifyPwdPresenter.this.view.onWrongPassword();
                    } else if (data.code == 400411) {
                        // Without errorExtend, the limit code neither stores an end time nor
                        // starts a countdown, and this handler gives no other feedback.
                        if (data.errorExtend != null) {
                            PrefsEditor prefsEditor = PrefsFactory.getInstance(VerifyPwdPresenter.this.getActivity());
                            long endTime = data.errorExtend.getEndTime();
                            // edit is called before the editor field is used, and commit writes
                            // the value.
                            prefsEditor.edit();
                            prefsEditor.editor.putLong("key_verify_pwd_limit", endTime);
                            prefsEditor.commit();
                            // The stored value is the absolute end time, so it stays meaningful
                            // after this presenter is gone.
                            VerifyPwdPresenter.this.startCountdown(data.errorExtend.getEndTime());
                        }
                    } else {
                        super.handleFailure(data, msg);
                    }
                }

                @Override
                public void onRetry() {
                    if (!VerifyPwdPresenter.this.isViewAttached()) return;
                    // A retry re-reads and re-encrypts the password from the view.
                    VerifyPwdPresenter.this.submitPassword();
                }
            });
        } catch (Exception e) {
            // Failures before the request is sent, such as encryption errors, end in a
            // network-unavailable toast.
            e.printStackTrace();
            getActivity().dismissLoadingDialog();
            getActivity().showToast(getActivity().getString(R.string.xn_net_unavailable));
        }
    }

}
