/*
 * Asks for the account password before a sensitive operation, leaving the check and the retry
 * lockout timer to VerifyPwdPresenter. The presenter reads the password through getPassword and
 * reports back through onSuccess, onWrongPassword and onLimitChanged. Success returns RESULT_OK to
 * the caller. The error view's tag remembers the last rejected text, so the error line reacts only
 * after the user edits it. Links lead to verification by code, whose OK result also counts as
 * success, and to the forgot-password flow.
 */
package com.transsion.xuanniao.account.pwd.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.transsion.core.utils.ScreenUtil;
import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.widget.ErrorView;
import com.transsion.xuanniao.account.comm.widget.PasswordInput;
import com.transsion.xuanniao.account.verify.view.VerifyAccountActivity;

import account.verify.state.DebouncedClickListener;
import account.sdk.lib.core.common.util.AccountUtils;
import app.account.pwd.presenter.VerifyPwdPresenter;
import app.account.pwd.presenter.VerifyPwdView;
import tech.belraria.lib.tracking.AccountTracker;

public class VerifyPwdActivity extends BaseActivity implements VerifyPwdView {

    public PasswordInput passwordInput; // 密码输入控件
    public ErrorView errorView; // 提示报错文案
    public VerifyPwdPresenter presenter;

    /**
     * onActivityResult acts on this request code only when the result is RESULT_OK.
     */
    public int verifyRequestCode = 1001;
    public static final int NO_VALUE = 0;

    @Override
    public String getPassword() {
        return passwordInput.getText();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == verifyRequestCode && resultCode == RESULT_OK) {
            onSuccess();
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        presenter = new VerifyPwdPresenter();
        presenter.view = this;

        AccountTracker tracker = AccountTracker.getInstance(this);
        // The optional source extra is copied into the show event only when it is non-empty.
        String source = getIntent().getStringExtra("source");
        Bundle trackerBundle = new Bundle();
        if (!TextUtils.isEmpty(source)) {
            trackerBundle.putString("source", source);
        }
        tracker.trackAccount("identity_verify_show", trackerBundle);
        AccountUtils.setStatusBarTransparent(this, true);
        // setupViews runs last so that the presenter already exists when the layout step fills its
        // fields. Subclasses may override it to replace the form.
        setupViews();
    }

    public String getAccountId() {
        return getIntent().getStringExtra("accountId");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any running lockout countdown before the presenter's link to this screen is
        // cleared.
        if (presenter.countDownTimer != null) {
            presenter.countDownTimer.cancel();
        }
        presenter.view = null;
    }

