package com.transsion.tudcui.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.afmobi.tudcsdk.login.TUDCSdkInnerManager;
import com.afmobi.tudcsdk.login.model.listener.TudcInnerListener;
import com.transsion.itel.launcher.R;
import com.transsion.tudcui.activity.SuccessActivity;

/**
 * Sets a new password for a registered phone number, then shows the success page and closes.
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
                                startActivity(new Intent(RetrivePasswordActivity.this, SuccessActivity.class));
                                finish();
                            }

                            @Override
                            public void onResetPasswordError(int errorCode, String errMsg) {
                                messageView.setText(errMsg);
                            }
                        }));
    }
}
