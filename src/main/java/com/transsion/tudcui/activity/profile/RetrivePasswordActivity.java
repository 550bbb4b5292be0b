package com.transsion.tudcui.activity.profile;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afmobi.tudcsdk.login.TUDCSdkInnerManager;
import com.afmobi.tudcsdk.login.model.listener.TudcInnerListener;
import com.transsion.itel.launcher.R;

/**
 * Sets a new password for a registered phone number, then closes.
 */
public class RetrivePasswordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tudc_activity_retrive_password);
        EditText ccInput = findViewById(R.id.tudc_cc);
        EditText phoneInput = findViewById(R.id.tudc_phone);
        EditText passwordInput = findViewById(R.id.tudc_new_password);
        TextView messageView = findViewById(R.id.tudc_message);
        findViewById(R.id.tudc_save).setOnClickListener(v ->
                TUDCSdkInnerManager.getManager().resetPassword(phoneInput.getText().toString().trim(),
                        ccInput.getText().toString().trim(), passwordInput.getText().toString(),
                        new TudcInnerListener.ResetPasswordListener() {
                            @Override
                            public void onResetPasswordSuccess() {
                                Toast.makeText(RetrivePasswordActivity.this, R.string.tudc_password_reset, Toast.LENGTH_SHORT).show();
                                finish();
                            }

                            @Override
                            public void onResetPasswordError(int errorCode, String errMsg) {
                                messageView.setText(errMsg);
                            }
                        }));
    }
}
