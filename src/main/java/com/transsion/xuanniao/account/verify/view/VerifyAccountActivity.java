/*
 * Runs the screen where the user re-enters a phone number or e-mail address, an image captcha and
 * an SMS code, then submits them through VerifyAccountPresenter. onCreate wires up the presenter,
 * a background thread that loads the country list, the input listeners, one shared text watcher
 * and the two buttons, and restores countdowns from the "AccountPrefs" preferences. The presenter
 * reports back through the VerifyAccountView methods to show errors, rate limits and captcha
 * images, or to finish. Each error stores the rejected value as a tag on errorView, so typing
 * hides the message only once the input differs from that value. The activity is registered with
 * EventBus between onStart and onStop, so an incoming SMS code can fill the field while a
 * countdown is running.
 */
package com.transsion.xuanniao.account.verify.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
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
import com.transsion.xuanniao.account.comm.widget.AccountInput;
import com.transsion.xuanniao.account.comm.widget.CaptchaCodeInput;
import com.transsion.xuanniao.account.comm.widget.ErrorView;
import com.transsion.xuanniao.account.comm.widget.SmsCodeInput;
import com.transsion.xuanniao.account.model.data.AccountRes;
import com.transsion.xuanniao.account.model.data.CountryData;
import com.transsion.xuanniao.account.model.data.SmsCodeEvent;

import account.verify.state.CountDownHelper;
import account.verify.state.DebouncedClickListener;
import account.sdk.lib.core.common.key.AccountManager;
import account.sdk.lib.core.common.util.AccountUtils;
import app.account.data.LoadCountryDataTask;
import account.sdk.core.internal.verify.listener.AccountInputListener;
import account.sdk.core.internal.verify.listener.CaptchaInputListener;
import account.sdk.core.internal.verify.listener.SmsCodeListener;
import xn.account.sdk.core.verify.presenter.CountryLoader;
import account.sdk.core.internal.verify.presenter.VerifyAccountPresenter;
import account.sdk.core.internal.verify.presenter.VerifyAccountView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tech.belraria.lib.tracking.AccountTracker;

import com.transsion.theme.common.dialog.PromptAlertDialog;

