/*
 * Edits one emergency contact (name, phone with country code, email), prefilled from an optional
 * "emergency" extra, and hands the saved contact back to the caller. It implements
 * EmergencyContactView for EmergencyContactPresenter: onCreate links the presenter to this
 * activity, the presenter holds the contact, country code and country name, and the form is read
 * and updated through the getters, showCountries and onSuccess. One shared text watcher enables
 * the bind button, and the click listener re-validates before calling saveContact. Country data
 * loads on a background thread started at the end of onCreate, and onDestroy unlinks the
 * presenter.
 */
package com.transsion.xuanniao.account.bind.contact.view;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.widget.ContactInput;
import com.transsion.xuanniao.account.comm.widget.EmailInput;
import com.transsion.xuanniao.account.comm.widget.PhoneInput;
import com.transsion.xuanniao.account.model.data.CountryData;
import com.transsion.xuanniao.account.model.data.EmergencyListRes;

import app.bind.contact.listener.ContactFieldFiller;
import app.bind.contact.listener.ContactSelectListener;
import app.bind.contact.listener.CountrySelectClickListener;
import app.bind.contact.listener.EmailFocusListener;
import app.bind.contact.presenter.CountryLoadCallback;
import app.bind.contact.presenter.EmergencyContactPresenter;
import app.bind.contact.presenter.EmergencyContactView;
import app.account.data.LoadCountryDataTask;
import app.account.callback.ContactPicker;
import account.verify.state.DebouncedClickListener;
import tech.belraria.lib.tracking.AccountTracker;

import java.io.Serializable;

public class BindingEmergencyContactActivity extends BaseActivity implements EmergencyContactView {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Checked in onActivityResult to pick out the country-selection result carrying key_cc and
     * key_name_en; every result, matching or not, is still passed on to resultDelegate.
     */
    public int emergencyRequestCode = 1001;

    public EmergencyContactPresenter presenter;
    public ContactInput contactInput;
    public PhoneInput phoneInput;
    public EmailInput emailInput;

    public ContactPicker resultDelegate;

