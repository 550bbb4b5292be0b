/*
 * Shows the current emergency contact, or an empty state, and opens
 * BindingEmergencyContactActivity to add or change it. A contact returned from that screen
 * replaces the held one, sets modified and is redrawn; on back or up the activity returns it with
 * RESULT_OK only when modified is set. The contact and the modified flag survive recreation
 * through saved instance state.
 */
package com.transsion.xuanniao.account.bind.contact.view;

import android.app.ActionBar;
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
import com.transsion.xuanniao.account.model.data.EmergencyListRes;

import account.verify.state.DebouncedClickListener;
import account.sdk.lib.core.common.util.AccountUtils;

import java.io.Serializable;

/**
 * 紧急联系人管理页面
 */
public class ManageEmergencyContactActivity extends BaseActivity {
    /**
     * Used both to start the binding screen and to recognise its result in onActivityResult.
     */
    public int emergencyRequestCode = 1001;
    /**
     * Set only when the binding screen returns a contact; decides whether back or up reports a
     * result.
     */
    public boolean modified = false;
    /**
     * Null when the launching intent had no contact, which selects the empty state in
     * showEmergency.
     */
    public EmergencyListRes.Emergency emergency;
    public BidiFormatter bidiFormatter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xn_activity_manage_emergency_contact);
        Intent intent = getIntent();
        Serializable s = intent.getSerializableExtra("emergency");
        if (s instanceof EmergencyListRes.Emergency) {
            emergency = (EmergencyListRes.Emergency) s;
        }

        ActionBar actionBar = getActionBar();
        actionBar.setTitle(getString(R.string.xn_emergency_contact));
        actionBar.setDisplayHomeAsUpEnabled(true);
        showEmergency(emergency);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == emergencyRequestCode && resultCode == RESULT_OK && data != null) {
            Serializable s = data.getSerializableExtra("emergency");
            if (s instanceof EmergencyListRes.Emergency) {
                // Only a returned contact of the right type marks the page modified; a cancelled
                // or empty result leaves everything unchanged.
                modified = true;
                emergency = (EmergencyListRes.Emergency) s;
                showEmergency(emergency);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Without a change no result is set, so the caller sees the default cancelled result.
        if (modified) {
            Intent intent = new Intent();
            intent.putExtra("emergency", emergency);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Same rule as onBackPressed, applied to the action bar up button.
            if (modified) {
                Intent intent = new Intent();
                intent.putExtra("emergency", emergency);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        View placeholder = findViewById(R.id.placeholder);
        ViewGroup.LayoutParams params = placeholder.getLayoutParams();
        params.height = getNavigationBarHeight();
        placeholder.setLayoutParams(params);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null contact is not stored, so restore finds no "emergency" key and keeps the state
        // onCreate showed.
        if (emergency != null) {
            outState.putSerializable("emergency", emergency);
        }
        outState.putBoolean("isModify", modified);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("emergency")) {
            // Redraws with the restored contact, which may differ from the original intent extra
            // after a change.
            emergency = (EmergencyListRes.Emergency) savedInstanceState.getSerializable("emergency");
            showEmergency(emergency);
        }
        // getBoolean returns false when "isModify" is absent.
        modified = savedInstanceState.getBoolean("isModify");
    }

    /**
     * Switches between the info layout and the empty layout; phone and email rows appear only when
     * their values are non-empty. The button reads "add" with the primary style when there is no
     * contact and "change" with the grey style otherwise, and it gets a new click listener on each
     * call.
     */
    public final void showEmergency(EmergencyListRes.Emergency emergency) {
        int infoVisibility = View.GONE;
        int emptyVisibility = View.VISIBLE;
        TextView name = (TextView) findViewById(R.id.name);
        if (emergency != null) {
            if (!TextUtils.isEmpty(emergency.phone)) {
                bidiFormatter = BidiFormatter.getInstance();
                findViewById(R.id.phoneL).setVisibility(View.VISIBLE);
                TextView phone = (TextView) findViewById(R.id.phone);
                // Wrapped as left-to-right so the formatted number keeps its digit order inside
                // right-to-left layouts.
                phone.setText(bidiFormatter.unicodeWrap(AccountUtils.formatPhone(emergency.phone), TextDirectionHeuristics.LTR));
            } else {
                findViewById(R.id.phoneL).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(emergency.email)) {
                findViewById(R.id.emailL).setVisibility(View.VISIBLE);
                TextView email = (TextView) findViewById(R.id.email);
                email.setText(emergency.email);
            } else {
                findViewById(R.id.emailL).setVisibility(View.GONE);
            }
            name.setText(emergency.userName);

            emptyVisibility = View.GONE;
            infoVisibility = View.VISIBLE;
        }

        findViewById(R.id.nameL).setVisibility(infoVisibility);
        findViewById(R.id.attentionL).setVisibility(infoVisibility);
        findViewById(R.id.addLabel).setVisibility(infoVisibility);
        findViewById(R.id.emptyL).setVisibility(emptyVisibility);
        Button button = (Button) findViewById(R.id.bindBtn);
        button.setOnClickListener(new ManageButtonClickListener());
        if (emergency == null) {
            button.setText(R.string.xn_add_to_account);
            button.setTextColor(getColorStateList(R.color.os_button_on_color_selector));
            button.setBackgroundResource(R.drawable.os_btn_big);
        } else {
            button.setText(R.string.xn_change);
            button.setTextColor(getColorStateList(R.color.os_platform_basic_color_selector));
            button.setBackgroundResource(R.drawable.os_btn_big_gray);
        }

        ((OverBoundNestedScrollView) findViewById(com.bumptech.glide.R.id.scrollView)).refreshOverBound();
    }

    public class ManageButtonClickListener extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View v) {
            if (v.getId() == R.id.bindBtn) {
                Intent intent = new Intent(ManageEmergencyContactActivity.this, BindingEmergencyContactActivity.class);
                // Passing the current contact lets the binding screen prefill its form; with none
                // it opens empty.
                if (emergency != null) {
                    intent.putExtra("emergency", emergency);
                }
                startActivityForResult(intent, emergencyRequestCode);
            }
        }
    }
}
