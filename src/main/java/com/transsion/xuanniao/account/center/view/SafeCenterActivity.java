/*
 * Security center screen that shows the bound phone, email and emergency contact in masked form
 * and whether a password exists, and routes each row to its management screen. Every row first
 * needs an existing password. It opens VerifyPwdActivity under an odd request code, and a
 * successful result there starts the matching screen under the next even code. That screen's
 * result re-reads the account from AccountManager and redraws. Without a password a set-password
 * dialog is shown instead, and showContact sends one security-show report per screen instance.
 */
package com.transsion.xuanniao.account.center.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.BidiFormatter;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.transsion.itel.launcher.R;
import com.transsion.palmsdk.PalmAuthParam;
import com.transsion.palmsdk.PalmID;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;
import com.transsion.xuanniao.account.bind.contact.view.ManageEmergencyContactActivity;
import com.transsion.xuanniao.account.bind.email.view.ManageEmailActivity;
import com.transsion.xuanniao.account.bind.phone.view.ManagePhoneActivity;
import com.transsion.xuanniao.account.bind.third.view.TripartiteListActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.model.data.AccountRes;
import com.transsion.xuanniao.account.model.data.EmergencyListRes;
import com.transsion.xuanniao.account.pwd.view.SetPwdActivity;
import com.transsion.xuanniao.account.pwd.view.VerifyPwdActivity;

import app.account.profile.EmergencyView;
import app.account.profile.SafeCenterPresenter;
import app.account.broadcast.PalmIdBroadcaster;
import account.verify.state.DebouncedClickListener;
import account.sdk.lib.core.common.util.AccountUtils;
import account.sdk.lib.core.common.key.AccountManager;
import palm.client.util.AccountCleaner;
import tech.belraria.lib.tracking.AccountTracker;
import app.util.CommonUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 安全中心
 */
public class SafeCenterActivity extends BaseActivity implements EmergencyView {
    /**
     * Holds the account and contact shown here; the result handlers and state restore read and
     * replace them directly.
     */
    public SafeCenterPresenter presenter;

    /**
     * Wraps masked values so they keep left-to-right order inside right-to-left layouts.
     */
    public BidiFormatter bidiFormatter;

    public static final int DEFAULT_CODE = 0;
    /**
     * Codes for the second step of each flow; verification uses the odd code just below each
     * (1001, 1003, 1005, 1007), plus 1009 for the password change.
     */
    public int bindPhoneRequest = 1002;
    public int bindEmailRequest = 1004;
    public int emergencyRequest = 1006;
    public int thirdPartyRequest = 1008;

