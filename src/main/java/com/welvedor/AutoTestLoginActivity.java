/*
 * Test screen that logs in with a phone number and password, trades the returned ticket for a
 * token and shows each stage in a status text. A login click calls TUDCSdkInnerManager with
 * LoginListenerProxy. The proxy forwards results to LoginResultHandler, which on success calls
 * onStSuccess and then exchangeTicketForToken. Errors are mapped by code to a toast, a register
 * screen or a password retrieval screen. Both nested listeners hold the activity weakly and drop
 * results once it is gone.
 */
package com.welvedor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afmobi.tudcsdk.internal.bean.ThirdPartParam;
import com.afmobi.tudcsdk.login.TUDCSdk3rdInnerManager;
import com.afmobi.tudcsdk.login.TUDCSdkInnerManager;
import com.afmobi.tudcsdk.login.model.listener.TudcInnerListener;
import com.transsion.core.log.LogUtils;
import com.transsion.core.utils.ToastUtil;
import com.transsion.tudcui.IdRes;
import com.transsion.tudcui.LayoutRes;
import com.transsion.tudcui.StringRes;
import com.transsion.tudcui.TUDCInternal;
import com.transsion.tudcui.activity.CountryActivity;
import com.transsion.tudcui.activity.profile.RetrivePasswordActivity;
import com.transsion.tudcui.activity.register.RegisterActivity;
import com.transsion.tudcui.bean.Account;
import com.transsion.tudcui.listeners.RetriveTokenListener;
import com.transsion.tudcui.wrapper.SDKWraper;

import java.lang.ref.WeakReference;

import tudc.third.login.TudcActivityResultDispatcher;

// AutoTest login page, phone login only
public class AutoTestLoginActivity extends CountryActivity implements View.OnClickListener {
    /**
     * Compared against 5 in onTudcLoginError to choose between opening registration and showing a
     * toast.
     */
    private static int loginMode = 4;
    /**
     * May be null, in which case openRegister sends a null gmail extra.
     */
    private static ThirdPartParam thirdPartParam;
    private Button loginButton;
    private Button logoutButton;
    private EditText phoneInput;
    private EditText passwordInput;
    private TextView statusText;

    private LoginResultHandler loginResultHandler;

    private LoginListenerProxy loginListenerProxy;

