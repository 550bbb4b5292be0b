package com.transsion.tudcui.activity.register;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.afmobi.tudcsdk.login.TUDCSdkInnerManager;
import com.transsion.itel.launcher.R;
import com.transsion.tudcui.activity.login.LoginActivity;

/**
 * Creates an account with a phone number and password and signs in with it, as LoginActivity
 * does.
 */
public class RegisterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tudc_activity_register);
        EditText ccInput = findViewById(R.id.tudc_cc);
        EditText phoneInput = findViewById(R.id.tudc_phone);
        EditText passwordInput = findViewById(R.id.tudc_password);
        TextView messageView = findViewById(R.id.tudc_message);
        findViewById(R.id.tudc_register).setOnClickListener(v ->
                TUDCSdkInnerManager.getManager().registerByPhone(phoneInput.getText().toString().trim(),
                        ccInput.getText().toString().trim(), passwordInput.getText().toString(),
                        new LoginActivity.TicketHandler(this, messageView)));
    }
}