    /**
     * Cleared after the first report so account_security_show is sent at most once per screen
     * instance.
     */
    public boolean reportPending = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xn_activity_safe_center);
        presenter = new SafeCenterPresenter();
        presenter.view = this;

        // The account comes from the local account store, not from the intent.
        AccountManager accountManager = AccountManager.Holder.INSTANCE;
        presenter.account = accountManager.getAccount(this);

        getActionBar().setTitle(getString(R.string.xn_safe_center));
        getActionBar().setDisplayHomeAsUpEnabled(true);

        SafeCenterClickListener clickListener = new SafeCenterClickListener();
        findViewById(R.id.phoneL).setOnClickListener(clickListener);
        findViewById(R.id.emailL).setOnClickListener(clickListener);
        findViewById(R.id.emergencyContactL).setOnClickListener(clickListener);
        findViewById(R.id.pwdL).setOnClickListener(clickListener);
        findViewById(R.id.thirdL).setOnClickListener(clickListener);

        PalmAuthParam param = PalmID.peekInstance(this).getAuthParam();
        // When sign-up is not allowed, the login-method section and the third-party row are
        // hidden.
        if (param != null && !param.isAllowSignUp()) {
            findViewById(R.id.loginML).setVisibility(View.GONE);
            findViewById(R.id.thirdL).setVisibility(View.GONE);
        }

        ((OverBoundNestedScrollView) findViewById(com.bumptech.glide.R.id.scrollView)).enableOverScroll();

        // Must be set before showAccountInfo, which uses it to wrap the masked phone and email.
        bidiFormatter = BidiFormatter.getInstance();
        showAccountInfo(presenter.account);
        presenter.loadContacts();
    }

    @Override
    public Context getContext() {
        return this;
    }

    public void showAccountInfo(AccountRes account) {
        // A null account leaves every row as laid out; otherwise empty values show the unbound
        // label, and the password row reads change or set depending on existPassword.
        if (account != null) {
            TextView phoneTv = findViewById(R.id.phone);
            if (TextUtils.isEmpty(account.phone)) {
                phoneTv.setText(getString(R.string.xn_unbind));
            } else {
                phoneTv.setText(bidiFormatter.unicodeWrap(AccountUtils.maskPhone(account.phone), TextDirectionHeuristics.LTR));
            }

            TextView emailTv = findViewById(R.id.email);
            if (TextUtils.isEmpty(account.email)) {
                emailTv.setText(getString(R.string.xn_unbind));
            } else {
                emailTv.setText(bidiFormatter.unicodeWrap(AccountUtils.maskEmail(account.email), TextDirectionHeuristics.LTR));
            }

            ((TextView) findViewById(R.id.pwdLabel)).setText(getString(account.existPassword ? R.string.xn_pwd_change : R.string.xn_set_pwd));
        }
    }

    @Override
    public void showContact(EmergencyListRes.Emergency emergency) {
        TextView contactTv = findViewById(R.id.emergencyContact);
        // A phone wins over an email; a contact with neither leaves the text unchanged.
        if (emergency != null) {
            if (!TextUtils.isEmpty(emergency.phone)) {
                contactTv.setText(bidiFormatter.unicodeWrap(AccountUtils.maskPhone(emergency.phone), TextDirectionHeuristics.LTR));
                // This return also skips the report below, so a contact with a phone sends no
                // account_security_show from this call.
                return;
            }
            if (!TextUtils.isEmpty(emergency.email)) {
                contactTv.setText(bidiFormatter.unicodeWrap(AccountUtils.maskEmail(emergency.email), TextDirectionHeuristics.LTR));
            }
        } else {
            contactTv.setText(getString(R.string.xn_unbind));
        }

        if (reportPending) {
            AccountTracker tracker = AccountTracker.getInstance(this);
            AccountRes account = presenter.account;
            // Example: a bound phone, no email, a contact and a password give PN=1, EM=0, EC=1,
            // PW=1 in the JSON; key order follows HashMap and is not fixed.
            int hasContact = emergency != null ? 1 : 0;
            String bindList;
            if (account != null) {
                HashMap<String, Integer> map = new HashMap<>();
                Gson gson = new Gson();
                map.put("PN", !TextUtils.isEmpty(account.phone) ? 1 : 0);
                map.put("EM", !TextUtils.isEmpty(account.email) ? 1 : 0);
                map.put("EC", hasContact);
                map.put("PW", account.existPassword ? 1 : 0);
                bindList = gson.toJson(map);
            } else {
                // A null account sends an empty bind list.
                bindList = "";
            }
            CommonUtils.putStringAndSendNonNull(tracker, "bind_list", bindList, "account_security_show");
            reportPending = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AccountManager accountManager = AccountManager.Holder.INSTANCE;
        // Password verified for the phone row: the bind-show report and ManagePhoneActivity both
        // get the current phone, or an empty string with no account, and the result comes back
        // under bindPhoneRequest.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                AccountTracker.getInstance(this).reportBindShow("SC", "phone", AccountUtils.formatForReport(presenter.account != null ? presenter.account.phone : ""));
                Intent i = new Intent(SafeCenterActivity.this, ManagePhoneActivity.class);
                i.putExtra("phone", presenter.account != null ? presenter.account.phone : "");
                i.putExtra("accountId", presenter.getUsername());
                startActivityForResult(i, bindPhoneRequest);
            }
        } else if (requestCode == bindPhoneRequest) {
            // Phone binding changed: AccountCleaner.clear runs, the change is broadcast, and the
            // account is re-read and redrawn.
            if (resultCode == Activity.RESULT_OK) {
                AccountCleaner.clear();
                PalmIdBroadcaster.sendPalmIdChange(this, null);
                presenter.account = accountManager.getAccount(SafeCenterActivity.this);
                showAccountInfo(presenter.account);
            }
        } else if (requestCode == bindEmailRequest) {
            if (resultCode == Activity.RESULT_OK) {
                AccountCleaner.clear();
                PalmIdBroadcaster.sendPalmIdChange(this, null);
                presenter.account = accountManager.getAccount(this);
                showAccountInfo(presenter.account);
            }
        } else if (requestCode == 1003) {
            // Password verified for the email row; this follows the phone flow with
            // ManageEmailActivity and bindEmailRequest.
            if (resultCode == Activity.RESULT_OK) {
                AccountTracker.getInstance(this).reportBindShow("SC", "email", AccountUtils.formatForReport(presenter.account != null ? presenter.account.email : ""));
                Intent i = new Intent(SafeCenterActivity.this, ManageEmailActivity.class);
                i.putExtra("email", presenter.account != null ? presenter.account.email : "");
                i.putExtra("accountId", presenter.getUsername());
                startActivityForResult(i, bindEmailRequest);
            }
        } else if (requestCode == 1005) {
            // Password verified for the emergency row; the current contact, possibly null, is
            // passed on.
            if (resultCode == Activity.RESULT_OK) {
                Intent i = new Intent(SafeCenterActivity.this, ManageEmergencyContactActivity.class);
                i.putExtra("emergency", presenter.contact);
                i.putExtra("accountId", presenter.getUsername());
                startActivityForResult(i, emergencyRequest);
            }
        } else if (requestCode == emergencyRequest) {
            // Only a returned Emergency object replaces the contact; a null intent or another type
            // keeps the old one.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Serializable serializableExtra = data.getSerializableExtra("emergency");
                if (serializableExtra instanceof EmergencyListRes.Emergency) {
                    presenter.contact = (EmergencyListRes.Emergency) serializableExtra;
                    showContact(presenter.contact);
                }
            }
        } else if (requestCode == 1007) {
            // Password verified for the third-party row; whether a phone or email is bound goes
            // along.
            if (resultCode == Activity.RESULT_OK) {
                Intent i = new Intent(SafeCenterActivity.this, TripartiteListActivity.class);
                i.putExtra("havePhoneOrEmail", presenter.hasContactInfo());
                i.putExtra("accountId", presenter.getUsername());
                startActivityForResult(i, thirdPartyRequest);
            }
        } else if (requestCode == 1009) {
            // Password verified for a change; SetPwdActivity is started without expecting a
            // result.
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(SafeCenterActivity.this, SetPwdActivity.class);
                intent.putExtra("pwdChange", true);
                SafeCenterActivity.this.startActivity(intent);
            }
        } else if (requestCode == 9001) {
            // A successful 9001 result marks the account as having a password, saves it and
            // relabels the password row.
            if (resultCode == Activity.RESULT_OK) {
                if (presenter.account != null) {
                    presenter.account.existPassword = true;
                }
                accountManager.saveAccount(SafeCenterActivity.this, presenter.account);
                showAccountInfo(presenter.account);
            }
        } else if (requestCode == thirdPartyRequest) {
            // Any result from the third-party list, not only RESULT_OK, re-reads the account.
            presenter.account = accountManager.getAccount(this);
            showAccountInfo(presenter.account);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Up finishes without setting a result.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Drops the presenter's reference to this screen.
            presenter.view = null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved without an account; the contact is saved with it even when null.
        if (presenter != null && presenter.account != null) {
            outState.putSerializable("account", presenter.account);
            outState.putSerializable("emergency", presenter.contact);
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so restored values replace what onCreate read, but the rows are not
        // redrawn here.
        if (presenter != null) {
            if (savedInstanceState.containsKey("account")) {
                presenter.account = (AccountRes) savedInstanceState.getSerializable("account");
            }
            if (savedInstanceState.containsKey("emergency")) {
                presenter.contact = (EmergencyListRes.Emergency) savedInstanceState.getSerializable("emergency");
            }
        }
    }

    /**
     * 防抖点击的监听器
     */
    public class SafeCenterClickListener extends DebouncedClickListener {

        /**
         * Every row tracks its click event. If a password exists, it opens VerifyPwdActivity with
         * a source tag (BP phone, BE email, BC contact, CP password, BT third party), the
         * operation string and the account id, under the row's odd code. Otherwise it shows the
         * set-password dialog.
         */
        @Override
        public void onDebouncedClick(View view) {
            if (view.getId() == R.id.phoneL) {
                AccountTracker.getInstance(SafeCenterActivity.this).trackAccount("bind_phone_cl", null);
                if (presenter.hasPassword()) {
                    Intent i = new Intent(SafeCenterActivity.this, VerifyPwdActivity.class);
                    i.putExtra("source", "BP");
                    i.putExtra("havePhoneOrEmail", presenter.hasContactInfo());
                    i.putExtra("operation", R.string.xn_bind_phone);
                    i.putExtra("accountId", presenter.getUsername());
                    startActivityForResult(i, 1001);
                } else {
                    AccountUtils.showSetPwdDialog(SafeCenterActivity.this, getString(R.string.xn_safe_set_pwd_tips), "security");
                }
            } else if (view.getId() == R.id.emailL) {
                AccountTracker.getInstance(SafeCenterActivity.this).trackAccount("bind_mail_cl", null);
                if (presenter.hasPassword()) {
                    Intent i = new Intent(SafeCenterActivity.this, VerifyPwdActivity.class);
                    i.putExtra("source", "BE");
                    i.putExtra("havePhoneOrEmail", presenter.hasContactInfo());
                    i.putExtra("operation", R.string.xn_bind_email);
                    i.putExtra("accountId", presenter.getUsername());
                    startActivityForResult(i, 1003);
                } else {
                    AccountUtils.showSetPwdDialog(SafeCenterActivity.this, getString(R.string.xn_safe_set_pwd_tips), "security");
                }
            } else if (view.getId() == R.id.emergencyContactL) {
                AccountTracker.getInstance(SafeCenterActivity.this).trackAccount("emergency_information_cl", null);
                if (presenter.hasPassword()) {
                    Intent i = new Intent(SafeCenterActivity.this, VerifyPwdActivity.class);
                    i.putExtra("source", "BC");
                    i.putExtra("havePhoneOrEmail", presenter.hasContactInfo());
                    i.putExtra("operation", R.string.xn_add_to_account);
                    i.putExtra("accountId", presenter.getUsername());
                    startActivityForResult(i, 1005);
                } else {
                    AccountUtils.showSetPwdDialog(SafeCenterActivity.this, getString(R.string.xn_safe_set_pwd_tips), "security");
                }
            } else if (view.getId() == R.id.pwdL) {
                AccountTracker.getInstance(SafeCenterActivity.this).trackAccount("modify_password_cl", null);
                // For the password row the verified result (1009) leads to SetPwdActivity in
                // change mode.
                if (presenter.hasPassword()) {
                    Intent intent = new Intent(SafeCenterActivity.this, VerifyPwdActivity.class);
                    intent.putExtra("havePhoneOrEmail", presenter.hasContactInfo());
                    intent.putExtra("source", "CP");
                    intent.putExtra("operation", R.string.xn_pwd_change);
                    intent.putExtra("accountId", presenter.getUsername());
                    startActivityForResult(intent, 1009);
                } else {
                    AccountUtils.showSetPwdDialog(SafeCenterActivity.this, getString(R.string.xn_safe_set_pwd_tips), "security");
                }
            } else if (view.getId() == R.id.thirdL) {
                AccountTracker.getInstance(SafeCenterActivity.this).trackAccount("add_account_cl", null);
                if (presenter.hasPassword()) {
                    Intent i = new Intent(SafeCenterActivity.this, VerifyPwdActivity.class);
                    i.putExtra("source", "BT");
                    i.putExtra("havePhoneOrEmail", presenter.hasContactInfo());
                    i.putExtra("operation", R.string.xn_bind_third);
                    i.putExtra("accountId", presenter.getUsername());
                    startActivityForResult(i, 1007);
                } else {
                    AccountUtils.showSetPwdDialog(SafeCenterActivity.this, getString(R.string.xn_safe_set_pwd_tips), "security");
                }
            }
        }
    }
}
