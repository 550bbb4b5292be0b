/*
 * Screen for entering and confirming a new password, in either set or change mode, that hands the
 * submission to SetPwdPresenter. Intent extras choose the mode and, in reset mode, supply the
 * contact and verification values the presenter needs. The presenter calls back through the
 * SetPwdView methods to read the password and to report success or an invalid code. One text
 * watcher re-checks length and match on every edit and drives the format list, the error line and
 * the save button. The screen blocks screenshots and finishes itself whenever it stops.
 */
package com.transsion.xuanniao.account.pwd.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.widget.ErrorView;
import com.transsion.xuanniao.account.comm.widget.FormatView;
import com.transsion.xuanniao.account.comm.widget.PasswordInput;
import com.transsion.xuanniao.account.model.data.AccountRes;

import account.sdk.lib.core.common.key.AccountManager;
import account.verify.state.DebouncedClickListener;
import account.sdk.lib.core.common.util.AccountUtils;
import account.pwd.verify.PwdInputListener;
import app.account.pwd.presenter.SetPwdPresenter;
import app.account.pwd.presenter.SetPwdView;
import tech.belraria.lib.tracking.AccountTracker;

import java.util.ArrayList;

public class SetPwdActivity extends BaseActivity implements SetPwdView {

    public FormatView formatView;
    public ErrorView errorView;
    public PasswordInput newPwdInput;
    public PasswordInput confirmPwdInput;

    public SetPwdPresenter presenter;

    /**
     * Set when the save button finds a mismatch. While it is set, every edit re-checks the match
     * and keeps the error visible.
     */
    public boolean mismatchShown;
    /**
     * The text rejected by the last onCodeInvalid call. While the new field still equals it, the
     * watcher reports format error 0 instead of checking the length.
     */
    public String lastPassword;

    /**
     * Reports a mismatch only when both fields are non-empty and differ, so a half-filled form
     * never counts as mismatched.
     */
    public static boolean isPasswordMismatch(SetPwdActivity activity) {
        if (!TextUtils.isEmpty(activity.newPwdInput.getText()) && !TextUtils.isEmpty(activity.confirmPwdInput.getText())) {
            return !TextUtils.equals(activity.newPwdInput.getText(), activity.confirmPwdInput.getText());
        }
        return false;
    }