    /**
     * regType 1 comes from error 110002 when loginMode is 5, and 2 comes from error 110008.
     */
    private void openRegister(int regType) {
        Intent intent = new Intent();
        intent.putExtra("reg_type", regType);
        intent.putExtra("third_param", thirdPartParam);
        intent.putExtra("gmail_address", thirdPartParam != null ? thirdPartParam.gmail : null);
        intent.setClass(this, RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * The ticket from login is traded for an id and token, and the outcome is reported through a
     * toast and the status text.
     */
    private void exchangeTicketForToken(String st) {
        SDKWraper.ticketToToken(st, new RetriveTokenListener() {
            @Override
            public void onFail(int errorCode, String errMsg) {
                LogUtils.e("ticketToToken fail, code:" + errorCode + ", errMsg:" + errMsg);
                ToastUtil.showToast(StringRes.login_fail);
                statusText.setText("login fail");
            }

            @Override
            public void onSuccess(long id, String token) {
                LogUtils.i("ticketToToken success");
                if (phoneInput != null && statusText != null) {
                    // Logs the phone followed by "$Success", e.g. "123$Success".
                    Log.d("TUDC_AutoTest", phoneInput.getText().toString() + "$" + "Success");
                    statusText.setText("login success");
                }
            }
        });
    }

    /**
     * The handlers exist before the buttons get listeners, so a click never passes a null proxy.
     */
    private void initHandlers() {
        loginResultHandler = new LoginResultHandler(this);
        loginListenerProxy = new LoginListenerProxy(this);
    }

    private void initLoginViews() {
        phoneInput = findViewById(IdRes.auto_test_txt_phone);
        passwordInput = findViewById(IdRes.auto_test_txt_password);
        loginButton = findViewById(IdRes.auto_test_btn_login);
        logoutButton = findViewById(IdRes.auto_test_btn_logout);
        statusText = findViewById(IdRes.auto_test_tv_login_status);
        loginButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    /**
     * Country selection is ignored; onClick always sends the country code "86".
     */
    @Override
    protected void onCountrySelected(String code, String name) {

    }

    /**
     * Only st is used; the other arguments are ignored.
     */
    public void onStSuccess(int retCode, String st, String phoneNumber, String smsCode,
            String countryCode) {
        LogUtils.d("get st success, to get token or register");
        LogUtils.d("start check account bind");
        exchangeTicketForToken(st);

    }

    /**
     * The result is forwarded to both third-party dispatchers after the superclass has handled it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("third login result, requestCode:" + requestCode + ", resultCode:" + resultCode);
        TUDCSdk3rdInnerManager.getManager().onActivityResult(requestCode, resultCode, data);
        TudcActivityResultDispatcher.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View sender) {
        int id = sender.getId();
        // The "$Login" log line is written for either button.
        Log.d("TUDC_AutoTest", phoneInput.getText().toString() + "$" + "Login");
        if (id == IdRes.auto_test_btn_login) {
            TUDCSdkInnerManager.getManager().loginByPhoneAndPassword(phoneInput.getText().toString(),
                    "86", passwordInput.getText().toString(), loginListenerProxy);
            statusText.setText("login loading");
        } else if (id == IdRes.auto_test_btn_logout) {
            TUDCInternal.logout();
            statusText.setText("login logout");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.tudc_auto_test_activity_login);
        initHandlers();
        initLoginViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps login results to UI actions, holding the activity weakly so a finished screen is not
     * kept alive.
     */
    private static class LoginResultHandler implements TudcInnerListener.TudcLoginListener {
        WeakReference<AutoTestLoginActivity> loginActivityRef;

        LoginResultHandler(AutoTestLoginActivity activity) {
            loginActivityRef = new WeakReference<AutoTestLoginActivity>(activity);
        }

        @Override
        public void onTudcLoginError(int errorCode, String errMsg) {
            LogUtils.e("onTudcLoginError, errorCode:" + errorCode + ", errMsg:" + errMsg);
            AutoTestLoginActivity activity = loginActivityRef.get();
            if (activity != null) {
                // Global listeners learn of the failure before any screen-specific action.
                TUDCInternal.getListeners().loginFail(errorCode, errMsg);
                // 110001 shows the message; 110002 registers or toasts depending on loginMode;
                // 110008 registers with type 2; 110003 toasts and opens password retrieval;
                // anything else shows a generic failure toast.
                switch (errorCode) {
                    case 110001:
                        ToastUtil.showToast(errMsg);
                        break;
                    case 110002:
                        if (loginMode == 5) {
                            activity.openRegister(1);
                        } else {
                            ToastUtil.showToast(errMsg);
                        }
                        break;
                    case 110008:
                        activity.openRegister(2);
                        break;
                    case 110003: {
                        ToastUtil.showToast(errMsg);

                        Intent intent = new Intent();
                        intent.setClass(activity, RetrivePasswordActivity.class);
                        activity.startActivity(intent);
                        break;
                    }
                    default:
                        ToastUtil.showToast(StringRes.login_fail);
                        break;
                }
            }
        }

        @Override
        public void onTudcLoginSuccess(String st, String phoneNumber, String customInfo) {
            LogUtils.i("Login type is " + Account.getInstance().getAccountType());
            AutoTestLoginActivity activity = loginActivityRef.get();
            if (activity != null) {
                activity.onStSuccess(-1, st, phoneNumber, customInfo, null);
            }
        }
    }

    /**
     * Listener passed to the SDK. It sets the account type and then defers to the activity's
     * LoginResultHandler.
     */
    private static class LoginListenerProxy implements TudcInnerListener.TudcLoginListener {

        WeakReference<AutoTestLoginActivity> activityRef;

        LoginListenerProxy(AutoTestLoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTudcLoginError(int errorCode, String errMsg) {
            AutoTestLoginActivity activity = activityRef.get();
            if (activity != null) {
                // The handler is reached through the activity's field, so it runs only while the
                // activity is alive.
                activity.loginResultHandler.onTudcLoginError(errorCode, errMsg);
            }
        }

        @Override
        public void onTudcLoginSuccess(String st, String phoneNumber, String customInfo) {
            // Runs before the weak reference is checked, so the type is set even if the activity
            // is gone.
            Account.getInstance().setAccountType(0);
            AutoTestLoginActivity activity = activityRef.get();
            if (activity != null) {
                activity.loginResultHandler.onTudcLoginSuccess(st, phoneNumber, customInfo);
            }
        }
    }
}
