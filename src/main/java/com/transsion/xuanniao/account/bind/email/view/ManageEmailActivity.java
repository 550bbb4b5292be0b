/*
 * Shows the email bound to the account, or an empty state when none is bound, and opens
 * BindingEmailActivity to bind or change it. The email comes from saved state first and the
 * launching intent second; a RESULT_OK reply from the binding screen replaces it, saves it into
 * the stored account, redraws the view and sets emailChanged. When emailChanged is set, leaving by
 * back or the home button returns the new email to this screen's own caller as the "email" extra.
 */
package com.transsion.xuanniao.account.bind.email.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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

import account.sdk.lib.core.common.key.AccountManager;
import account.verify.state.DebouncedClickListener;

import tech.belraria.lib.tracking.AccountTracker;

/**
 * Shows the bound email and opens the binding screen.
 */
public class ManageEmailActivity extends BaseActivity {
    public String accountId;
    public String email;
    /**
     * Used both to start BindingEmailActivity and to recognise its reply in onActivityResult.
     */
    public int requestCode = 1001;

    /**
     * Kept across recreation by onSaveInstanceState so a change made before a rotation is still
     * reported on exit.
     */
    public boolean emailChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xn_activity_manage_email);
        accountId = getIntent().getStringExtra("accountId");
        getActionBar().setTitle(getString(R.string.xn_email));
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // A saved non-empty email wins; because onSaveInstanceState skips empty values, an unbound
        // state falls back to the intent extra.
        if(savedInstanceState != null && savedInstanceState.containsKey("email")) {
            email = savedInstanceState.getString("email");
        }
        if(savedInstanceState != null) {
            emailChanged = savedInstanceState.getBoolean("emailChanged", false);
        }
        if(TextUtils.isEmpty(email)) {
            email = getIntent().getStringExtra("email");
        }
        refreshEmailView(email);
    }

    @SuppressLint("StringFormatInvalid")
    public final void refreshEmailView(String email) {
        int emptyView = TextUtils.isEmpty(email) ? View.VISIBLE : View.GONE;
        int reverseAddressVisibility = !TextUtils.isEmpty(email) ? View.VISIBLE : View.GONE;

        findViewById(R.id.emptyL).setVisibility(emptyView);
        Button bindBtn = (Button) findViewById(R.id.bindBtn);
        // The listener is set anew on each refresh; the button style switches between a primary
        // bind look and a gray change look.
        bindBtn.setOnClickListener(new ManageClickListener());
        if(TextUtils.isEmpty(email)) {
            bindBtn.setText(R.string.xn_bind_email);
            bindBtn.setTextColor(getColorStateList(R.color.os_button_on_color_selector));
            bindBtn.setBackgroundResource(R.drawable.os_btn_big);
        } else {
            bindBtn.setText(R.string.xn_change);
            bindBtn.setTextColor(getColorStateList(R.color.os_platform_basic_color_selector));
            bindBtn.setBackgroundResource(R.drawable.os_btn_big_gray);
        }
        TextView title = (TextView) findViewById(com.bumptech.glide.R.id.title);
        // The bound title is filled even for an empty email but is then hidden.
        title.setText(getStringSafe(R.string.xn_bound, email));
        title.setVisibility(reverseAddressVisibility);
        findViewById(R.id.tips).setVisibility(reverseAddressVisibility);
        ((TextView) findViewById(R.id.unboundTips)).setText(getStringSafe(R.string.xn_unbind_tips,
                getString(R.string.xn_email_middle)));
        ((TextView) findViewById(R.id.tips)).setText(getStringSafe(R.string.xn_bind_tips,
                getString(R.string.xn_email_middle)));
        OverBoundNestedScrollView scrollView = findViewById(com.bumptech.glide.R.id.scrollView);
        scrollView.enableOverScroll();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // Home and back both return the updated email only when a bind succeeded here;
            // otherwise no result is set.
            if (emailChanged) {
                Intent intent = new Intent();
                intent.putExtra("email", email);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (emailChanged) {
            Intent intent = new Intent();
            intent.putExtra("email", email);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AccountManager accountManager = AccountManager.Holder.INSTANCE;
        // Only a RESULT_OK reply with data to this screen's own request counts; any other result
        // leaves email and the view unchanged.
        if(requestCode == this.requestCode && resultCode == RESULT_OK && data != null) {
            emailChanged = true;
            email = data.getStringExtra("email");
            AccountRes account = accountManager.getAccount(this);
            if(account != null) {
                account.email = email;
                accountManager.saveAccount(this, account);
            }
            refreshEmailView(email);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        View spView = findViewById(R.id.placeholder);
        ViewGroup.LayoutParams layoutParams = spView.getLayoutParams();
        layoutParams.height = getNavigationBarHeight();
        spView.setLayoutParams(layoutParams);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("emailChanged", emailChanged);
        if(!TextUtils.isEmpty(email)) {
            outState.putString("email", email);
        }
    }

    public class ManageClickListener extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View v) {
            if (v.getId() == R.id.bindBtn) {
                AccountTracker tracker = AccountTracker.getInstance(ManageEmailActivity.this);
                // bind_status tells the tracker whether an email was already bound when binding
                // started: 1 for a change, 0 for a first bind.
                int bindStatus = !TextUtils.isEmpty(email) ? 1 : 0;
                Bundle bundle = new Bundle();
                bundle.putString("ti_s_type", "email");
                bundle.putInt("bind_status", bindStatus);
                tracker.trackAccount("bind_start", bundle);
                Intent intent = new Intent(ManageEmailActivity.this, BindingEmailActivity.class);
                // accountId is passed as received, so BindingEmailActivity falls back to the
                // stored account's username when it is missing or empty.
                intent.putExtra("accountId", accountId);
                startActivityForResult(intent, requestCode);
            }
        }
    }
}