    @Override
    public void onSubmitSuccess() {
        AccountManager accountManager = AccountManager.Holder.INSTANCE;
        // The stored account is updated only for a logged-in user, marking that a password now
        // exists. SettingVerifyPwdActivity reads existPassword to decide whether to ask for the
        // password.
        if (getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE).getBoolean("is_logged_in", false)) {
            AccountRes res = accountManager.getAccount(this);
            if (res != null) {
                res.existPassword = true;
                accountManager.saveAccount(this, res);
            }
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCodeInvalid() {
        // Marks format index 0 and disables saving. Keeping the rejected text lets the watcher
        // hold this state until the text changes.
        formatView.setError(0);
        findViewById(R.id.savePwdBtn).setEnabled(false);
        this.lastPassword = newPwdInput.getText();
    }

    @Override
    public String getPassword() {
        return newPwdInput.getText();
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.xn_activity_set_pwd);
        // FLAG_SECURE keeps the password fields out of screenshots and the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        presenter = new SetPwdPresenter();
        // The mode flags are set first because the reset extras, titles, format list and tracking
        // below all read them.
        presenter.resetMode = getBooleanExtraSafe("isReset");
        presenter.view = this;
        presenter.notifyPalmId = getBooleanExtraSafe("pwdChange");

        // Contact and verification values are copied to the presenter only in reset mode.
        if (presenter.resetMode) {
            presenter.email = getStringExtraSafe("email");
            presenter.phone = getStringExtraSafe("phone");
            presenter.ticket = getStringExtraSafe("ticket");
            presenter.verificationCode = getStringExtraSafe("verification_code");
        }

        AccountUtils.setStatusBarTransparent(this, true);

        if (presenter.notifyPalmId) {
            getActionBar().setTitle(getString(R.string.xn_pwd_change));  // 修改密码
        } else {
            getActionBar().setTitle(getString(R.string.xn_set_pwd)); // 设置密码
        }
        getActionBar().setDisplayHomeAsUpEnabled(true);

        this.formatView = (FormatView) findViewById(R.id.formatView);
        String DON = getString(R.string.xn_don);
        String[] formatTexts = new String[]{
                DON + getResources().getString(R.string.xn_pwd_format_list_1),
                DON + getResources().getString(R.string.xn_pwd_format_list_2),
                DON + getResources().getString(R.string.xn_pwd_format_list_3)};

        // Change mode shows all three format rules, while set mode skips the first. Start 0 gives
        // items 0 to 2, and start 1 gives items 1 to 2.
        int start = presenter.notifyPalmId ? 0 : 1;  // 修改密码- 显示全部；设置密码- 不显示第一条
        int end = 3;
        ArrayList<String> formats = new ArrayList<>();
        for (int i = start; i < end; i++) {
            formats.add(formatTexts[i]);
        }
        this.formatView.setFormats(formats);

        this.errorView = (ErrorView) findViewById(R.id.errorView);

        this.newPwdInput = (PasswordInput) findViewById(R.id.newPwdInput);
        this.confirmPwdInput = (PasswordInput) findViewById(R.id.confirmPwdInput);

        this.newPwdInput.setPwdLogoVisible(View.GONE);
        this.confirmPwdInput.setPwdLogoVisible(View.GONE);

        this.newPwdInput.setNeedCheck(true);
        this.confirmPwdInput.setNeedCheck(true);
        SavePasswordClickListener savePasswordClickListener = new SavePasswordClickListener();
        findViewById(R.id.savePwdBtn).setOnClickListener(savePasswordClickListener);

        // The same watcher instance listens to both fields, so editing either one re-runs every
        // check.
        PasswordTextWatcher passwordTextWatcher = new PasswordTextWatcher();
        newPwdInput.edit.addTextChangedListener(passwordTextWatcher);
        confirmPwdInput.edit.addTextChangedListener(passwordTextWatcher);

        confirmPwdInput.setFocusChange(new PwdInputListener(this));

        OverBoundNestedScrollView scrollView = (OverBoundNestedScrollView) findViewById(com.bumptech.glide.R.id.scrollView);
        scrollView.enableOverScroll();

        if (presenter.resetMode) {
            AccountTracker.getInstance(this).trackAccount("reset_password_show", null);
        }
        if (presenter.notifyPalmId) {
            AccountTracker.getInstance(this).trackAccount("change_pwd_show", null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's link back to this screen once the screen is destroyed.
        if (this.presenter != null) {
            this.presenter.view = null;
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
        // The placeholder is resized to the navigation bar height on each resume.
        View view = findViewById(R.id.placeholder);
        if (view != null) {
            int height = getNavigationBarHeight();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onStop() {
        // Leaving the screen, for example by switching apps, finishes it, so returning needs a
        // fresh start of the flow.
        super.onStop();
        finish();
    }

    public class SavePasswordClickListener extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View v) {
            if (v.getId() == R.id.savePwdBtn) {
                // A mismatch blocks submission: the error is shown, saving is disabled, and
                // mismatchShown is set so that later edits keep checking.
                if (isPasswordMismatch(SetPwdActivity.this)) {
                    mismatchShown = true;
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setErrorText(getString(R.string.xn_pwd_not_same));
                    findViewById(R.id.savePwdBtn).setEnabled(false);
                    return;
                }
                // Tracking events depend on the mode flags, and both fire when both flags are set.
                if (presenter.resetMode) {
                    AccountTracker.getInstance(SetPwdActivity.this).trackAccount("reset_password_cl", null);
                }
                if (presenter.notifyPalmId) {
                    AccountTracker.getInstance(SetPwdActivity.this).trackAccount("change_pwd_cl", null);
                }
                presenter.submit();
            }
        }
    }

    public class PasswordTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Valid new-password lengths are 4 to 16 characters inclusive.
            int maxLimit = 16;
            int minLimit = 4;

            // -1 表示新密码长度符合要求
            int result;

            // Text equal to the password last rejected by onCodeInvalid keeps error 0 whatever its
            // length.
            if (newPwdInput.getText().equals(lastPassword)) {
                result = 0;
            } else {
                String newPassword = newPwdInput.getText();
                // For example, "abc" (3 characters) or a 17-character text gives 0, while "abcd"
                // gives -1.
                if (TextUtils.isEmpty(newPassword) || newPassword.length() < minLimit || newPassword.length() > maxLimit) {
                    result = 0;
                } else {
                    result = -1;
                }
                // In change mode the list has one extra leading rule, so a length failure moves
                // from index 0 to 1 and still points at the same length rule.
                if (result != -1 && presenter.notifyPalmId) {  // 修改密码时格式列表多显示一条
                    result = result + 1;
                }
            }

            formatView.setError(result);

            // 如果之前已经报错了，则需要继续判断密码一致性
            if (isPasswordMismatch(SetPwdActivity.this) && mismatchShown) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setErrorText(getString(R.string.xn_pwd_not_same));
                findViewById(R.id.savePwdBtn).setEnabled(false);
                return;
            }
            // Once the fields match again, the flag is cleared, so match errors appear only after
            // the next failed save.
            if (mismatchShown) {
                mismatchShown = false;
            }
            // 需要隐藏掉errorView
            errorView.setVisibility(View.GONE);

            // 控制保存按钮的状态
            boolean enabled = result == -1 && !TextUtils.isEmpty(confirmPwdInput.getText());
            findViewById(R.id.savePwdBtn).setEnabled(enabled);

        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}
