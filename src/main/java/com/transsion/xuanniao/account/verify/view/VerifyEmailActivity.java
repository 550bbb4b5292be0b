/*
 * Runs the email-verification step of a forgot-password flow, where the user enters an email, an
 * image captcha and an emailed code. The activity acts as the view for a VerifyEmailPresenter: it
 * hands the presenter text from the three inputs and shows the captcha images, errors, limit
 * dialogs and countdowns that the presenter asks for. One TextWatcher, shared by all three inputs,
 * recomputes error visibility and button states after each edit. The time a code was last sent is
 * kept in the "AccountPrefs" preferences, so the resend countdown resumes across activity
 * instances. A successful check returns the email, the code and a presenter value to the caller
 * through setResult.
 */
package com.transsion.xuanniao.account.verify.view;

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

import androidx.annotation.NonNull;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.widget.CaptchaCodeInput;
import com.transsion.xuanniao.account.comm.widget.EmailInput;
import com.transsion.xuanniao.account.comm.widget.ErrorView;
import com.transsion.xuanniao.account.comm.widget.SmsCodeInput;
import com.transsion.xuanniao.account.model.data.AccountRes;

import account.email.listener.CaptchaListener;
import account.email.listener.VerifyEmailCodeListener;
import account.email.presenter.VerifyEmailPresenter;
import account.email.presenter.VerifyEmailView;
import account.sdk.lib.core.common.key.AccountManager;
import account.verify.state.DebouncedClickListener;
import account.sdk.lib.core.common.util.AccountUtils;
import tech.belraria.lib.tracking.AccountTracker;
import com.transsion.theme.common.dialog.PromptAlertDialog;

public class VerifyEmailActivity extends BaseActivity implements VerifyEmailView {
    /**
     * Created in onCreate, which also stores this activity as its view; onDestroy clears that back
     * reference.
     */
    public VerifyEmailPresenter presenter;
    public ErrorView errorView;
    public EmailInput emailInput;
    public CaptchaCodeInput captchaCodeInput;
    public SmsCodeInput smsCodeInput;
    /**
     * Set by onStop when the email suggestion popup was open, and consumed by onResume to show it
     * again.
     */
    public boolean reshowAssociation = false;