    @Override
    public void onLimitChanged(boolean limited, long limitMillis) {
        // While locked, the error shows the remaining time formatted from limitMillis. Nothing is
        // shown when the layout was never set up and errorView is null.
        if (limited) {
            if (errorView != null) {
                errorView.setErrorText(getStringSafe(R.string.xn_pwd_limit, AccountUtils.formatTime(limitMillis)));
                errorView.setVisibility(View.VISIBLE);
            }
        } else {
            if (errorView != null) {
                // Overwriting the tag forgets the last rejected password, so the current text no
                // longer matches it and the error line can hide.
                errorView.setTag(R.id.passwordInput, "-1");
                errorView.setErrorText("");
                errorView.setVisibility(View.GONE);
            }
            updateNextButton();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = findViewById(R.id.placeholder);
        if (view != null) {
            int height = getNavigationBarHeight();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onWrongPassword() {
        errorView.setErrorText(getString(R.string.xn_pwd_error));
        errorView.setVisibility(View.VISIBLE);
        // Storing the rejected text in the tag keeps the error visible until the input differs
        // from it.
        errorView.setTag(R.id.passwordInput, passwordInput.getText());
    }

    public final void updateNextButton() {
        boolean equals = passwordInput.getText().equals(errorView.getTag(R.id.passwordInput));

        // i is 1, meaning the error is shown, when the text equals the rejected one or the lockout
        // timer is running; otherwise it is 0. For example, after "abcd" is rejected, typing
        // "abcde" with no timer running hides the error.
        int i = !equals && (presenter.countDownTimer == null || !presenter.countDownTimer.running) ? 0 : 1;
        errorView.setVisibility(i == 0 ? View.GONE : View.VISIBLE);

        // Next needs non-empty text and no running lockout. It stays enabled when the wrong
        // password is retyped; only the error stays visible.
        findViewById(R.id.next).setEnabled(!TextUtils.isEmpty(passwordInput.getText()) && (presenter.countDownTimer == null || !presenter.countDownTimer.running));
    }

    public void setupViews() {
        setContentView(R.layout.xn_activity_verify_pwd);
        // The presenter's fields are filled from overridable getters, so subclasses can supply
        // their own title and account id.
        presenter.operation = getOperationTitle();
        presenter.accountId = getAccountId();
        getActionBar().setTitle(getString(R.string.xn_verify_pwd));
        getActionBar().setDisplayHomeAsUpEnabled(true);

        passwordInput = (PasswordInput) findViewById(R.id.passwordInput);
        PasswordInputWatcher passwordInputWatcher = new PasswordInputWatcher();
        passwordInput.edit.addTextChangedListener(passwordInputWatcher);

        TextView note = (TextView) findViewById(R.id.note);
        note.setText(getStringSafe(R.string.xn_verify_pwd_note, presenter.accountId));

        TextView forgetPwd = (TextView) findViewById(R.id.forgetPwd);
        forgetPwd.setOnClickListener(new VerifyClickListener());

        // Without a phone or email, the code option is not shown here, and the forgot link moves
        // 48dp below the error line.
        boolean verify = getIntent().getBooleanExtra("havePhoneOrEmail", false);
        if (verify) {
            findViewById(R.id.verifyCode).setVisibility(View.VISIBLE);
            findViewById(R.id.verifyCode).setOnClickListener(new VerifyClickListener());
        } else {
            // 无手机号或邮箱时，忘记密码入口移到错误提示下方
            RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) forgetPwd.getLayoutParams());
            layoutParams.topMargin = ScreenUtil.dip2px(48);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.errorView);
            forgetPwd.setLayoutParams(layoutParams);
        }

        View next = findViewById(R.id.next);
        next.setOnClickListener(new VerifyClickListener());

        errorView = (ErrorView) findViewById(R.id.errorView);
        // Resumes any lockout saved under key_verify_pwd_limit, using 0 when nothing was stored.
        presenter.startCountdown(getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE).getLong("key_verify_pwd_limit", 0));

        OverBoundNestedScrollView scrollView = (OverBoundNestedScrollView) findViewById(com.bumptech.glide.R.id.scrollView);
        scrollView.enableOverScroll();
    }

    public String getOperationTitle() {
        // The operation extra is a string resource id. When it is absent, -1 yields an empty
        // title.
        int value = getIntent().getIntExtra("operation", -1);
        return value == -1 ? "" : getString(value);
    }

    public class PasswordInputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateNextButton();
        }
    }

    public class VerifyClickListener extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View v) {
            if (v.getId() == R.id.verifyCode) {
                Intent intent = new Intent(VerifyPwdActivity.this, VerifyAccountActivity.class);
                // Marks the code screen's source as "CD" and forwards the raw operation id and the
                // account id.
                intent.putExtra("source", "CD");
                intent.putExtra("operation", getIntent().getIntExtra("operation", -1));
                intent.putExtra("accountId", presenter.accountId);

                startActivityForResult(intent, verifyRequestCode);
            } else if (v.getId() == R.id.forgetPwd) {
                // The forgot-password flow is started without a request code, so finishing a reset
                // there does not complete this check.
                Intent intent = new Intent(VerifyPwdActivity.this, SelectResetMethodActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.next) {
                // Logout is recognised by comparing the operation title with the logout string.
                if (getString(R.string.xn_logout_account).equals(presenter.operation)) {
                    AccountTracker.getInstance(VerifyPwdActivity.this).trackAccount("logout_verify_next_cl", null);
                }
                if ("CD".equals(getIntent().getStringExtra("source"))) {
                    AccountTracker.getInstance(VerifyPwdActivity.this).trackAccount("verify_account_show", null);
                }
                presenter.submitPassword();
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}
