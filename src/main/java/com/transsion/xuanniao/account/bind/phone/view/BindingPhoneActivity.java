/*
 * Screen for binding a phone number to an account: the user picks a country, types a number,
 * solves an image captcha and enters an SMS code. The activity is the view of a
 * BindingPhonePresenter that it creates in onCreate, links through presenter.view and unlinks in
 * onDestroy; user actions go to the presenter, which calls back methods such as onCodeSent,
 * showCaptchaError or onSuccess. One text watcher on all three inputs recomputes error visibility
 * and button states after each edit. The last SMS send time and a captcha limit time are read from
 * "AccountPrefs" so timers carry over when the screen is recreated.
 */
package com.transsion.xuanniao.account.bind.phone.view;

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
import android.widget.TextView;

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

import app.account.bind.phone.callback.CaptchaRequestListener;
import app.account.bind.phone.callback.CountrySelectClickListener;
import app.account.bind.phone.callback.BindPhoneSmsCodeListener;
import app.account.data.LoadCountryDataTask;
import account.verify.state.DebouncedClickListener;

import account.sdk.core.base.bind.phone.presenter.BindingPhonePresenter;
import account.sdk.core.base.bind.phone.presenter.BindingPhoneView;
import xn.account.sdk.core.verify.presenter.CountryLoader;
import account.sdk.lib.core.common.util.AccountUtils;
import account.sdk.lib.core.common.key.AccountManager;
import tech.belraria.lib.tracking.AccountTracker;
import com.transsion.theme.common.dialog.PromptAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BindingPhoneActivity extends BaseActivity implements BindingPhoneView {
    public final static int UNSET = 0;
    public PhoneInput phoneInput;
    public CaptchaCodeInput captchaCodeInput;
    public SmsCodeInput smsCodeInput;
    public ErrorView errorView;
    /**
     * Matched in onActivityResult to accept the country code ("key_cc") and English country name
     * ("key_name_en") returned by another screen started with this code.
     */
    public int requestCode = 1001;
    public BindingPhonePresenter presenter;

    /**
     * Shared by the phone, captcha and SMS inputs, so an edit in any of them re-evaluates the
     * whole form.
     */
    public class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The error stays visible only while an input still holds the exact value tagged on
            // errorView when that error was shown, or while the presenter countdown runs; for
            // example, after showCaptchaError tags "ab12", changing the captcha to "ab13" hides
            // the message.
            boolean showError = captchaCodeInput.getText().equals(errorView.getTag(R.id.captchaInput)) ||
                    getFullPhone().equals(errorView.getTag(R.id.phoneInput)) ||
                    smsCodeInput.getText().equals(errorView.getTag(R.id.smsCodeInput)) ||
                    (presenter.countDownHelper != null && presenter.countDownHelper.running);

            errorView.setVisibility(showError? View.VISIBLE : View.GONE);

            updateGetCodeState(BindingPhoneActivity.this);

            // Bind is enabled only for a valid phone number and an SMS code of at least 4
            // characters after trimming: "123" leaves it disabled, while " 1234 " enables it.
            findViewById(R.id.bindBtn).setEnabled(!(!AccountUtils.isPhoneNumber(phoneInput.getText()) ||
                    smsCodeInput.getText().trim().length() < 4));

        }
    }

    /**
     * Debounced, so rapid repeated taps on the bind button produce a single call to
     * presenter.sendSmsCode().
     */
    public class BindClickListener extends DebouncedClickListener {

        @Override
        public void onDebouncedClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.bindBtn:
                    presenter.sendSmsCode();
                    break;
            }
        }
    }

    /**
     * Get-code stays disabled while either countdown is active (the input's own or the
     * presenter's); otherwise it needs a valid phone and a captcha of at least 4 characters, so
     * "abc" keeps it off.
     */
    public static void updateGetCodeState(BindingPhoneActivity activity) {
        if (activity.smsCodeInput.counting
                || (activity.presenter.countDownHelper != null && activity.presenter.countDownHelper.running)) {
            activity.smsCodeInput.setGetCodeEnable(false);
        } else {
            activity.smsCodeInput
                    .setGetCodeEnable(AccountUtils.isPhoneNumber(activity.phoneInput.getText())
                            && activity.captchaCodeInput.getText().length() >= 4);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xn_activity_binding_phone);

        // The presenter must be wired to this view before start() and before presenter.getView()
        // is used below to build the country loader.
        presenter = new BindingPhonePresenter();
        presenter.view = this;

        // When no accountId is passed in, the stored account's username is used; if no account is
        // stored either, accountId stays empty and is shown as such in the tips text.
        String accountId = getIntent().getStringExtra("accountId");
        if (TextUtils.isEmpty(accountId)) {
            AccountManager aem = AccountManager.Holder.INSTANCE;
            AccountRes accountData = aem.getAccount(this);
            if (accountData != null) {
                accountId = accountData.username;
            }
        }
        presenter.accountId = accountId;
        presenter.start();

        // Load the country data on a background thread
        BindingPhoneActivity activity = presenter.getView();
        // Country data is loaded on a separate thread, and the results are delivered to the
        // presenter and view through CountryLoader.
        CountryLoader countryDataCallback =
                new CountryLoader(presenter, presenter.getView(), CountryData.class);
        new Thread(new LoadCountryDataTask(activity, countryDataCallback)).start();

        getActionBar().setTitle(getString(R.string.xn_bind_phone));
        getActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tipsTextView = findViewById(R.id.tips);
        tipsTextView.setText(getStringSafe(R.string.xn_binding_for, getString(R.string.xn_phone_middle), presenter.accountId));
        phoneInput = findViewById(R.id.phoneInput);
        captchaCodeInput = findViewById(R.id.captchaCodeInput);
        smsCodeInput = findViewById(R.id.smsCodeInput);
        errorView = findViewById(R.id.errorView);
        View bindBtn = findViewById(R.id.bindBtn);
        bindBtn.setOnClickListener(new BindClickListener());

        // A single watcher instance is attached to three edit fields; it reads every field itself,
        // so it does not matter which field changed.
        PhoneTextWatcher phoneTextWatcher = new PhoneTextWatcher();
        phoneInput.edit.addTextChangedListener(phoneTextWatcher);
        // Shows the calling code for the presenter's current country before any user choice or
        // restored state replaces it.
        phoneInput.setCc(presenter.getCallingCode());
        captchaCodeInput.edit.addTextChangedListener(phoneTextWatcher);
        smsCodeInput.editText.addTextChangedListener(phoneTextWatcher);

        phoneInput.setInputListener(new CountrySelectClickListener(this));
        captchaCodeInput.setCaptchaListener(new CaptchaRequestListener(this));
        smsCodeInput.setSmsCodeListener(new BindPhoneSmsCodeListener(this));


        SharedPreferences sp =
                getApplicationContext().getSharedPreferences("AccountPrefs",
                        Context.MODE_PRIVATE);
        // A stored value of 0 (the default) means no captcha limit is recorded, so the presenter
        // is only told about positive times.
        long time = sp.getLong("key_captcha_limit_bind", 0);
        if (time > 0) {
            presenter.setCaptchaLimitTime(time);
        }

        SharedPreferences sp2 =
                getApplicationContext().getSharedPreferences("AccountPrefs",
                        Context.MODE_PRIVATE);
        // Resumes the SMS countdown from the send time written in onCodeSent; 0 is passed when no
        // code has been sent.
        smsCodeInput.resumeCountDown(sp2.getLong("key_binding_phone_count", 0));
        OverBoundNestedScrollView scrollView = findViewById(com.bumptech.glide.R.id.scrollView);
        scrollView.enableOverScroll();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.view = null;
            if (presenter.countDownHelper != null) {
                presenter.countDownHelper.cancel();
            }
        }
        smsCodeInput.resetCountDown();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("phone")) {
            String phone = savedInstanceState.getString("phone");
            phoneInput.setText(phone);
        }
        if (savedInstanceState.containsKey("smsCode")) {
            String smsCode = savedInstanceState.getString("smsCode");
            smsCodeInput.setText(smsCode);
        }
        if (savedInstanceState.containsKey("countryCode")) {
            presenter.countryCode = savedInstanceState.getString("countryCode");
            // The displayed calling code is refreshed after the restored country code replaces the
            // presenter's value.
            phoneInput.setCc(presenter.getCallingCode());
        }
        if (savedInstanceState.containsKey("captchaCode")) {
            captchaCodeInput.setText(savedInstanceState.getString("captchaCode"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        View view = findViewById(R.id.placeholder);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = getNavigationBarHeight();
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phone", phoneInput.getText());
        outState.putString("smsCode", smsCodeInput.getText());
        outState.putString("countryCode", presenter.getCountryCode());
        outState.putString("captchaCode", captchaCodeInput.getText());
    }

    /**
     * Fills the SMS field from an incoming code event only while the input is counting down, that
     * is, after a code was requested, and records the autofill for tracking.
     */
    @Subscribe
    public void onSmsCodeReceived(SmsCodeEvent event) {
        Log.d("com.palm.id.log", "onSmsCodeReceived BindingPhoneActivity");
        if (smsCodeInput != null && smsCodeInput.counting) {
            smsCodeInput.setText(event.code);
            AccountTracker.getInstance(this).reportLoginAutofill("BindingPhoneActivity");
        }
    }

    /**
     * Registering in onStart and unregistering in onStop means SMS events arrive only while the
     * screen is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called when binding succeeds: the bind end is reported, the stored account's phone is
     * replaced with the full "country-number" value, and the same value is returned to the caller
     * as the "phone" extra before finishing.
     */
    @Override
    public void onSuccess() {
        AccountManager aem = AccountManager.Holder.INSTANCE;
        AccountTracker.getInstance(BindingPhoneActivity.this).reportBindEnd("phone", 1, 1);
        AccountRes accountData = aem.getAccount(BindingPhoneActivity.this);
        if (accountData != null) {
            accountData.phone = getFullPhone();
            aem.saveAccount(BindingPhoneActivity.this, accountData);
        }

        Intent data = new Intent();
        data.putExtra("phone", getFullPhone());
        setResult(RESULT_OK, data);
        finish();
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void showCannotBindDialog() {
        PromptAlertDialog.DialogBuilder builder =
                new PromptAlertDialog.DialogBuilder(this, R.style.dialog_soft_input);
        builder.params.title = getString(R.string.xn_cannot_bind);
        builder.params.message = getStringSafe(R.string.xn_cannot_bind_note, getString(R.string.xn_phone_middle));
        builder.setPositiveButton(getString(R.string.xn_got_it), null);
        builder.show();
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void updateFrequentCount(boolean isNeedShow, long time) {
        if (isNeedShow) {
            errorView.setErrorText(getStringSafe(R.string.xn_frequent_count, AccountUtils.formatTime(time)));
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLimitMonthDialog() {
        PromptAlertDialog.DialogBuilder builder =
                new PromptAlertDialog.DialogBuilder(this, R.style.dialog_soft_input);
        builder.params.title = getString(R.string.xn_limit_month);
        builder.params.message = getString(R.string.xn_frequent_operation_note);
        builder.setPositiveButton(getString(R.string.xn_confirm), null);
        builder.show();
    }

    @Override
    public void showLimitDayDialog() {
        PromptAlertDialog.DialogBuilder builder =
                new PromptAlertDialog.DialogBuilder(this, R.style.dialog_soft_input);
        builder.params.title = getString(R.string.xn_limit_day);
        builder.params.message = getString(R.string.xn_frequent_operation_note);
        builder.setPositiveButton(getString(R.string.xn_confirm), null);
        builder.show();
    }

    @Override
    public void refreshCountryCode() {
        phoneInput.setCc(presenter.getCallingCode());
    }

    @Override
    public String getCaptchaText() {
        return captchaCodeInput.getText();
    }

    @Override
    public String getSmsCode() {
        return smsCodeInput.getText();
    }

    @Override
    public String getFullPhone() {
        // The country code and the typed number are joined with a dash; for example, country code
        // C and the number 5550100 give "C-5550100".
        return presenter.getCountryCode() + "-" + phoneInput.getText();
    }


    @Override
    public boolean isOutsideEditText(View view, MotionEvent event) {
        boolean inPhone = isTouchInside(phoneInput.getEdit(), event);
        boolean insideSms = isTouchInside(smsCodeInput.getEdit(), event);
        boolean insideCaptcha = isTouchInside(captchaCodeInput.getEdit(), event);

        return !inPhone && !insideSms && !insideCaptcha;
    }

    @Override
    public void showCaptchaError() {
        errorView.setErrorText(getString(R.string.xn_captcha_error));
        errorView.setVisibility(View.VISIBLE);
        errorView.setTag(R.id.captchaInput, captchaCodeInput.getText());
    }

    @Override
    public void onCodeSent() {
        showToast(getString(R.string.xn_sent));
        smsCodeInput.resetCountDown();
        smsCodeInput.startCountDown();
        smsCodeInput.setGetCodeEnable(false);

        SharedPreferences sp = getApplicationContext()
                .getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
        long currentMills = System.currentTimeMillis();
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("key_binding_phone_count", currentMills);
        editor.apply();
    }

    @Override
    public void showSmsCodeError() {
        errorView.setErrorText(getString(R.string.xn_code_error));
        errorView.setVisibility(View.VISIBLE);
        errorView.setTag(R.id.smsCodeInput, smsCodeInput.getText());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK && data != null) {
                presenter.countryCode = data.getStringExtra("key_cc");
                phoneInput.setCc(presenter.getCallingCode());
                presenter.countryName = data.getStringExtra("key_name_en");
            }
        }
    }

    @Override
    public void showCaptchaImage(Bitmap bitmap) {
        captchaCodeInput.setImageBitmap(bitmap);
    }

    @Override
    public void resetCaptchaImage() {
        captchaCodeInput.setImageResource(R.drawable.xn_reduction);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AccountManager aem = AccountManager.Holder.INSTANCE;
        AccountRes accountData = aem.getAccount(this);
        if (accountData != null) {
            AccountTracker.getInstance(BindingPhoneActivity.this).reportBindEnd("phone", 0, !TextUtils.isEmpty(accountData.email) ? 1 : 0);
        }
    }
}
