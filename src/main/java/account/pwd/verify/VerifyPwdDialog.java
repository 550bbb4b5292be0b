/*
 * Shows a password-confirmation dialog. Success triggers a username update, and cancel reopens the
 * username dialog. The dialog is built on the first show and reused afterwards. Every show reads a
 * stored lock end time, and if that time is in the future it runs a countdown that disables the
 * forgot-password link and the confirm button. updateState ties error visibility and the confirm
 * button to the typed text, the tag holding the last rejected password, and the countdown. A
 * wrong-password reply tags the error view, and a lock reply stores the end time and starts the
 * countdown.
 */
package account.pwd.verify;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.center.view.PersonInfoActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.comm.widget.ErrorView;
import com.transsion.xuanniao.account.comm.widget.PasswordInput;
import com.transsion.xuanniao.account.model.data.BaseEncryptRes;
import com.transsion.xuanniao.account.model.data.CommReq;
import com.transsion.xuanniao.account.pwd.view.SelectResetMethodActivity;

import app.account.callback.PersonInfoPresenterListener;
import app.ui.dialog.NetworkDialog;
import app.net.client.ApiCallback;
import app.net.client.HttpProxy;
import account.sdk.lib.core.common.prefs.PrefsEditor;
import account.sdk.lib.core.common.prefs.PrefsFactory;
import account.sdk.lib.core.common.key.AccountManager;
import account.sdk.lib.core.common.key.RequestKeys;
import account.sdk.lib.core.common.util.AccountUtils;
import account.verify.state.CountDownHelper;
import account.verify.state.DebouncedClickListener;
import com.transsion.theme.common.dialog.PromptAlertDialog;
import tech.belraria.lib.tracking.AccountTracker;

import java.util.HashMap;

public class VerifyPwdDialog {
    /**
     * Replaced on every show. The callbacks read it, so show must run before verifyPassword.
     */
    public Activity activity;
    public PromptAlertDialog dialog;
    /**
     * Must be a PersonInfoPresenterListener, because the cancel and failure handlers cast it to
     * that type without checking, and the success handler casts it after a null check.
     */
    public VerifyHost host;

    public PasswordInput passwordInput;
    public ErrorView errorView;
    public Button confirmButton;

    /**
     * The running flag of this countdown disables the confirm button and keeps the error text
     * visible.
     */
    public CountDownHelper countDown;