    public int bindState = 0;
    public int cursorState = 0;
    public RelativeLayout inputLayout;
    public boolean pendingEmailFocus = false;//onStop 时 email 联想是否在显示，用于 onResume 时重新显示

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xn_activity_binding_emergency_contact);
        presenter = new EmergencyContactPresenter();
        // Must be set before presenter.getView() is used further down, which casts the returned
        // view back to this activity.
        presenter.view = this;
        Intent intent = getIntent();
        Serializable s = intent.getSerializableExtra("emergency");
        if (s instanceof EmergencyListRes.Emergency) {
            EmergencyListRes.Emergency emerge = (EmergencyListRes.Emergency) s;
            presenter.emergency = emerge;
            String code = emerge.phone;
            // Country code is the text before the first '-': "234-8012345" gives "234", while an
            // empty phone or one without a dash gives "".
            presenter.countryCode = TextUtils.isEmpty(code) || !code.contains("-") ? "" : code.substring(0, code.indexOf("-"));
        }

        ActionBar actionBar = getActionBar();
        actionBar.setTitle(getString(R.string.xn_add_to_account));
        actionBar.setDisplayHomeAsUpEnabled(true);

        inputLayout = (RelativeLayout) findViewById(R.id.inputL);
        contactInput = findViewById(R.id.contactInput);
        phoneInput = (PhoneInput) findViewById(R.id.phoneInput);
        emailInput = (EmailInput) findViewById(R.id.emailInput);
        // Shows whatever code was parsed from the extra until country data arrives and
        // showCountries or a picker result updates it.
        phoneInput.setCc(presenter.getFormattedCountryCode());

        contactInput.setStartLogoVisible(0);
        Button bindBtn = findViewById(R.id.bindBtn);
        bindBtn.setOnClickListener(new BindButtonClickListener());

        // Receives every activity result and permission result, forwarded from onActivityResult
        // and onRequestPermissionsResult.
        resultDelegate = new ContactPicker(this, new ContactFieldFiller(this));

        phoneInput.setInputListener(new CountrySelectClickListener(this));
        contactInput.setClickContact(new ContactSelectListener(this));
        emailInput.setAssociationListener(new EmailFocusListener(this));

        // One watcher on all three edits, so a change to any field re-evaluates the bind button
        // against all of them.
        InputTextWatcher textWatcher = new InputTextWatcher();
        contactInput.nameEdit.addTextChangedListener(textWatcher);
        phoneInput.edit.addTextChangedListener(textWatcher);
        emailInput.edit.addTextChangedListener(textWatcher);
        // Prefilling happens after the watcher is attached, so any text change these calls make
        // reaches afterTextChanged.
        contactInput.setText(
                presenter.emergency == null ? "" : presenter.emergency.userName);
        // 号码格式为 "区号-号码"，取号码部分
        EmergencyListRes.Emergency current = presenter.emergency;
        String[] parts;
        String phone;
        // Keeps only the second piece of the split: "234-8012345" gives "8012345"; "234-" splits
        // to one piece and gives "", as does a phone without '-'.
        if (current != null && !TextUtils.isEmpty(current.phone) && current.phone.contains("-")
                && (parts = current.phone.split("-")).length > 1) {
            phone = parts[1];
        } else {
            phone = "";
        }
        phoneInput.setText(phone);
        emailInput.setText(presenter.emergency != null ? presenter.emergency.email : "");

        ((OverBoundNestedScrollView) findViewById(com.bumptech.glide.R.id.scrollView)).refreshOverBound();

        //埋点
        AccountTracker.getInstance(this).trackAccount("add_emergency_show", null);
        // The cast holds only because presenter.view was assigned this activity above.
        BindingEmergencyContactActivity activity = (BindingEmergencyContactActivity) presenter.getView();
        CountryLoadCallback callback = new CountryLoadCallback(presenter, activity, CountryData.class);
        // A plain thread with no handle kept; results come back through the callback, which holds
        // the presenter and this activity.
        new Thread(new LoadCountryDataTask(activity, callback)).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        View placeholder = findViewById(R.id.placeholder);
        ViewGroup.LayoutParams params = placeholder.getLayoutParams();
        // Recomputed on every resume so the bottom placeholder matches the current navigation bar
        // height.
        params.height = getNavigationBarHeight();
        placeholder.setLayoutParams(params);
        if (emailInput != null) {
            // Re-shows the email suggestions only if onStop hid them, the email edit still has
            // focus and is not empty; the flag is cleared first so this happens once per stop.
            if (!TextUtils.isEmpty(emailInput.getText())
                    && emailInput.getEdit().hasFocus()
                    && pendingEmailFocus) {
                pendingEmailFocus = false;
                emailInput.updateEmailAssociation();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (emailInput != null) {
            // Hides a visible suggestion popup while stopped and records it so onResume can bring
            // it back.
            if (emailInput.isEmailAssociationShowing()) {
                pendingEmailFocus = true;
                emailInput.dismissEmailAssociation();
            }
        }
    }

    @Override
    public void showCountries() {
        phoneInput.setCc(presenter.getFormattedCountryCode());
    }

    @Override
    public CharSequence getPhoneText() {
        return phoneInput.getText();
    }

    @Override
    public String getPhone() {
        // Joins the stored code and typed number: code "234" and text "8012345" give
        // "234-8012345"; an empty number gives "234-", which onSuccess avoids by checking the text
        // first.
        return presenter.getCountryCode() + "-" + phoneInput.getText();
    }

    @Override
    public String getEmail() {
        return emailInput.getText();
    }

    @Override
    public boolean isOutsideEditText(android.view.View v, android.view.MotionEvent ev) {
        // True only when the touch lands outside all three edit fields.
        return !isTouchInside(contactInput.getEdit(), ev) && !isTouchInside(phoneInput.getEdit(), ev) && !isTouchInside(emailInput.getEdit(), ev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Country data is taken only from the matching request with RESULT_OK and non-null data;
        // the picker's English name is kept alongside the code.
        if (requestCode == emergencyRequestCode && resultCode == RESULT_OK && data != null) {
            presenter.countryCode = data.getStringExtra("key_cc");
            phoneInput.setCc(presenter.getFormattedCountryCode());
            presenter.countryName = data.getStringExtra("key_name_en");
        }
        resultDelegate.handleContactResult(requestCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Unlinks the view so the presenter no longer points at the destroyed activity.
            presenter.view = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing here sets no result, so the caller receives the default cancelled result.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        resultDelegate.handlePermissionResult(requestCode, grantResults);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key or a non-String value restores the field as null.
        contactInput.setText(savedInstanceState.get("contact") instanceof String ? (String) savedInstanceState.get("contact") : null);
        phoneInput.setText(savedInstanceState.get("phone") instanceof String ? (String) savedInstanceState.get("phone") : null);
        emailInput.setText(savedInstanceState.get("email") instanceof String ? (String) savedInstanceState.get("email") : null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("contact", contactInput.getText());
        outState.putString("phone", phoneInput.getText());
        outState.putString("email", emailInput.getText());
    }

    @Override
    public void onSuccess() {
        // Builds a fresh contact carrying the presenter's id and the current field values,
        // returned to the caller with RESULT_OK.
        EmergencyListRes.Emergency emergency = new EmergencyListRes.Emergency();
        emergency.id = presenter.getEmergencyId();
        emergency.email = emailInput.getText();
        // An empty number stores "" rather than a bare "code-" string.
        emergency.phone = TextUtils.isEmpty(phoneInput.getText()) ? "" : getPhone();
        emergency.userName = contactInput.getText();

        Intent intent = new Intent();
        intent.putExtra("emergency", emergency);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public String getUserName() {
        return contactInput.getText();
    }

    @Override
    public Context getContext() {
        return this;
    }

    public class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Enabled when the trimmed name is non-empty and either the untrimmed phone is 6 to 15
            // digits or the trimmed email matches the pattern: name "A", phone "12345" and empty
            // email stays disabled, since five digits fail the phone pattern and the email is
            // empty.
            findViewById(R.id.bindBtn)
                    .setEnabled(contactInput.getText().trim().length() > 0
                            && (phoneInput.getText().matches("^[0-9]{6,15}$")
                            || emailInput.getText().trim().matches("^([A-Za-z0-9_\\-.])+@([A-Za-z0-9_\\-])+\\.(([A-Za-z])+\\.)?([A-Za-z]{2,6})$")));
        }
    }

    public class BindButtonClickListener extends DebouncedClickListener {

        @Override
        public void onDebouncedClick(View v) {
            if (v.getId() == R.id.bindBtn) {
                AccountTracker.getInstance(BindingEmergencyContactActivity.this).trackAccount("add_emergency_add_cl", null);
                // Any filled field must be valid even if the other one is: a valid email with
                // phone "123" still stops here. Unlike the watcher, the email is checked without
                // trimming.
                if (!TextUtils.isEmpty(phoneInput.getText())
                        && !phoneInput.getText().matches("^[0-9]{6,15}$")) {
                    showToast(getString(R.string.xn_phone_not_exist));
                    return;
                }
                if (!TextUtils.isEmpty(emailInput.getText())
                        && !emailInput.getText().matches("^([A-Za-z0-9_\\-.])+@([A-Za-z0-9_\\-])+\\.(([A-Za-z])+\\.)?([A-Za-z]{2,6})$")) {
                    showToast(getString(R.string.xn_email_not_exist));
                    return;
                }
                // Saving runs only after both non-empty fields passed their checks.
                presenter.saveContact();
            }
        }
    }
}
