/*
 * Lets the user pick phone or email for resetting a forgotten password, then runs two screens in a
 * row for their results: the chosen verify screen, then SetPwdActivity in reset mode. The phone
 * and email returned by verification are kept in fields. Once the new password is saved, they are
 * handed back to this activity's caller. A result code of 1001 from either verify screen closes
 * this screen as well. The screen's display and each method choice are reported to AccountTracker.
 */
package com.transsion.xuanniao.account.pwd.view;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.verify.view.VerifyEmailActivity;
import com.transsion.xuanniao.account.verify.view.VerifyPhoneActivity;

import account.verify.state.DebouncedClickListener;
import tech.belraria.lib.tracking.AccountTracker;

public class SelectResetMethodActivity extends BaseActivity {
    public static final int NO_REQUEST = 0;
    /**
     * onActivityResult branches on these request codes to tell the three started screens apart, so
     * they must stay distinct.
     */
    public int phoneRequestCode = 2001;
    public int emailRequestCode = 2002;
    public int setPwdRequestCode = 2003;

    /**
     * Holds the contact details from the last successful verification. The set-password branch
     * later returns them to the caller.
     */
    public String email;

    public String phone;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both verify screens share one path. On success their extras are forwarded to
        // SetPwdActivity with the reset and change flags set.
        if (requestCode == emailRequestCode || requestCode == phoneRequestCode) {
            if (resultCode == RESULT_OK && data != null) {
                phone = data.getStringExtra("phone");
                email = data.getStringExtra("email");

                Intent intent = new Intent(SelectResetMethodActivity.this, SetPwdActivity.class);
                intent.putExtra("pwdChange", true);
                intent.putExtra("isReset", true);
                intent.putExtra("email", email);
                intent.putExtra("phone", phone);
                intent.putExtra("ticket", data.getStringExtra("ticket"));
                intent.putExtra("verification_code", data.getStringExtra("verification_code"));
                startActivityForResult(intent, setPwdRequestCode);
            } else if (resultCode == 1001) {
                finish();
            }
        } else if (requestCode == setPwdRequestCode && resultCode == RESULT_OK) {

            // Reply to this activity's caller, carrying only the contact fields that are
            // non-empty.
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(phone)) {
                // A dashed phone is replaced by its second dash-separated part. For example,
                // "86-12345" becomes "12345", while "86-" splits to one element and is kept whole.
                if (phone.contains("-")) {
                    String[] phones = phone.split("-");
                    if (phones.length > 1) {
                        phone = phones[1];
                    }
                }
                intent.putExtra("phone", phone);
            }
            if (!TextUtils.isEmpty(email)) {
                intent.putExtra("email", email);
            }
            // resultCode is always RESULT_OK here, because this branch is only reached on success.
            setResult(resultCode, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.xn_activity_select_reset_method);

        AccountTracker.getInstance(this).trackAccount("forgot_password_show", null);

        ActionBar actionBarView = getActionBar();
        // The mask clears the title and home flags and sets only the custom-view flag, so the
        // inflated bar layout replaces the default title.
        actionBarView.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBarView.setDisplayHomeAsUpEnabled(true);
        actionBarView.setCustomView(R.layout.xn_action_bar);
        TextView title = actionBarView.getCustomView().findViewById(com.bumptech.glide.R.id.title);
        title.setText(this.getString(R.string.xn_forget_pwd_title));

        View privacyHelp = actionBarView.getCustomView().findViewById(R.id.questionImage);
        privacyHelp.setOnClickListener(new PrivacyCenterClickListener(this));

        // One debounced listener serves both buttons and branches on the clicked view's id.
        ResetMethodClickListener resetMethodClickListener = new ResetMethodClickListener();
        findViewById(R.id.phoneButton).setOnClickListener(resetMethodClickListener);
        findViewById(R.id.emailButton).setOnClickListener(resetMethodClickListener);

        OverBoundNestedScrollView scrollView = (OverBoundNestedScrollView) findViewById(com.bumptech.glide.R.id.scrollView);
        scrollView.enableOverScroll();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen, and the event is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public class ResetMethodClickListener extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View v) {
            if (v.getId() == R.id.phoneButton) {
                AccountTracker.getInstance(SelectResetMethodActivity.this).trackAccount("reset_by_phone_cl", null);
                Intent intent = new Intent(SelectResetMethodActivity.this, VerifyPhoneActivity.class);
                startActivityForResult(intent, phoneRequestCode);
            } else if (v.getId() == R.id.emailButton) {
                AccountTracker.getInstance(SelectResetMethodActivity.this).trackAccount("reset_by_email_cl", null);
                Intent intent = new Intent(SelectResetMethodActivity.this, VerifyEmailActivity.class);
                startActivityForResult(intent, emailRequestCode);
            }
        }
    }
}