    public void show(final Activity activity) {
        this.activity = activity;
        // The dialog and its listeners are built only on the first call; later calls just show the
        // existing dialog again if it is hidden.
        if (dialog == null) {
            PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(activity,
                    R.style.dialog_soft_input);
            builder.setLayout(R.layout.xn_verify_pwd_popup);
            String noteText = activity.getString(R.string.xn_modify_id_note);
            builder.params.message = noteText;
            // No listener is given here; confirmButton receives its own handler after
            // dialog.show(), so that handler can dismiss the dialog and start verification.
            builder.setPositiveButton(activity.getString(R.string.xn_confirm), null);
            // Cancel reopens the username dialog on the person-info screen, filled with the
            // presenter's current username.
            builder.setNegativeButton(activity.getString(R.string.xn_cancel), (dialog1, which) -> {
                PersonInfoActivity personInfo = ((PersonInfoPresenterListener) host).activity;
                personInfo.usernameDialog.show(personInfo, personInfo.presenter.getUsername());
            });
            builder.params.cancelable = false;
            dialog = builder.create();

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    // Password mode is switched on here and off in the dismiss listener, so the
                    // two listeners must stay paired.
                    AccountUtils.setPasswordMode(VerifyPwdDialog.this.activity, true);

                    // Depends on passwordInput, which is assigned below, after dialog.show().
                    passwordInput.getEdit().setFocusable(true);
                    passwordInput.getEdit().setFocusableInTouchMode(true);
                    passwordInput.getEdit().requestFocus();
                    InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(passwordInput.getEdit(), InputMethodManager.SHOW_IMPLICIT);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    AccountUtils.setPasswordMode(VerifyPwdDialog.this.activity, false);
                }
            });
            dialog.show();

            // Looked up after the dialog is shown, and starts disabled until updateState sees a
            // non-empty password.
            confirmButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            confirmButton.setEnabled(false);

            passwordInput = dialog.findViewById(R.id.passwordInput);
            errorView = dialog.findViewById(R.id.pwdErrorView);
            passwordInput.setPwdLogoVisible(View.GONE);

            // Opens the reset-method screen with request code 9001; the result is delivered to the
            // host activity.
            dialog.findViewById(R.id.forgetPwd).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    Intent intent = new Intent(VerifyPwdDialog.this.activity,
                            SelectResetMethodActivity.class);
                    VerifyPwdDialog.this.activity.startActivityForResult(intent, 9001);
                }
            });
            confirmButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Dismissing first turns password mode off; verifyPassword then reads the text
                    // that is still held in passwordInput.
                    dialog.dismiss();
                    verifyPassword();
                }
            });

            // Every edit re-evaluates the error visibility and the confirm button.
            passwordInput.edit.addTextChangedListener(new PwdTextWatcher());

        } else {
            if (!dialog.isShowing()) {
                dialog.show();
            }

        }
        // Runs on every show, new or reused, so a lock saved by an earlier failure resumes with
        // the time that remains.
        SharedPreferences prefer = activity.getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);

        // end of the lock period after too many wrong passwords
        long end = prefer.getLong("key_verify_pwd_limit", 0);

        startLockCountdown(end);
    }

    public interface VerifyHost {
    }

    /**
     * Starts a countdown only when end is in the future, and replaces any running one. An end of
     * 0, which is the default when nothing is stored, or any past time does nothing. Example: an
     * end 90 seconds ahead gives durationMillis 90000.
     */
    public void startLockCountdown(long end) {
        long curTime = System.currentTimeMillis();
        if (end - curTime > 0) {
            // Cancelling stops two timers from writing to the same views.
            if (countDown != null) {
                countDown.cancel();
            }
            countDown = new CountDownHelper(new CountDownHelper.TimerCallback() {
                @Override
                public void onTick(long millisUntilFinished) {
                    applyLockState(true, millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    applyLockState(false, 0);
                }
            });
            countDown.durationMillis = end - curTime;
            countDown.start();
        }
    }

    /**
     * While locked, it disables forgot-password and shows the remaining time. When unlocked, it
     * re-enables forgot-password, clears the text and resets the rejected-password tag to "-1", so
     * the typed text normally no longer matches it.
     */
    public void applyLockState(boolean isLock, long lockTime) {
        if (isLock) {
            if (dialog != null) {
                dialog.findViewById(R.id.forgetPwd).setEnabled(false);
            }
            if (errorView != null) {
                String error = ((BaseActivity) activity).getStringSafe(
                        R.string.xn_pwd_limit, AccountUtils.formatTime(lockTime));
                errorView.setErrorText(error);
            }
        } else {
            if (dialog != null) {
                dialog.findViewById(R.id.forgetPwd).setEnabled(true);
            }
            if (errorView != null) {
                errorView.setTag(R.id.passwordInput, "-1");
                errorView.setErrorText("");
            }
        }
        updateState();
    }

    /**
     * Must run only after show has built the views, since it dereferences them without null
     * checks. Example: after "abc" is rejected, typing "abcd" hides the error and deleting back to
     * "abc" shows it again.
     */
    public final void updateState() {
        // the error stays visible while the rejected password is still entered or the lock is running
        boolean isTypingPwd = passwordInput.getText().equals(errorView.getTag(R.id.passwordInput));
        boolean countDownRunning = countDown != null && countDown.running;
        errorView.setVisibility(isTypingPwd || countDownRunning ? View.VISIBLE : View.GONE);
        confirmButton.setEnabled(!TextUtils.isEmpty(passwordInput.getText())
                && !countDownRunning);
    }

    /**
     * Only afterTextChanged acts; the other two callbacks are empty.
     */
    public class PwdTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            updateState();
        }
    }

    /**
     * Focuses the edit field without asking for the soft keyboard, unlike the show listener.
     */
    public void focusInput() {
        passwordInput.getEdit().setFocusable(true);
        passwordInput.getEdit().setFocusableInTouchMode(true);
        passwordInput.getEdit().requestFocus();
    }

    /**
     * Encrypts the typed password and builds the request through CommReq with the shared key
     * store. It posts the request only when an active network offers wifi, cellular, vpn or
     * ethernet transport; otherwise it hides the loading dialog and shows the network prompt.
     */
    public void verifyPassword() {
        try {
            ((BaseActivity) activity).showLoadingDialog(
                    activity.getString(R.string.xn_loading));

            // Only this encrypted form, made with the embedded key string, goes into the request
            // map.
            String pwdEncrypt = AccountUtils.encrypt(
                    passwordInput.getText(), "MIGfMA0GCScEYNd2CCQNRQFBI2RNAOXOkSFTjLV128EoD7sQ+AMKmEM7DVspMOgnv6ebHMxg+eFUVmXYrOvIS2zuFRnnVrHFjxXbjXedgwHtL3jQILVV6oRwkBeG9MpefPjKuw8OPFiNiX4souRVwbTuqTw9TYiBME7S4cd2xE9q9OG5NAzfLtz8jVSmi2pxmsgTHzCgtEPoFEY8GbXUKOOZ");
            Context context = activity;
            ApiCallback callback = new ApiCallback<BaseEncryptRes>(activity, BaseEncryptRes.class) {
                @Override
                public void onResult(int id, BaseEncryptRes data, String eventId) {
                    if (activity != null) {
                        // Reports success as 1 with an empty code, then asks the presenter to
                        // update the username.
                        AccountTracker.getInstance(activity).reportVerifyPasswordResult(1, "");
                        ((BaseActivity) activity).dismissLoadingDialog();
                        if (host != null) {
                            ((PersonInfoPresenterListener) host).activity.presenter.updateUsername();
                        }
                    }
                }

                @Override
                public void handleFailure(BaseData data, String errorMessage) {
                    if (activity == null) {
                        return;
                    }
                    AccountTracker.getInstance(activity)
                            .reportVerifyPasswordResult(0, String.valueOf(data.code));

                    ((BaseActivity) activity).dismissLoadingDialog();
                    // Wrong password: the rejected text becomes the error view's tag, so
                    // updateState keeps the error shown only while that exact text stays entered.
                    if (data.code == 400003) {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setErrorText(activity.getString(R.string.xn_pwd_error));
                        errorView.setTag(R.id.passwordInput, passwordInput.getText());
                    } else if (data.code == 400411) {
                        if (data.errorExtend != null) {
                            PrefsEditor editor = PrefsFactory.getInstance(activity);
                            long endTime = data.errorExtend.getEndTime();
                            editor.edit();
                            editor.editor.putLong("key_verify_pwd_limit", endTime);
                            editor.commit();

                            startLockCountdown(data.errorExtend.getEndTime());
                        }
                    } else {
                        // All other codes fall back to the base callback's failure handling.
                        super.handleFailure(data, errorMessage);
                    }
                    // Every failure branch then calls the host presenter's show and updateState,
                    // so host must be non-null at this point.
                    PersonInfoPresenterListener host = (PersonInfoPresenterListener) VerifyPwdDialog.this.host;
                    host.presenter.show(host.activity);
                    host.presenter.updateState();
                }

                @Override
                public void onRetry() {
                    if (activity == null) {
                        return;
                    }
                    // Retry repeats the whole verification, reading the current text again and
                    // creating a new verifyId.
                    verifyPassword();
                }
            };
            HashMap<String, String> shadow = new HashMap<>();

            shadow.put("password", pwdEncrypt);
            // verifyId is the current time in milliseconds. It is stored both in the parameters
            // and on the shared key store given to the callback, so both carry the same value.
            String verifyId = String.valueOf(System.currentTimeMillis());
            shadow.put("verifyId", verifyId);
            RequestKeys keyStore = AccountManager.Holder.INSTANCE.getKeyStore();
            keyStore.verifyId = verifyId;
            callback.keyStore = keyStore;
            Object req = CommReq.generateReq(context, keyStore, shadow);

            // usable only over wifi, cellular, vpn or ethernet
            boolean isNetworkConnected = false;
            // With a null context, no connectivity service, no active network, or an exception
            // during the lookup, the network counts as absent and nothing is sent.
            if (context != null) {
                ConnectivityManager manager =
                        (ConnectivityManager) context.getApplicationContext()
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    try {
                        Network network = manager.getActiveNetwork();
                        if (network != null) {
                            NetworkCapabilities networkCapabilities =
                                    manager.getNetworkCapabilities(network);
                            if (networkCapabilities != null) {
                                isNetworkConnected = networkCapabilities.hasTransport(
                                        NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (isNetworkConnected) {
                // Only the path goes through buildUrl; the reply arrives through callback.
                new HttpProxy().postAsync(context, AccountUtils.buildUrl("/sdk/password/verify-crypt"), req, callback);
            } else {
                // Offline: the loading dialog is hidden and, for an activity context, the shared
                // network dialog is shown. No request is queued for later.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).dismissLoadingDialog();
                }
                if (context instanceof Activity) {
                    NetworkDialog.SingletonHolder.instance.showNetworkDialog(context);
                }
            }
        } catch (Exception e) {
            // Any exception from encryption, request building or sending ends here and is shown to
            // the user as an unavailable network.
            e.printStackTrace();
            //网络不可用
            if (activity != null) {
                ((BaseActivity) activity).dismissLoadingDialog();
                ((BaseActivity) activity).showToast(activity.getString(R.string.xn_net_unavailable));
            }
        }
    }

}