    /**
     * Registered on all three edit fields, so any edit re-runs the same checks.
     */
    public class InputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            VerifyEmailActivity activity = VerifyEmailActivity.this;
            // The error stays while an input still holds the value it was tagged with, or while the presenter's countdown runs
            int isErrorDisplaying = (activity.getCaptchaText().equals(activity.errorView.getTag(R.id.captchaCodeInput)) || activity.getEmailText().equals(activity.errorView.getTag(R.id.emailInput)) || activity.getSmsCodeText().equals(activity.errorView.getTag(R.id.smsCodeInput))) ? 1 : 0;
            // This sets the flag when no tagged value matches but the presenter's countdown helper
            // exists and is running.
            if (!(isErrorDisplaying != 0 || activity.presenter.countDownHelper == null || !activity.presenter.countDownHelper.running)) {
                isErrorDisplaying = 1;
            }
            ErrorView e = activity.errorView;
            // The flag becomes 0 (VISIBLE) when set and 8 (GONE) otherwise.
            int i = (isErrorDisplaying != 0 ? 1 : 0) != 0 ? 0 : 8;
            e.setVisibility(i);
            VerifyEmailActivity.updateGetCodeState(activity);
            activity.findViewById(R.id.next).setEnabled(!activity.getEmailText().matches("^([A-Za-z0-9_\\-.])+@([A-Za-z0-9_\\-])+\\.(([A-Za-z])+\\.)?([A-Za-z]{2,6})$") || activity.getCaptchaText().length() < 4 || activity.getSmsCodeText().length() < 4 ? false : true);
        }
    }

    /**
     * Shared by the Next button, the "not exist" link and the page container; a click on the
     * container matches neither branch and only dismisses the suggestion popup.
     */
    public class ClickListener extends DebouncedClickListener {

        @Override
        public void onDebouncedClick(View v) {
            VerifyEmailActivity activity = VerifyEmailActivity.this;
            if (v.getId() == R.id.next) {
                AccountTracker.getInstance(activity).trackAccount("reset_by_email_next_cl", null);
                // The "is_logged_in" flag decides whether the account check applies at all; when
                // it is false, any well-formed email goes on to verification.
                if (activity.getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE).getBoolean("is_logged_in", false)) {
                    AccountRes accountRes = AccountManager.Holder.INSTANCE.getAccount(activity);
                    // When logged in, the entered email has to be the account's email
                    if (!TextUtils.equals(activity.getEmailText(), accountRes.email)) {
                        VerifyEmailActivity.showEmailMismatchError(activity);
                        return;
                    }
                }
                activity.presenter.verifyCode();
            } else if (v.getId() == R.id.notExistSuffix) {
                // Hands control back to the caller with result code 1001 and no data.
                activity.setResult(1001);
                activity.finish();
            }
            activity.emailInput.dismissEmailAssociation();
        }
    }

    public static void showEmailMismatchError(VerifyEmailActivity activity) {
        activity.errorView.setErrorText(activity.getString(R.string.xn_email_not_exist));
        activity.errorView.setVisibility(View.VISIBLE);
        activity.errorView.setTag(R.id.accountInput, activity.getEmailText());
    }

    @Override
    public boolean isOutsideEditText(View v, MotionEvent event) {
        // Returns true only when the touch lies outside all three edit fields.
        return !isTouchInside(this.emailInput.getEdit(), event) && !isTouchInside(this.captchaCodeInput.getEdit(), event) && !isTouchInside(this.smsCodeInput.getEdit(), event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 16908332) {
            finish();
        }
        // The item is still passed to the superclass after finish().
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xn_activity_verify_email);
        AccountTracker.getInstance(this).trackAccount("reset_by_email_show", null);
        this.presenter = new VerifyEmailPresenter();
        this.presenter.view = this;
        getActionBar().setTitle(getString(R.string.xn_forget_pwd_title));
        getActionBar().setDisplayHomeAsUpEnabled(true);
        this.emailInput = (EmailInput) findViewById(R.id.emailInput);
        this.captchaCodeInput = (CaptchaCodeInput) findViewById(R.id.captchaCodeInput);
        this.smsCodeInput = (SmsCodeInput) findViewById(R.id.smsCodeInput);
        this.errorView = (ErrorView) findViewById(R.id.errorView);
        this.captchaCodeInput.setCaptchaListener(new CaptchaListener(this));
        this.smsCodeInput.setSmsCodeListener(new VerifyEmailCodeListener(this));
        InputWatcher inputWatcher = new InputWatcher();
        this.captchaCodeInput.edit.addTextChangedListener(inputWatcher);
        this.emailInput.edit.addTextChangedListener(inputWatcher);
        this.smsCodeInput.editText.addTextChangedListener(inputWatcher);
        // A positive stored value means a captcha limit was recorded earlier, and the presenter
        // restores it; a missing key reads as 0 and is skipped.
        long captchaLimitTime = getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE).getLong("key_captcha_limit_reset_pwd", 0L);
        if (captchaLimitTime > 0L) {
            this.presenter.restoreCaptchaLimit(captchaLimitTime);
        }
        // Passes the time of the last sent code (0 when none) so the input can resume a countdown
        // that is still running.
        this.smsCodeInput.resumeCountDown(getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE).getLong("key_verify_email", 0L));
        ClickListener clickListener = new ClickListener();
        findViewById(R.id.next).setOnClickListener(clickListener);
        findViewById(R.id.notExistSuffix).setOnClickListener(clickListener);
        // Clicks on the page container reach the ClickListener only to close the email suggestion
        // popup.
        findViewById(com.google.android.material.R.id.container).setOnClickListener(clickListener);
        ((OverBoundNestedScrollView) findViewById(com.bumptech.glide.R.id.scrollView)).enableOverBound();
        // Requested last, after the captcha listener and the text watchers are attached.
        this.presenter.requestCaptcha();
    }

    @Override
    public void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("email", getEmailText());
        intent.putExtra("verification_code", getSmsCodeText());
        // The presenter's requestCountry value travels back under the "ticket" key.
        intent.putExtra("ticket", this.presenter.requestCountry);
        // -1 is Activity.RESULT_OK.
        setResult(-1, intent);
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the view and cancelling the countdown stops the presenter from calling back
        // into this destroyed activity. The sent time stays in preferences, so a new instance can
        // still resume the countdown.
        if (this.presenter != null) {
            this.presenter.view = null;
            if (this.presenter.countDownHelper != null) {
                this.presenter.countDownHelper.cancel();
            }
        }
        this.smsCodeInput.resetCountDown();
    }

    @Override
    public void showDayLimitDialog() {
        PromptAlertDialog.Builder builder = new PromptAlertDialog.Builder(this, R.style.dialog_soft_input);
        builder.params.title = getString(R.string.xn_frequent_operation);
        builder.params.message = getString(R.string.xn_limit_day);
        builder.setPositiveButton(getString(R.string.xn_confirm), null);
        builder.show();
    }

    @Override
    public void showMonthLimitDialog() {
        PromptAlertDialog.Builder builder = new PromptAlertDialog.Builder(this, R.style.dialog_soft_input);
        builder.params.title = getString(R.string.xn_frequent_operation);
        builder.params.message = getString(R.string.xn_limit_month);
        builder.setPositiveButton(getString(R.string.xn_confirm), null);
        builder.show();
    }

    @Override
    @SuppressLint({"StringFormatInvalid"})
    public void showFrequencyLimit(boolean display, long time) {
        if (display) {
            // The remaining time is formatted by AccountUtils.formatTime and placed into the
            // frequency message.
            this.errorView.setErrorText(getStringSafe(R.string.xn_frequent_count, AccountUtils.formatTime(time)));
            this.errorView.setVisibility(View.VISIBLE);
            return;
        }
        // Hiding also clears the text, so stale limit text is not shown when the view appears
        // again.
        this.errorView.setErrorText("");
        this.errorView.setVisibility(View.GONE);
    }

    @Override
    public void showSmsCodeError() {
        this.errorView.setErrorText(getString(R.string.xn_code_error));
        this.errorView.setVisibility(View.VISIBLE);
        this.errorView.setTag(R.id.smsCodeInput, getCaptchaText());
    }

    @Override
    public void setNotExistVisible(boolean visible) {
        if (visible) {
            findViewById(R.id.notExistPrefix).setVisibility(View.VISIBLE);
            findViewById(R.id.notExistSuffix).setVisibility(View.VISIBLE);
            return;
        }
        // INVISIBLE rather than GONE keeps the space the two views take, so the layout does not
        // shift when they toggle.
        findViewById(R.id.notExistPrefix).setVisibility(View.INVISIBLE);
        findViewById(R.id.notExistSuffix).setVisibility(View.INVISIBLE);
    }

    @Override
    public void showEmailNotExistError() {
        this.errorView.setErrorText(getString(R.string.xn_not_exist));
        this.errorView.setVisibility(View.VISIBLE);
        this.errorView.setTag(R.id.accountInput, getEmailText());
    }

    @Override
    public String getEmailText() {
        // Each getter trims its input, so leading or trailing spaces never count toward the length
        // or pattern checks.
        return this.emailInput.getText().trim();
    }

    @Override
    public String getCaptchaText() {
        return this.captchaCodeInput.getText().trim();
    }

    @Override
    public String getSmsCodeText() {
        return this.smsCodeInput.getText().trim();
    }

    @Override
    public void showCaptchaImage(Bitmap image) {
        this.captchaCodeInput.setImageBitmap(image);
    }

    @Override
    public void resetCaptchaImage() {
        this.captchaCodeInput.setImageResource(R.drawable.xn_reduction);
    }

    @Override
    public void onCodeSent() {
        showToast(getString(R.string.xn_sent));
        this.smsCodeInput.resetCountDown();
        this.smsCodeInput.startCountDown();
        this.smsCodeInput.setGetCodeEnable(false);
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("key_verify_email", currentTimeMillis);
        editor.apply();
    }

    @Override
    public void showCaptchaError() {
        this.errorView.setErrorText(getString(R.string.xn_captcha_error));
        this.errorView.setVisibility(View.VISIBLE);
        this.errorView.setTag(R.id.captchaInput, getCaptchaText());
    }

    /**
     * While the code countdown runs the get-code button stays disabled. Otherwise it needs only a
     * valid email and a captcha of 4 or more characters; the code field is not checked, because
     * that is what the button requests.
     */
    public static void updateGetCodeState(VerifyEmailActivity activity) {
        if (activity.smsCodeInput.counting) {
            activity.smsCodeInput.setGetCodeEnable(false);
        } else {
            activity.smsCodeInput.setGetCodeEnable(activity.getEmailText().matches("^([A-Za-z0-9_\\-.])+@([A-Za-z0-9_\\-])+\\.(([A-Za-z])+\\.)?([A-Za-z]{2,6})$") && activity.getCaptchaText().length() >= 4);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the trimmed text of the three fields so onRestoreInstanceState can put it back
        // after the activity is recreated.
        outState.putString("email", getEmailText());
        outState.putString("imageCaptcha", getCaptchaText());
        outState.putString("verification", getSmsCodeText());
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.emailInput.setText(savedInstanceState.getString("email"));
        this.captchaCodeInput.setText(savedInstanceState.getString("imageCaptcha"));
        this.smsCodeInput.setText(savedInstanceState.getString("verification"));
    }

    @Override
    public void onResume() {
        super.onResume();
        View placeholderView = findViewById(R.id.placeholder);
        ViewGroup.LayoutParams params = placeholderView.getLayoutParams();
        // Sized to the navigation bar height on each resume, so the value is read again every time
        // the activity returns.
        params.height = getNavigationBarHeight();
        placeholderView.setLayoutParams(params);
        // The popup reopens only if onStop closed it, the email field still has text and still has
        // focus; the flag is cleared first so this happens once.
        if (this.emailInput != null && !TextUtils.isEmpty(this.emailInput.getText()) && this.emailInput.getEdit().hasFocus() && this.reshowAssociation) {
            this.reshowAssociation = false;
            this.emailInput.updateEmailAssociation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The open popup is closed while the activity is stopped, and the flag records that
        // onResume should show it again.
        if (this.emailInput != null && this.emailInput.isEmailAssociationShowing()) {
            this.reshowAssociation = true;
            this.emailInput.dismissEmailAssociation();
        }
    }
}
