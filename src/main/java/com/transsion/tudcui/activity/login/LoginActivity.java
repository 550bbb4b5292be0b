package com.transsion.tudcui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afmobi.tudcsdk.login.TUDCSdkInnerManager;
import com.afmobi.tudcsdk.login.model.listener.TudcInnerListener;
import com.transsion.itel.launcher.R;
import com.transsion.tudcui.TUDCInternal;
import com.transsion.tudcui.activity.profile.RetrivePasswordActivity;
import com.transsion.tudcui.activity.register.RegisterActivity;
import com.transsion.tudcui.bean.Account;

/**
 * Signs in with a phone number and password. The account service answers with a service ticket,
 * which is exchanged for the open id and token; the account keeps them and TUDCInternal's login
 * listeners hear of the result either way.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText ccInput;
    private EditText phoneInput;
    private EditText passwordInput;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tudc_activity_login);
        ccInput = findViewById(R.id.tudc_cc);
        phoneInput = findViewById(R.id.tudc_phone);
        passwordInput = findViewById(R.id.tudc_password);
        messageView = findViewById(R.id.tudc_message);
        findViewById(R.id.tudc_login).setOnClickListener(this);
        findViewById(R.id.tudc_register).setOnClickListener(this);
        findViewById(R.id.tudc_forgot_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tudc_login) {
            TUDCSdkInnerManager.getManager().loginByPhoneAndPassword(phoneInput.getText().toString().trim(),
                    ccInput.getText().toString().trim(), passwordInput.getText().toString(),
                    new TicketHandler(this, messageView));
        } else if (id == R.id.tudc_register) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (id == R.id.tudc_forgot_password) {
            startActivity(new Intent(this, RetrivePasswordActivity.class));
        }
    }

    /**
     * Takes a sign-in or sign-up answer to the end: the ticket is exchanged, the account saved, the
     * login listeners told and the screen closed. A failure shows its message on the screen.
     */
    public static class TicketHandler implements TudcInnerListener.TudcLoginListener, TudcInnerListener.TokenListener {
        private final Activity activity;
        private final TextView messageView;

        public TicketHandler(Activity activity, TextView messageView) {
            this.activity = activity;
            this.messageView = messageView;
        }

        @Override
        public void onTudcLoginSuccess(String st, String phoneNumber, String customInfo) {
            TUDCSdkInnerManager.getManager().ticketToToken(st, this);
        }

        @Override
        public void onTudcLoginError(int errorCode, String errMsg) {
            fail(errorCode, errMsg);
        }

        @Override
        public void onTokenSuccess(long openId, String token) {
            Account account = Account.getInstance();
            account.setAccountType(Account.TYPE_PHONE);
            account.saveLogin(openId, token);
            TUDCInternal.loginSuccess(openId, token);
            activity.finish();
        }

        @Override
        public void onTokenError(int errorCode, String errMsg) {
            fail(errorCode, errMsg);
        }

        private void fail(int errorCode, String errMsg) {
            messageView.setText(errMsg);
            TUDCInternal.getListeners().loginFail(errorCode, errMsg);
        }
    }
}
