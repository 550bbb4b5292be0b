/*
 * Shows the phone number currently bound to the account, or an empty state, and opens
 * BindingPhoneActivity to bind a number or change it. The displayed phone comes from saved state
 * first and otherwise from the "phone" intent extra. When the binding screen returns RESULT_OK,
 * the new phone is written into the stored account and redisplayed, and phoneUpdated is set.
 * Leaving by back or the home arrow then hands the new phone to the caller. phone and phoneUpdated
 * both survive recreation through saved instance state.
 */
package com.transsion.xuanniao.account.bind.phone.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.BidiFormatter;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.model.data.AccountRes;

import account.verify.state.DebouncedClickListener;

import account.sdk.lib.core.common.util.AccountUtils;
import account.sdk.lib.core.common.key.AccountManager;
import tech.belraria.lib.tracking.AccountTracker;

public class ManagePhoneActivity extends BaseActivity {
    public String phone;
    public BidiFormatter bidiFormatter;
    /**
     * Identifies the BindingPhoneActivity request so that onActivityResult ignores other results.
     */
    public int requestCode = 1001;
    /**
     * Set once a new phone comes back from the binding screen; only then is a RESULT_OK with the
     * phone returned when leaving.
     */
    public boolean phoneUpdated = false;
    public String accountId;

    /**
     * Before opening the binding screen with the account id, records a "bind_start" event whose
     * bind_status is 1 if a phone is already shown and 0 otherwise.
     */
    public class BindClickListener extends DebouncedClickListener {

        @Override
        public void onDebouncedClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.bindBtn:
                    AccountTracker tracker = AccountTracker.getInstance(ManagePhoneActivity.this);
                    int bindStatus = !TextUtils.isEmpty(phone) ? 1 : 0;
                    Bundle bundle = new Bundle();
                    bundle.putString("ti_s_type", "phone");
                    bundle.putInt("bind_status", bindStatus);
                    tracker.trackAccount("bind_start", bundle);
                    Intent intent = new Intent(ManagePhoneActivity.this, BindingPhoneActivity.class);
                    intent.putExtra("accountId", accountId);
                    startActivityForResult(intent, requestCode);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xn_activity_manage_phone);
        Intent intent = getIntent();
        accountId = intent.getStringExtra("accountId");
        getActionBar().setTitle(getString(R.string.xn_phone_num));
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // A phone held in saved state takes priority; the intent extra is used only when no saved
        // phone exists or the saved one is empty.
        if (savedInstanceState != null && savedInstanceState.containsKey("phone")) {
            phone = savedInstanceState.getString("phone");
        }
        if (savedInstanceState != null) {
            phoneUpdated = savedInstanceState.getBoolean("phoneUpdated", false);
        }
        if (TextUtils.isEmpty(phone)) {
            phone = getIntent().getStringExtra("phone");
        }
        showPhone(phone);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("phoneUpdated", phoneUpdated);

        // An empty phone is not saved, so after recreation the screen falls back to the intent
        // extra.
        if (!TextUtils.isEmpty(phone)) {
            outState.putString("phone", phone);
        }
    }

    @SuppressLint("StringFormatInvalid")
    public final void showPhone(String phone) {
        findViewById(R.id.emptyL).setVisibility(TextUtils.isEmpty(phone) ? View.VISIBLE : View.GONE);
        Button bindBtn = findViewById(R.id.bindBtn);
        bindBtn.setOnClickListener(new BindClickListener());

        if (TextUtils.isEmpty(phone)) {
            bindBtn.setText(R.string.xn_bind_phone);
            bindBtn.setTextColor(getColorStateList(R.color.os_button_on_color_selector));
            bindBtn.setBackgroundResource(R.drawable.os_btn_big);
        } else {
            bindBtn.setText(R.string.xn_change);
            bindBtn.setTextColor(getColorStateList(R.color.os_platform_basic_color_selector));
            bindBtn.setBackgroundResource(R.drawable.os_btn_big_gray);
        }

        TextView titleTextView = findViewById(com.bumptech.glide.R.id.title);
        bidiFormatter = BidiFormatter.getInstance();
        titleTextView.setText(getStringSafe(R.string.xn_bound, " "));
        titleTextView.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);

        TextView mailTextView = findViewById(R.id.phone);
        mailTextView.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
        // Wrapping the number as left-to-right keeps the digits and separators in order inside
        // right-to-left text.
        mailTextView.setText(bidiFormatter.unicodeWrap(AccountUtils.formatPhone(phone), TextDirectionHeuristics.LTR));

        findViewById(R.id.tips).setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
        TextView unboundTips = findViewById(R.id.unboundTips);
        unboundTips.setText(getStringSafe(R.string.xn_unbind_tips, getString(R.string.xn_phone_middle)));

        TextView bindTips = findViewById(R.id.tips);
        bindTips.setText(getStringSafe(R.string.xn_bind_tips, getString(R.string.xn_phone_middle)));
        OverBoundNestedScrollView scrollView = findViewById(com.bumptech.glide.R.id.scrollView);
        scrollView.enableOverScroll();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The result is set only when the phone changed; otherwise the caller gets the
            // activity's default result.
            if (phoneUpdated) {
                Intent data = new Intent();
                data.putExtra("phone", phone);
                setResult(RESULT_OK, data);
            }

            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with data for this request updates the shown phone and the stored
        // account's phone; the stored copy is skipped when no account exists.
        AccountManager aem = AccountManager.Holder.INSTANCE;
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK && data != null) {
                phoneUpdated = true;
                phone = data.getStringExtra("phone");
                AccountRes accountData = aem.getAccount(this);
                if (accountData != null) {
                    accountData.phone = phone;
                    aem.saveAccount(this, accountData);
                }

                showPhone(phone);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed() finishes the activity so that the
        // result is delivered.
        if (phoneUpdated) {
            Intent data = new Intent();
            data.putExtra("phone", phone);
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

        View view = findViewById(R.id.placeholder);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = getNavigationBarHeight();
        view.setLayoutParams(layoutParams);
    }


}
