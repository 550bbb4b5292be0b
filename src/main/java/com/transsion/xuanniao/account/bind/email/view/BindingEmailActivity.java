/*
 * Collects an email address, an image captcha and an emailed verification code, and binds the
 * email to the signed-in account through BindingEmailPresenter, which receives this activity as
 * its view and calls back into the BindingEmailView methods below. One CodeInputWatcher on all
 * three fields recomputes error visibility and whether the send-code and bind buttons are enabled
 * after each edit. Send-code countdown and captcha-limit state survive restarts through values in
 * the AccountPrefs preferences, read in onCreate and, for the send time, written in onCodeSent. On
 * success the new email is saved into the stored account and returned to the caller as the "email"
 * result extra.
 */
package com.transsion.xuanniao.account.bind.email.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.widget.CaptchaCodeInput;
import com.transsion.xuanniao.account.comm.widget.EmailInput;
import com.transsion.xuanniao.account.comm.widget.ErrorView;
import com.transsion.xuanniao.account.comm.widget.SmsCodeInput;
import com.transsion.xuanniao.account.model.data.AccountRes;

import account.sdk.core.impl.bind.email.contract.BindingEmailPresenter;
import account.sdk.core.impl.bind.email.contract.BindingEmailView;
import account.sdk.core.impl.bind.email.listener.CaptchaListener;
import account.sdk.core.impl.bind.email.listener.SearchAppResultClickListener;
import account.sdk.core.impl.bind.email.listener.SearchContactsMessageClickListener;
import account.sdk.lib.core.common.key.AccountManager;
import account.sdk.lib.core.common.util.AccountUtils;
import account.verify.state.DebouncedClickListener;

import com.transsion.widgetslib.dialog.PromptDialog;

import tech.belraria.lib.tracking.AccountTracker;

/**
 * Binds an email address to the account.
 */
public class BindingEmailActivity extends BaseActivity implements BindingEmailView {
    public EmailInput emailInput;
    public CaptchaCodeInput captchaInput;
    public SmsCodeInput smsCodeInput;
    public ErrorView errorView;
    /**
     * Created in onCreate and linked back to this activity through its view field; onDestroy
     * clears that link.
     */
    public BindingEmailPresenter presenter;