public class VerifyAccountActivity
        extends BaseActivity implements VerifyAccountView {

  /**
   * Created in onCreate. Its view link is cleared in onDestroy so the presenter no longer refers
   * to this activity.
   */
  public VerifyAccountPresenter presenter;
  public AccountInput accountInput;
  public CaptchaCodeInput captchaInput;
  public SmsCodeInput smsCodeInput;
  public ErrorView errorView;
  /**
   * Set in onStop when the association popup is dismissed there. onResume reads it to reopen the
   * popup once and then clears it.
   */
  public boolean popupWasShowing = false;

  /**
   * Only results that carry this request code are handled in onActivityResult, which reads the
   * chosen code from the "key_cc" extra.
   */
  public int requestCodeCountry = 1001;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.xn_activity_verify_account);

    presenter = new VerifyAccountPresenter();
    // The view is attached before start() so that calls the presenter makes back to the view reach
    // this activity.
    presenter.view = this;
    presenter.start();
    // Load the country list on a background thread
    Context context = presenter.getContext();
    // The loader is given the presenter and runs on a new plain thread, so the country data is
    // loaded off the main thread.
    CountryLoader request = new CountryLoader(presenter, presenter.getContext(), CountryData.class);
    new Thread(new LoadCountryDataTask(context, request)).start();
    ActionBar actionBar = getActionBar();
    actionBar.setTitle(getString(R.string.xn_verify_account));
    actionBar.setDisplayHomeAsUpEnabled(true);
    TextView note = findViewById(R.id.note);
    // -1 is the default used when the "operation" extra is absent.
    int id = getIntent().getIntExtra("operation", -1);
    if (id != -1) {
      getString(id);
    }
    // The note text is filled with the "accountId" extra passed by the caller.
    note.setText(getStringSafe(R.string.xn_verify_account_note, getIntent().getStringExtra("accountId")));

    accountInput = findViewById(R.id.accountInput);
    captchaInput = findViewById(R.id.captchaCodeInput);
    smsCodeInput = findViewById(R.id.smsCodeInput);
    errorView = findViewById(R.id.errorView);

    accountInput.setCc(presenter.getDisplayCountryCode());
    accountInput.setInputListener(new AccountInputListener(this));
    captchaInput.setCaptchaListener(new CaptchaInputListener(this));
    smsCodeInput.setSmsCodeListener(new SmsCodeListener(this));

    // One watcher instance serves all three fields, so an edit in any of them re-evaluates the
    // error view and both buttons together.
    InputTextWatcher watcher = new InputTextWatcher();
    accountInput.edit.addTextChangedListener(watcher);
    captchaInput.edit.addTextChangedListener(watcher);
    smsCodeInput.editText.addTextChangedListener(watcher);

    findViewById(R.id.next).setOnClickListener(new ButtonClickHandler());
    findViewById(R.id.verifyPwd).setOnClickListener(new ButtonClickHandler());

    SharedPreferences prefs = getApplicationContext().getSharedPreferences("AccountPrefs", MODE_PRIVATE);
    // A stored value of 0 means no captcha limit is pending, so the countdown is restored only for
    // positive values.
    long captchaFinishAt = prefs.getLong("key_captcha_limit_verify", 0);
    if (captchaFinishAt > 0) {
      presenter.restoreCountDown(captchaFinishAt);
    }

    boolean isLogged = prefs.getBoolean("is_logged_in", false);
    boolean existPassword = false;
    // The stored account is read only when the preference says the user is logged in. Otherwise
    // the password option stays hidden.
    if (isLogged) {
      existPassword = AccountManager.Holder.INSTANCE.getAccount(this).existPassword;
    }
    // INVISIBLE rather than GONE keeps the button's layout space when it is hidden.
    findViewById(R.id.verifyPwd).setVisibility(existPassword ? View.VISIBLE : View.INVISIBLE);

    long finishAt = prefs.getLong("key_verify_account", 0);
    // Called even when nothing is stored, in which case 0 is passed.
    smsCodeInput.resumeCountDown(finishAt);

    OverBoundNestedScrollView scrollView = findViewById(com.bumptech.glide.R.id.scrollView);
    scrollView.init();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (presenter != null) {
      CountDownHelper countDownHelper = presenter.countDownHelper;
      if (countDownHelper != null) {
        // Stops any running limit countdown so it does not keep ticking after the screen is gone.
        countDownHelper.cancel();
      }
      presenter.view = null;
    }
    smsCodeInput.resetCountDown();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    // Finishes on the up arrow but still passes the item to the superclass.
    if (itemId == android.R.id.home) {
      finish();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Reads back the same four keys that onSaveInstanceState writes. The country code goes
    // straight into the presenter field.
    String account = savedInstanceState.getString("account");
    accountInput.setText(account);
    String cc = savedInstanceState.getString("countryCode");
    presenter.countryCode = cc;
    String captcha = savedInstanceState.getString("imageCaptcha");
    captchaInput.setText(captcha);
    String smsCode = savedInstanceState.getString("verification");
    smsCodeInput.setText(smsCode);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Resizes the placeholder to the navigation bar height on every resume so the content clears
    // the bar.
    int heightInset = getNavigationBarHeight();
    View placeHolder = findViewById(R.id.placeholder);
    ViewGroup.LayoutParams layoutParams = placeHolder.getLayoutParams();
    layoutParams.height = heightInset;
    placeHolder.setLayoutParams(layoutParams);

    // Reopens the association popup only if onStop dismissed it, the account field still has focus
    // and the input type is 2.
    if (accountInput != null && accountInput.getEdit().hasFocus()
        && accountInput.getType() == 2
        && popupWasShowing) {
      popupWasShowing = false;
      accountInput.showAssociation();
    }
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("account", accountInput.getText());
    outState.putString("countryCode", presenter.getCountryCode());
    outState.putString("imageCaptcha", captchaInput.getText());
    outState.putString("verification", smsCodeInput.getText());
  }

  @Override
  public void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Dismisses a visible association popup before the activity stops and records this, so
    // onResume can restore it.
    if (accountInput != null && accountInput.popupWindow != null
        && accountInput.popupWindow.isShowing()) {
      popupWasShowing = true;
      accountInput.dismissPopup();
    }
    // Unregistering here pairs with the register call in onStart.
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (accountInput != null) {
      // The association popup is allowed only while the window has focus.
      accountInput.setCanShowPopView(hasFocus);
    }
  }

  @Subscribe
  public void onSmsCodeReceived(SmsCodeEvent event) {
    Log.d("com.palm.id.log", "onSmsCodeReceived VerifyAccountActivity");
    // Fills the code only while the SMS countdown is running, which is after a code has been
    // requested, and then reports the autofill.
    if (smsCodeInput != null && smsCodeInput.counting) {
      smsCodeInput.setText(event.code);
      AccountTracker.getInstance(this).reportLoginAutofill("VerifyAccountActivity");
    }
  }

  @Override
  public boolean isOutsideEditText(View focus, MotionEvent event) {
    // Returns true only when the touch misses all three edit fields.
    return !isTouchInside(accountInput.getEdit(), event)
        && !isTouchInside(captchaInput.getEdit(), event)
        && !isTouchInside(smsCodeInput.getEdit(), event);
  }

  @Override
  public void finishWithResult() {
    setResult(RESULT_OK);
    finish();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Ignores other request codes, cancelled results and results without data. It updates the
    // presenter's code first so the display code is built from the new value.
    if (requestCode == requestCodeCountry
        && resultCode == RESULT_OK && data != null) {
      String code = data.getStringExtra("key_cc");
      presenter.countryCode = code;
      accountInput.setCc(presenter.getDisplayCountryCode());
    }
  }

  @Override
  public String getAccount() {
    return accountInput.getText();
  }

  @Override
  public String getCaptchaCode() {
    return captchaInput.getText();
  }

  @Override
  public String getSmsCode() {
    return smsCodeInput.getText();
  }

  @Override
  public int getAccountType() {
    return accountInput.getType();
  }

  @Override
  public void updateCountryCode() {
    accountInput.setCc(presenter.getDisplayCountryCode());
  }

  @Override
  public void showCodeError() {
    // The current SMS code is stored as a tag so the watcher keeps the error visible until that
    // text is changed.
    errorView.setErrorText(getString(R.string.xn_code_error));
    errorView.setVisibility(View.VISIBLE);
    errorView.setTag(R.id.smsCodeInput, smsCodeInput.getText());
  }

  @Override
  @SuppressLint("StringFormatInvalid")
  public void showRateLimit(boolean limitReached, long finishAt) {
    // When the limit is reached, finishAt is formatted into the period shown in the message.
    // Otherwise any error message is hidden.
    if (limitReached) {
      String period = AccountUtils.formatTime(finishAt);
      errorView.setErrorText(getStringSafe(R.string.xn_frequent_count, period));
      errorView.setVisibility(View.VISIBLE);
    } else {
      errorView.setVisibility(View.GONE);
    }
  }

  @Override
  public void showDayLimitDialog() {
    // Shows a single confirm button that has no click handler of its own.
    PromptAlertDialog.DialogBuilder dialogBuilder = new PromptAlertDialog.DialogBuilder(this, R.style.dialog_soft_input);
    dialogBuilder.params.title = getString(R.string.xn_frequent_operation);
    dialogBuilder.params.message = getString(R.string.xn_limit_day);
    dialogBuilder.setPositiveButton(getString(R.string.xn_confirm), null);
    dialogBuilder.show();
  }

  @Override
  public void showMonthLimitDialog() {
    PromptAlertDialog.DialogBuilder dialogBuilder = new PromptAlertDialog.DialogBuilder(this, R.style.dialog_soft_input);
    dialogBuilder.params.title = getString(R.string.xn_frequent_operation);
    dialogBuilder.params.message = getString(R.string.xn_limit_month);
    dialogBuilder.setPositiveButton(getString(R.string.xn_confirm), null);
    dialogBuilder.show();
  }

  @Override
  public void onCodeSent() {
    showToast(getString(R.string.xn_sent));
    // Resets the countdown before starting it so a new request restarts from the beginning. The
    // get-code button stays disabled while it counts.
    smsCodeInput.resetCountDown();
    smsCodeInput.startCountDown();
    smsCodeInput.setGetCodeEnable(false);

    SharedPreferences prefs = getApplicationContext().getSharedPreferences("AccountPrefs", MODE_PRIVATE);
    long finishAt = System.currentTimeMillis();
    SharedPreferences.Editor editor = prefs.edit();
    // Stores the current time under the key that onCreate reads to resume the SMS countdown.
    editor.putLong("key_verify_account", finishAt);
    editor.apply();
  }

  @Override
  public void showAccountNotExist() {
    errorView.setErrorText(getString(R.string.xn_not_exist));
    errorView.setVisibility(View.VISIBLE);
    // Tags the rejected account text so the error stays visible until the account input changes.
    errorView.setTag(R.id.accountInput, accountInput.getText());
  }

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public void showCaptchaError() {
    errorView.setErrorText(getString(R.string.xn_captcha_error));
    errorView.setVisibility(View.VISIBLE);
    // Tags the rejected captcha text so the error stays visible until the captcha input changes.
    errorView.setTag(R.id.captchaInput, captchaInput.getText());
  }

  @Override
  public void showCaptchaImage(Bitmap bitmap) {
    captchaInput.setImageBitmap(bitmap);
  }

  @Override
  public void resetCaptchaImage() {
    captchaInput.setImageResource(R.drawable.xn_reduction);
  }

  /**
   * Static helper that takes the activity explicitly. It is called from the text watcher after
   * every edit.
   */
  public static void updateGetCodeButton(VerifyAccountActivity activity) {
    // While a countdown runs, the button stays disabled whatever the input.
    if (activity.smsCodeInput.counting) {
      activity.smsCodeInput.setGetCodeEnable(false);
    } else {
      boolean isAccountValid = false;
      String account = activity.accountInput.getText();
      // Type 3 is checked as a phone number, and every other type as an e-mail address.
      if (activity.accountInput.getType() == 3) {
        isAccountValid = AccountUtils.isPhoneNumber(account);
      } else {
        // Basic e-mail address format check
        isAccountValid = activity.accountInput.getText()
            .matches("^([A-Za-z0-9_\\-.])+@([A-Za-z0-9_\\-])+\\.(([A-Za-z])+\\.)?([A-Za-z]{2,6})$");
      }
      // The captcha must also be at least four characters long. With "ab3" the button stays
      // disabled even when the account is valid.
      activity.smsCodeInput.setGetCodeEnable(isAccountValid
          && activity.captchaInput.getText().length() >= 4);
    }
  }

  /**
   * Returns true when no account is stored, so a check against the stored account happens only
   * when one exists. On a mismatch it also shows the not-exist error.
   */
  public static boolean isAccountMatching(VerifyAccountActivity activity) {
    boolean isMatching = true;
    AccountRes accountRes = AccountManager.Holder.INSTANCE.getAccount(activity);
    if (accountRes != null) {
      if (activity.accountInput.getType() == 3) {
        // Builds the phone form used for comparison, so country code 234 with input 8012345678
        // gives "234-8012345678".
        String phone = activity.presenter.getCountryCode() + "-" + activity.accountInput.getText();
        if (!TextUtils.equals(accountRes.phone, phone)) {
          isMatching = false;
          activity.showAccountNotExist();
        }
      } else {
        if (!TextUtils.equals(accountRes.email, activity.accountInput.getText())) {
          isMatching = false;
          activity.showAccountNotExist();
        }
      }
    }
    return isMatching;
  }
  
  public class ButtonClickHandler extends DebouncedClickListener {

    @Override
    public void onDebouncedClick(View v) {
      // The next button is handled only here and the verifyPwd button only in onFastClick, and
      // each method ignores the other id.
      if (v.getId() == R.id.next) {
        // Tracks a show event only when the caller passed "CD" as the source. Submission then
        // depends only on the account check.
        if ("CD".equals(getIntent().getStringExtra("source"))) {
          AccountTracker.getInstance(VerifyAccountActivity.this).trackAccount("verify_account_show", null);
        }
        if (isAccountMatching(VerifyAccountActivity.this)) {
          presenter.submit();
        }
      }
    }

    @Override
    public void onFastClick(View v) {
      if (v.getId() == R.id.verifyPwd) {
        finish();
      }
    }
  }

  public class InputTextWatcher
          implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      // Each flag is true while that field still holds the exact value tagged when its error was
      // shown. A captcha tagged "AB12" stops matching once the user types "AB123".
      boolean isCaptchaError =
              captchaInput.getText().equals(errorView.getTag(R.id.captchaInput));
      boolean isAccountError =
              accountInput.getText().equals(errorView.getTag(R.id.accountInput));
      boolean isSmsCodeError =
              smsCodeInput.getText().equals(errorView.getTag(R.id.smsCodeInput));
      CountDownHelper countDownHelper = presenter.countDownHelper;
      // A running limit countdown keeps the error visible regardless of what the fields hold.
      boolean isLimited = countDownHelper != null && countDownHelper.running;
      // Keep the error shown while any input still holds the rejected value or a limit is running
      boolean showError = isCaptchaError || isAccountError || isSmsCodeError || isLimited;
      int vis = showError ? View.VISIBLE : View.GONE;
      errorView.setVisibility(vis);
      updateGetCodeButton(VerifyAccountActivity.this);
      // Next is enabled only when the account has non-blank text and the trimmed SMS code is at
      // least four characters long.
      findViewById(R.id.next).setEnabled(accountInput.getText().trim().length() > 0
          && smsCodeInput.getText().trim().length() >= 4);
    }
  }
}
