/*
 * Runs a phone verification screen where the user enters a phone number, an image captcha and an
 * SMS code, and hands the verified number back to the caller. onCreate builds a
 * VerifyPhonePresenter, attaches itself as the presenter's view, starts a background country data
 * load and wires listeners on the three inputs. The presenter then calls back through the
 * VerifyPhoneView methods to show captcha images, errors, limit dialogs and the code-sent state. A
 * single PhoneTextWatcher re-evaluates error visibility and both buttons after every edit. The SMS
 * send time and a captcha limit value are kept in the "AccountPrefs" shared preferences so they
 * outlive the activity, and EventBus delivers received SMS codes only between onStart and onStop.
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
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.widget.CaptchaCodeInput;
import com.transsion.xuanniao.account.comm.widget.ErrorView;
import com.transsion.xuanniao.account.comm.widget.PhoneInput;
import com.transsion.xuanniao.account.comm.widget.SmsCodeInput;
import com.transsion.xuanniao.account.model.data.AccountRes;
import com.transsion.xuanniao.account.model.data.CountryData;
import com.transsion.xuanniao.account.model.data.SmsCodeEvent;

import com.transsion.theme.common.dialog.PromptAlertDialog;

import account.sdk.lib.core.common.key.AccountManager;
import account.sdk.lib.core.common.util.AccountUtils;
import account.verify.state.DebouncedClickListener;
import app.account.data.LoadCountryDataTask;
import xn.account.sdk.core.verify.listener.VerifyPhoneCaptchaListener;
import xn.account.sdk.core.verify.listener.PhoneInputListener;
import xn.account.sdk.core.verify.listener.VerifyPhoneSmsCodeListener;
import xn.account.sdk.core.verify.presenter.CountryLoader;
import xn.account.sdk.core.verify.presenter.VerifyPhonePresenter;
import xn.account.sdk.core.verify.presenter.VerifyPhoneView;

import tech.belraria.lib.tracking.AccountTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VerifyPhoneActivity extends BaseActivity implements VerifyPhoneView {
    public CaptchaCodeInput captchaInput;
    public ErrorView errorView;
    public PhoneInput phoneInput;
    public VerifyPhonePresenter presenter;
    /**
     * Matched against the request code in onActivityResult; the same number 1001 is also used as a
     * result code by NextClickListener for the not-exist link.
     */
    public int requestCode = 1001;
    public SmsCodeInput smsCodeInput;

    /**
     * One instance is shared by the captcha, phone and SMS edit fields, so an edit in any one of
     * them re-checks the whole form.
     */
    public class PhoneTextWatcher implements TextWatcher {
        public PhoneTextWatcher() {
        }

        @Override // android.text.TextWatcher
        public void afterTextChanged(Editable editable) {
            VerifyPhoneActivity activity = VerifyPhoneActivity.this;
            // The error stays visible while the input it refers to is unchanged or the limit countdown runs
            boolean showError = activity.getCaptchaText().equals(activity.errorView.getTag(R.id.captchaInput))
                    || activity.getPhoneNumber().equals(activity.errorView.getTag(R.id.phoneInput))
                    || activity.smsCodeInput.getText().equals(activity.errorView.getTag(R.id.smsCodeInput))
                    || (activity.presenter.countDownHelper != null && activity.presenter.countDownHelper.running);
            // Example: after showCaptchaError tagged "ab12", typing "ab123" no longer matches that
            // tag, so unless another tag matches or the presenter countdown runs, the error goes
            // GONE.
            activity.errorView.setVisibility((!showError ? View.GONE : View.VISIBLE));
            VerifyPhoneActivity.updateGetCodeState(VerifyPhoneActivity.this);
            View nextButton = activity.findViewById(R.id.next);
            // Next needs 6 to 15 ASCII digits in the trimmed phone, plus at least 4 characters in
            // both the trimmed captcha and the SMS code; "12345" has five digits and fails the
            // pattern, so Next stays disabled whatever the other fields hold.
            if (activity.getPhoneNumber().matches("^[0-9]{6,15}$") && activity.getCaptchaText().length() >= 4
                    && activity.smsCodeInput.getText().length() >= 4) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }

        @Override // android.text.TextWatcher
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override // android.text.TextWatcher
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }
    }


    /**
     * Serves both the not-exist link and the Next button, dispatching on the clicked view's id.
     */
    public class NextClickListener extends DebouncedClickListener {


        @Override // account.verify.state.DebouncedClickListener
        public void onDebouncedClick(View view) {
            // The link closes the screen with result code 1001 and no intent, which the caller can
            // tell apart from the -1 result sent by finishWithResult.
            if (view.getId() == R.id.notExistSuffix) {
                VerifyPhoneActivity.this.setResult(1001);
                VerifyPhoneActivity.this.finish();
                return;
            }
            if (view.getId() == R.id.next) {
                AccountTracker.getInstance(VerifyPhoneActivity.this).trackAccount("reset_by_phone_next_cl", null);
                // When the prefs flag says a user is logged in, the entered number must equal the
                // stored account phone in "dialCode-number" form; a dial code "91" with number
                // "9876543210" gives "91-9876543210". On a mismatch the not-exist error shows and
                // submit is skipped.
                if (VerifyPhoneActivity.this.getApplicationContext().getSharedPreferences("AccountPrefs", MODE_PRIVATE)
                        .getBoolean("is_logged_in", false)) {
                    AccountManager manager = AccountManager.Holder.INSTANCE;
                    VerifyPhoneActivity verifyPhoneActivity = VerifyPhoneActivity.this;
                    AccountRes accountInfo = manager.getAccount(verifyPhoneActivity);
                    if (!TextUtils.equals(VerifyPhoneActivity.this.presenter.getDialCode() + "-" + VerifyPhoneActivity.this.getPhoneNumber(), accountInfo.phone)) {
                        VerifyPhoneActivity.showPhoneNotExistError(VerifyPhoneActivity.this);
                        return;
                    }
                }
                // Reached when no user is logged in or the numbers match.
                VerifyPhoneActivity.this.presenter.submit();
            }
        }
    }

    /**
     * Returns the phone in the same "dialCode-number" form used by the logged-in check, the SMS
     * code as typed and the presenter's ticket, with result code -1 (RESULT_OK).
     */
    @Override
    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("phone", this.presenter.getDialCode() + "-" + getPhoneNumber());
        intent.putExtra("verification_code", this.smsCodeInput.getText());
        intent.putExtra("ticket", this.presenter.ticket);
        setResult(-1, intent);
        finish();
    }

    @Override 
    public String getCaptchaText() {
        // Trimmed, so surrounding spaces neither count toward the 4 character minimums nor affect
        // the error tag comparison.
        return this.captchaInput.getText().trim();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPhoneNumber() {
        return this.phoneInput.getText().trim();
    }

    @Override 
    public String getSmsCode() {
        // Unlike the phone and captcha getters, the SMS code is returned untrimmed.
        return this.smsCodeInput.getText();
    }

    @Override 
    public boolean isOutsideEditText(View view, MotionEvent motionEvent) {
        // True only when the touch falls outside all three edit fields.
        return !isTouchInside(this.phoneInput.getEdit(), motionEvent) && !isTouchInside(this.captchaInput.getEdit(), motionEvent) && !isTouchInside(this.smsCodeInput.getEdit(), motionEvent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a -1 result for this activity's requestCode is applied; countryCode is assigned
        // before presenter.getCc() is read for the phone input.
        if (requestCode == this.requestCode && resultCode == -1) {
            this.presenter.countryCode = intent.getStringExtra("key_cc");
            this.phoneInput.setCc(this.presenter.getCc());
            this.presenter.countryNameEn = intent.getStringExtra("key_name_en");
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.xn_activity_verify_phone);
        AccountTracker.getInstance(this).trackAccount("reset_by_phone_show", null);
        (this.presenter = new VerifyPhonePresenter()).view = this;
        this.errorView = (ErrorView) findViewById(R.id.errorView);
        VerifyPhonePresenter verifyPresenter = this.presenter;
        VerifyPhoneActivity activity = verifyPresenter.getView();
        CountryLoader countryLoader = new CountryLoader(verifyPresenter, verifyPresenter.getView(), CountryData.class);
        // Country data loads on its own thread, so onCreate does not wait for it.
        new Thread(new LoadCountryDataTask(activity, countryLoader)).start();
        getActionBar().setTitle(getString(R.string.xn_forget_pwd_title));
        getActionBar().setDisplayHomeAsUpEnabled(true);
        NextClickListener listener = new NextClickListener();
        findViewById(R.id.notExistSuffix).setOnClickListener(listener);
        findViewById(R.id.next).setOnClickListener(listener);
        ((OverBoundNestedScrollView) findViewById(R.id.scrollView)).enableOverScroll();
        this.phoneInput = (PhoneInput) findViewById(R.id.phoneInput);
        this.captchaInput = (CaptchaCodeInput) findViewById(R.id.captchaCodeInput);
        this.smsCodeInput = (SmsCodeInput) findViewById(R.id.smsCodeInput);
        this.phoneInput.setInputListener(new PhoneInputListener(this));
        this.captchaInput.setCaptchaListener(new VerifyPhoneCaptchaListener(this));
        this.smsCodeInput.setSmsCodeListener(new VerifyPhoneSmsCodeListener(this));
        // One watcher covers all three edit fields.
        PhoneTextWatcher watcher = new PhoneTextWatcher();
        this.captchaInput.edit.addTextChangedListener(watcher);
        this.phoneInput.setCc(this.presenter.getCc());
        this.phoneInput.edit.addTextChangedListener(watcher);
        this.smsCodeInput.editText.addTextChangedListener(watcher);
        // The stored value defaults to 0 when absent; only a positive value is handed to the
        // presenter to restore the captcha limit.
        long captchaLimit = getApplicationContext().getSharedPreferences("AccountPrefs", MODE_PRIVATE).getLong("key_captcha_limit_reset_pwd", 0);
        if (captchaLimit > 0) {
            this.presenter.restoreCaptchaLimit(captchaLimit);
        }
        // Passes the send time written by onCodeSent, or 0 if none was stored, so the SMS
        // countdown can pick up where it left off.
        this.smsCodeInput.resumeCountDown(getApplicationContext().getSharedPreferences("AccountPrefs", MODE_PRIVATE).getLong("key_verify_phone", 0));
        // init runs last, once every input and listener is in place.
        this.presenter.init();
    }

    @Override
    public void setNotExistLinksVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the links' space in the layout, so hiding them does not
        // shift other views.
        if (visible) {
            View view = findViewById(R.id.notExistPrefix);
            view.setVisibility(View.VISIBLE);
            view = findViewById(R.id.notExistSuffix);
            view.setVisibility(View.VISIBLE);
        } else {
            View view = findViewById(R.id.notExistPrefix);
            view.setVisibility(View.INVISIBLE);
            view = findViewById(R.id.notExistSuffix);
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called from NextClickListener when the entered number differs from the logged-in account;
     * the phone is stored as the error's tag under R.id.accountInput.
     */
    public static void showPhoneNotExistError(VerifyPhoneActivity activity) {
        activity.errorView.setErrorText(activity.getString(R.string.xn_phone_not_exist));
        activity.errorView.setVisibility(View.VISIBLE);
        activity.errorView.setTag(R.id.accountInput, activity.getPhoneNumber());
    }

    /**
     * While the SMS countdown is counting, Get code stays disabled; otherwise it needs
     * AccountUtils.isPhoneNumber to accept the trimmed number and a captcha of at least 4
     * characters.
     */
    public static void updateGetCodeState(VerifyPhoneActivity activity) {


        if (activity.smsCodeInput.counting) {
            activity.smsCodeInput.setGetCodeEnable(false);
        } else {
            activity.smsCodeInput.setGetCodeEnable(AccountUtils.isPhoneNumber(activity.getPhoneNumber()) && activity.getCaptchaText().length() >= 4);
        }
    }

    @Override
    public void showCaptchaError() {
        this.errorView.setErrorText(getString(R.string.xn_captcha_error));
        this.errorView.setVisibility(View.VISIBLE);
        // The tag lets PhoneTextWatcher keep this error visible until the captcha text changes.
        this.errorView.setTag(R.id.captchaInput, getCaptchaText());
    }

    @Override
    public void showCaptchaImage(Bitmap bitmap) {
        // Called by the presenter with each newly fetched captcha image.
        this.captchaInput.setImageBitmap(bitmap);
    }

    @Override
    public void showNotExistError() {
        this.errorView.setErrorText(getString(R.string.xn_not_exist));
        this.errorView.setVisibility(View.VISIBLE);
        this.errorView.setTag(R.id.accountInput, getPhoneNumber());
    }

    @Override 
    public void showSmsCodeError() {
        this.errorView.setErrorText(getString(R.string.xn_code_error));
        this.errorView.setVisibility(View.VISIBLE);
        // Tagged with the rejected code so the error stays until the SMS input changes.
        this.errorView.setTag(R.id.smsCodeInput, getSmsCode());
    }

    @Override 
    public void refreshCountryCode() {
        this.phoneInput.setCc(this.presenter.getCc());
    }

    @Override 
    public void resetCaptchaImage() {
        // Replaces the captcha bitmap with a fixed drawable.
        this.captchaInput.setImageResource(R.drawable.xn_reduction);
    }

    @Override 
    public void showDayLimitDialog() {
        // The confirm button is given no listener; the month variant below differs only in its
        // message string.
        PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(this, R.style.dialog_soft_input);
        builder.params.title = this.getString(R.string.xn_frequent_operation);
        builder.params.message = this.getString(R.string.xn_limit_day);
        builder.setPositiveButton(this.getString(R.string.xn_confirm), null);
        builder.show();
    }

    @Override
    public void showMonthLimitDialog() {
        PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(this, R.style.dialog_soft_input);
        builder.params.title = this.getString(R.string.xn_frequent_operation);
        builder.params.message = this.getString(R.string.xn_limit_month);
        builder.setPositiveButton(this.getString(R.string.xn_confirm), null);
        builder.show();
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void showFrequencyLimit(boolean limited, long timeLeft) {
        // When limited, the message shows the remaining time from
        // AccountUtils.formatTime(timeLeft); otherwise the text is emptied and the view hidden. No
        // tag is set, so the next edit hides this message unless a tag matches or the presenter
        // countdown is running.
        if (limited) {
            this.errorView.setErrorText(getStringSafe(R.string.xn_frequent_count, AccountUtils.formatTime(timeLeft)));
            this.errorView.setVisibility(View.VISIBLE);
        } else {
            this.errorView.setErrorText("");
            this.errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCodeSent() {
        showToast(getString(R.string.xn_sent));
        // After a send, Get code is disabled and the countdown is reset before starting, so it
        // always runs from the beginning.
        smsCodeInput.setGetCodeEnable(false);
        smsCodeInput.resetCountDown();
        smsCodeInput.startCountDown();
        SharedPreferences sp = getApplicationContext().getSharedPreferences("AccountPrefs", MODE_PRIVATE);
        long currentTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = sp.edit();
        // This time is what onCreate passes to resumeCountDown when the screen is opened again.
        editor.putLong("key_verify_phone", currentTime);
        editor.apply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's countdown and clears presenter.view so the presenter no longer
        // holds this activity; the SMS countdown is reset as well.
        if (this.presenter != null) {
            if (this.presenter.countDownHelper != null) {
                this.presenter.countDownHelper.cancel();
            }
            this.presenter.view = null;
        }
        this.smsCodeInput.resetCountDown();
    }

    @Override 
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes without setting a result here.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // Keys mirror those written in onSaveInstanceState.
        this.phoneInput.setText(savedState.getString("phone"));
        this.captchaInput.setText(savedState.getString("imageCaptcha"));
        this.smsCodeInput.setText(savedState.getString("verification"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume so the placeholder's height tracks the navigation bar height.
        View placeholder = findViewById(R.id.placeholder);
        ViewGroup.LayoutParams layoutParams = placeholder.getLayoutParams();
        layoutParams.height = getNavigationBarHeight();
        placeholder.setLayoutParams(layoutParams);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Phone and captcha are saved trimmed, the SMS code as typed.
        outState.putString("phone", getPhoneNumber());
        outState.putString("imageCaptcha", getCaptchaText());
        outState.putString("verification", this.smsCodeInput.getText());
    }

    @Subscribe
    public void onSmsCodeReceived(SmsCodeEvent event) {
        Log.d("com.palm.id.log", "onSmsCodeReceived VerifyPhoneActivity");
        // A received code is filled in only while the SMS countdown is counting, that is, after a
        // code was requested from this screen.
        if (this.smsCodeInput != null && this.smsCodeInput.counting) {
            this.smsCodeInput.setText(event.code);
            AccountTracker.getInstance(this).reportLoginAutofill("VerifyPhoneActivity");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so SMS events reach this activity only while it is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