    /**
     * Set in onStop when the email suggestion popup had to be dismissed, so onResume can show it
     * again once; cleared after that reshow.
     */
    public boolean focusPending = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xn_activity_binding_email);
        presenter = new BindingEmailPresenter();
        presenter.view = this;

        // The account name shown in the tips and given to the presenter comes from the "accountId"
        // extra; when that is missing or empty it falls back to the username of the stored
        // account, and keeps the extra's value if no account is stored.
        String username = getIntent().getStringExtra("accountId");
        if(TextUtils.isEmpty(username)) {
            AccountRes account = AccountManager.Holder.INSTANCE.getAccount(this);
            if(account != null) {
                username = account.username;
            }
        }
        presenter.accountName = username;
        getActionBar().setTitle(getString(R.string.xn_bind_email));
        getActionBar().setDisplayHomeAsUpEnabled(true);

        RelativeLayout inputRootView = (RelativeLayout) findViewById(R.id.inputL);
        TextView tips = (TextView) findViewById(R.id.tips);
        tips.setText(getStringSafe(R.string.xn_binding_for, getString(R.string.xn_email_middle), presenter.accountName));

        emailInput = (EmailInput) findViewById(R.id.emailInput);
        captchaInput = (CaptchaCodeInput) findViewById(R.id.captchaCodeInput);
        smsCodeInput = (SmsCodeInput) findViewById(R.id.smsCodeInput);
        errorView = (ErrorView) findViewById(R.id.errorView);

        findViewById(R.id.bindBtn).setOnClickListener(new BindClickListener());

        // A single watcher serves all three fields because its check reads every field at once
        // rather than only the edited one.
        CodeInputWatcher textWatcher = new CodeInputWatcher();
        emailInput.edit.addTextChangedListener(textWatcher);
        captchaInput.edit.addTextChangedListener(textWatcher);
        smsCodeInput.editText.addTextChangedListener(textWatcher);

        emailInput.setAssociationListener(new SearchAppResultClickListener());
        captchaInput.setCaptchaListener(new CaptchaListener(this));
        smsCodeInput.setSmsCodeListener(new SearchContactsMessageClickListener(this));

        // The outer layout shares the bind listener so that tapping it closes the email suggestion
        // popup; its id never triggers submitBind.
        findViewById(R.id.bindEmailL).setOnClickListener(new BindClickListener());

        SharedPreferences sp = getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
        // A stored captcha limit value greater than zero is handed to the presenter to resume the
        // limit; the default 0 means none was recorded.
        long limitTimeMillions = sp.getLong("key_captcha_limit_bind", 0);
        if(limitTimeMillions > 0) {
            presenter.resumeCaptchaLimit(limitTimeMillions);
        }

        sp = getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
        // Restores the send-code countdown from the time of the last successful send written by
        // onCodeSent; 0 is passed when no code was ever sent.
        smsCodeInput.resumeCountDown(sp.getLong("key_binding_email_count", 0));

        OverBoundNestedScrollView scrollView = findViewById(com.bumptech.glide.R.id.scrollView);
        scrollView.enableOverScroll();

        // Called last, once the presenter has its account name and any restored captcha limit.
        presenter.initState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter's countdown helper and detaches this activity as its view, then
        // resets the SMS field's own countdown.
        if (presenter != null) {
            if (presenter.countDownHelper != null) {
                presenter.countDownHelper.cancel();
            }
            presenter.view = null;
        }
        smsCodeInput.resetCountDown();
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Each key is present whenever onSaveInstanceState ran, since it writes all three fields
        // every time.
        if(savedInstanceState.containsKey("email")) {
            emailInput.setText(savedInstanceState.getString("email"));
        }
        if(savedInstanceState.containsKey("smsCode")) {
            smsCodeInput.setText(savedInstanceState.getString("smsCode"));
        }
        if(savedInstanceState.containsKey("captchaCode")) {
            captchaInput.setText(savedInstanceState.getString("captchaCode"));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("email", emailInput.getText());
        outState.putString("smsCode", smsCodeInput.getText());
        outState.putString("captchaCode", captchaInput.getText());
    }
    @Override
    public void onResume() {
        super.onResume();
        View spView = findViewById(R.id.placeholder);
        ViewGroup.LayoutParams layoutParams = spView.getLayoutParams();
        layoutParams.height = getNavigationBarHeight();
        spView.setLayoutParams(layoutParams);

        // Reshows the suggestion popup only when onStop hid it, the email field still has text and
        // still holds focus; clearing the flag makes this happen once per stop.
        if (emailInput != null
                && !TextUtils.isEmpty(emailInput.getText())
                && emailInput.getEdit().hasFocus()
                && focusPending) {
            focusPending = false;
            emailInput.updateEmailAssociation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The popup is hidden while the screen is stopped, and focusPending remembers that it was
        // showing.
        if (emailInput != null && emailInput.isEmailAssociationShowing()) {
            focusPending = true;
            emailInput.dismissEmailAssociation();
        }
    }

    @Override
    public String getEmail() {
        return emailInput.getText();
    }

    @Override
    public String getCaptchaCode() {
        return captchaInput.getText();
    }

    @Override
    public void resetCaptchaImage() {
        captchaInput.setImageResource(R.drawable.xn_reduction);
    }

    @Override
    public void setCaptchaImage(Bitmap bitmap) {
        captchaInput.setImageBitmap(bitmap);
    }

    @Override
    public void showCaptchaError() {
        errorView.setErrorText(getString(R.string.xn_captcha_error));
        errorView.setVisibility(View.VISIBLE);
        // The failing captcha text is kept as a tag on the error view so CodeInputWatcher keeps
        // the error visible until the captcha is edited to a different value; e.g. a tag of "ab12"
        // stays matched while the field still reads "ab12".
        errorView.setTag(R.id.captchaInput, captchaInput.getText());
    }

    @Override
    public String getSmsCode() {
        return smsCodeInput.getText();
    }

    @Override
    public void showSmsCodeError() {
        errorView.setErrorText(getString(R.string.xn_code_error));
        errorView.setVisibility(View.VISIBLE);
        // Same tagging as showCaptchaError, keyed by the SMS code input id.
        errorView.setTag(R.id.smsCodeInput, smsCodeInput.getText());
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void showLimitState(boolean isLimit, long remainTime) {
        // remainTime is formatted by AccountUtils.formatTime into the frequent-attempt message;
        // clearing the limit hides the error view, including any other error it was showing.
        if(isLimit) {
            errorView.setErrorText(getStringSafe(R.string.xn_frequent_count, AccountUtils.formatTime(remainTime)));
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isOutsideEditText(View v, MotionEvent event) {
        // A touch counts as outside only when it misses all three edit fields.
        boolean isOutSide = !isTouchInside(emailInput.getEdit(), event)
                && !isTouchInside(captchaInput.getEdit(), event)
                && !isTouchInside(smsCodeInput.getEdit(), event);
        return isOutSide;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back reports a bind end with result 0, plus 1 or 0 for whether the stored account
        // already had an email; nothing is reported when no account is stored.
        AccountRes account = AccountManager.Holder.INSTANCE.getAccount(this);
        if(account != null) {
            AccountTracker.getInstance(this).reportBindEnd("email",
                    0,
                    TextUtils.isEmpty(account.email) ? 0 : 1);
        }
    }

    public class BindClickListener extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View v) {
            // Only the bind button submits; both the button and the outer layout dismiss the
            // suggestion popup.
            if (v.getId() == R.id.bindBtn) {
                presenter.submitBind();
            }
            emailInput.dismissEmailAssociation();
        }
    }

    public class CodeInputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // The error stays visible while any field still equals the text tagged when its error
            // was shown, or while the presenter's countdown helper is running; once every field
            // differs and no countdown runs, it is hidden.
            boolean error = captchaInput.getText().equals(errorView.getTag(R.id.captchaInput))
                    || emailInput.getText().equals(errorView.getTag(R.id.phoneInput))
                    || smsCodeInput.getText().equals(errorView.getTag(R.id.smsCodeInput))
                    || (presenter.countDownHelper != null && presenter.countDownHelper.running);

            errorView.setVisibility(error ? View.VISIBLE : View.GONE);

            refreshSendCodeState(BindingEmailActivity.this);
            findViewById(R.id.bindBtn).setEnabled(!(!emailInput.getText()
                    .matches("^([A-Za-z0-9_\\-.])+@([A-Za-z0-9_\\-])+\\.(([A-Za-z])+\\.)?([A-Za-z]{2,6})$")
                    ||smsCodeInput.getText().trim().length() < 4));
        }
    }

    /**
     * Enables the send-code button only when no countdown runs and email and captcha are valid.
     */
    public static void refreshSendCodeState(BindingEmailActivity activity) {
        // While the SMS field counts down, the send button stays disabled whatever the inputs are.
        if(activity.smsCodeInput.counting) {
            activity.smsCodeInput.setGetCodeEnable(false);
        } else {
            // Unlike the bind check, the captcha length is not trimmed; e.g. with a valid email,
            // captcha "abc" leaves the button disabled and "abcd" enables it.
            boolean enable = activity.emailInput.getText()
                    .matches("^([A-Za-z0-9_\\-.])+@([A-Za-z0-9_\\-])+\\.(([A-Za-z])+\\.)?([A-Za-z]{2,6})$")
                    && activity.captchaInput.getText().length() >= 4;
            activity.smsCodeInput.setGetCodeEnable(enable);
        }
    }

    @Override
    public void onCodeSent() {
        // Stores the send time so onCreate can resume the countdown after the screen is recreated;
        // apply writes asynchronously.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
        long currentTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("key_binding_email_count", currentTime);
        editor.apply();

        showToast(getString(R.string.xn_sent));
        smsCodeInput.resetCountDown();
        smsCodeInput.startCountDown();
        // The send button is disabled right away rather than on the next text change.
        smsCodeInput.setGetCodeEnable(false);
    }

    @Override
    public void showDayLimitDialog() {
        // Both limit dialogs only inform: the confirm button is given no listener.
        PromptDialog.Builder builder = new PromptDialog.Builder(this, R.style.dialog_soft_input);
        builder.params.title = getString(R.string.xn_frequent_operation);
        builder.params.message = getString(R.string.xn_limit_day);
        builder.setPositiveButton(getString(R.string.xn_confirm), null);
        builder.show();
    }

    @Override
    public void showMonthLimitDialog() {
        PromptDialog.Builder builder = new PromptDialog.Builder(this, R.style.dialog_soft_input);
        builder.params.title = getString(R.string.xn_frequent_operation);
        builder.params.message = getString(R.string.xn_limit_month);
        builder.setPositiveButton(getString(R.string.xn_confirm), null);
        builder.show();
    }

    @Override
    public void onSuccess() {
        // Reports a successful bind, copies the entered email into the stored account when one
        // exists, and returns it as the "email" extra with RESULT_OK before finishing.
        AccountManager accountManager = AccountManager.Holder.INSTANCE;
        AccountTracker.getInstance(this).
                reportBindEnd("email", 1, 1);
        AccountRes account = accountManager.getAccount(this);
        if(account != null) {
            account.email = emailInput.getText();
            accountManager.saveAccount(this, account);
        }

        Intent intent = new Intent();
        intent.putExtra("email", emailInput.getText());
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void showCannotBindDialog() {
        PromptDialog.Builder builder = new PromptDialog.Builder(this, R.style.dialog_soft_input);
        builder.params.title = getString(R.string.xn_cannot_bind);
        builder.params.message = getStringSafe(R.string.xn_cannot_bind_note, getString(R.string.xn_email_middle));
        builder.setPositiveButton(getString(R.string.xn_got_it), null);
        builder.show();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
