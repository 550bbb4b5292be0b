/*
 * Shows a form for adding a new postal address or editing an existing one, covering contact name,
 * phone with dial code, region, province, district, postcode, detail, label and a default switch.
 * onCreate must run first: it creates the AddressEditPresenter, starts loading country data on a
 * background thread, binds the views and fills them from an optional "address" extra. The
 * presenter holds the shared state (country, countryCode, phoneCode, label, labelIndex, address),
 * which this activity writes while the presenter reads form values back through the
 * AddressEditView getters. Saving validates the fields, then either posts an update request for an
 * existing address or calls presenter.submit for a new one, and onSuccess closes the page with
 * RESULT_OK. Back and home ask for confirmation unless the form is empty, and field values and
 * focus survive recreation through saved instance state.
 */
package com.transsion.xuanniao.account.center.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.widget.ContactInput;
import com.transsion.xuanniao.account.comm.widget.ErrorView;
import com.transsion.xuanniao.account.comm.widget.NormalInput;
import com.transsion.xuanniao.account.comm.widget.PhoneInput;
import com.transsion.xuanniao.account.login.view.CountrySelectActivity;
import com.transsion.xuanniao.account.model.data.AddAddressReq;
import com.transsion.xuanniao.account.model.data.AddressesListRes;
import com.transsion.xuanniao.account.model.data.BaseEncryptRes;
import com.transsion.xuanniao.account.model.data.CommReq;
import com.transsion.xuanniao.account.model.data.CountryData;

import app.account.callback.AddressContactListener;
import app.account.callback.AddressFillCallback;
import app.account.callback.AddressLayoutListener;
import app.account.callback.AddressPhoneListener;
import app.account.callback.ContactClearListener;
import app.account.callback.ContactPicker;
import app.account.callback.CountryPickListener;
import app.account.callback.ShowPopupRunnable;
import app.account.profile.AddressCountryCallback;
import app.account.profile.AddressEditPresenter;
import app.account.profile.AddressEditView;
import app.account.profile.AddressSubmitCallback;
import account.sdk.lib.core.common.util.AccountUtils;
import app.ui.dialog.NetworkDialog;
import app.net.client.ApiCallback;
import app.net.client.HttpProxy;
import account.sdk.lib.core.common.key.AccountManager;
import account.verify.state.DebouncedClickListener;
import account.verify.state.LabelPopupWindow;
import app.account.data.LoadCountryDataTask;
import app.util.CommonUtils;
import com.transsion.theme.common.dialog.PromptAlertDialog.DialogBuilder;

import java.io.Serializable;

import tech.belraria.lib.tracking.AccountTracker;

/**
 * 编辑/新增地址页面
 */

public class EditAddressActivity extends BaseActivity implements AddressEditView {
    /**
     * Created in onCreate around an AddressFillCallback; every activity result and permission
     * result this page receives is forwarded to it.
     */
    public ContactPicker resultDispatcher;
    public final static int initialFlag = 0;
    public TextView labelText, regionText;
    public RelativeLayout labelLayout;
    public ContactInput contactInput;
    public PhoneInput phoneInput;
    public NormalInput addressDetailInput, districtInput, postcodeInput, provinceInput;
    public ErrorView contactError, regionError, phoneError;
    public ImageView arrowIcon;
    public OverBoundNestedScrollView scrollView;
    public LabelPopupWindow labelPopup;
    public AddressEditPresenter presenter;
    /**
     * A countryRequestCode result sets the phone dial code; regionRequestCode is used when the
     * region row opens CountrySelectActivity, and its result sets the address country.
     */
    public int countryRequestCode = 1001;
    public int regionRequestCode = 1003;
    /**
     * Read by ErrorClearWatcher: only while a flag is true does a text change hide the matching
     * error view.
     */
    public boolean contactErrorShown = false;
    public boolean phoneErrorShown = false;
    /**
     * Keeps showGiveUpDialog from stacking a second dialog; set true right after show and reset by
     * the dialog's dismiss listener.
     */
    public boolean dialogShowing = false;
    /** Whether the contact and phone fields have focus, as their inputs report it. */
    public boolean contactFocused, phoneFocused;
    /**
     * One debounced listener shared by the region row and the label row, which it tells apart by
     * view id.
     */
    public final ClickHandler clickHandler = new ClickHandler();
    /**
     * Time in elapsedRealtime milliseconds of the last accepted save tap. Example: taps at 5000
     * and 5600 give a gap of 600 < 1000, so the second is ignored; a tap at 6200 gives 1200 and is
     * accepted.
     */
    public long lastSaveClickTime = -1;

    /**
     * Reads the switch each time instead of caching it, so the presenter always gets its current
     * state.
     */
    @Override
    public boolean isDefault() {
        Switch search = findViewById(R.id.defaultSwitch);
        return search.isChecked();
    }

    /**
     * Reverses the label-row click: hides the blankL spacer that the click made visible and puts
     * the down arrow back.
     */
    @Override
    public void refresh() {
        findViewById(R.id.blankL).setVisibility(View.GONE);
        arrowIcon.setImageResource(R.drawable.down_arrow_drawable);
    }


    @Override
    public String getAddress() {
        return addressDetailInput.getText();
    }

    @Override
    public String getPostalCode() {
        return postcodeInput.getText();
    }

    /**
     * Index 0 means no label: placeholder text, the lighter style and an empty presenter.label.
     * Any other index looks up LabelPopupWindow.getLabels(this)[labelSelect], so it must fall
     * within that array; setLabel(2), for example, stores the third entry, and entry 0 is never
     * stored as a label.
     */
    @Override
    public void setLabel(int labelSelect) {
        presenter.labelIndex = labelSelect;
        if (labelSelect == 0) {
            labelText.setText(getString(R.string.xn_please_select));
            labelText.setTextAppearance(R.style.font_black_15_t25);
            presenter.label = "";
        } else {
            presenter.label = LabelPopupWindow.getLabels(this)[labelSelect];
            labelText.setText(presenter.getLabel());
            labelText.setTextAppearance(R.style.font_black_15);
        }
    }

    @Override
    public String getProvince() {
        return provinceInput.getText();
    }

    /**
     * Here this only copies the presenter's current dial code into the phone field's code display.
     */
    @Override
    public void dismissLoading() {
        phoneInput.setCc(presenter.getDialCode());
    }

    /**
     * Region row: opens the country picker with the current country code, or one derived from the
     * country name and the presenter's country list when the code is empty. Label row: shows a
     * spacer, watches layout and opens the label popup.
     */
    public class ClickHandler extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View v) {
            if (v.getId() == R.id.regionL) {
                Intent intent = new Intent(EditAddressActivity.this, CountrySelectActivity.class);
                String countryCode = presenter.countryCode;
                if (TextUtils.isEmpty(countryCode)) {
                    countryCode = CountryData.getCode(EditAddressActivity.this, presenter.country, presenter.getCountries());
                }
                intent.putExtra("countryCode", countryCode);
                intent.putExtra("countryName", presenter.country);
                intent.putExtra("notShowCode", true);
                startActivityForResult(intent, regionRequestCode);
            } else if (v.getId() == R.id.labelL) {
                // The AddressLayoutListener is added on every label tap, and the popup is shown
                // through a runnable posted 120 ms later rather than at once.
                findViewById(R.id.blankL).setVisibility(View.VISIBLE);
                scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new AddressLayoutListener(EditAddressActivity.this));
                // The popup is built once and reused, so its width is taken from the label row
                // only on the first open.
                if (labelPopup == null) {
                    labelPopup = new LabelPopupWindow(EditAddressActivity.this, initialFlag, R.style.label_popupWindow);
                    labelPopup.labelHost = EditAddressActivity.this;
                    labelPopup.setWidth(labelLayout.getWidth());
                }
                scrollView.postDelayed(new ShowPopupRunnable(EditAddressActivity.this), 120L);
            }
        }
    }

    /**
     * Returns true only when the touch is outside all six edit fields; a touch inside any one of
     * them gives false.
     */
    @Override
    public boolean isOutsideEditText(View v, MotionEvent event) {
        if (!isTouchInside(contactInput.getEdit(), event)
                && !isTouchInside(phoneInput.getEdit(), event)
                && !isTouchInside(provinceInput.getEdit(), event)
                && !isTouchInside(districtInput.getEdit(), event)
                && !isTouchInside(postcodeInput.getEdit(), event)
                && !isTouchInside(addressDetailInput.getEdit(), event)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The two branches check different things: the country branch reads data as soon as the result
     * is RESULT_OK, while the region branch also requires non-null data. A region result stores
     * both name and code, shows the name in the normal style and hides the region error.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == countryRequestCode) {
            if (resultCode == RESULT_OK) {
                presenter.phoneCode = data.getStringExtra("key_cc");
                presenter.region = data.getStringExtra("key_name_en");
                phoneInput.setCc(presenter.getDialCode());
            }
        } else if (requestCode == regionRequestCode) {
            if (resultCode == RESULT_OK && data != null) {
                presenter.country = data.getStringExtra("key_name");
                presenter.countryCode = data.getStringExtra("key_cc");
                TextView regionText = findViewById(R.id.region);
                regionText.setText(presenter.country);
                regionText.setTextAppearance(R.style.font_black_15);
                regionError.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(AccountTracker.getInstance(getApplicationContext()).getCurrentPage())) {
                    String countryCode = data.getStringExtra("key_cc");
                }
            }
        }
        // Runs for every request code, including the two handled above, so contact-picker results
        // reach the dispatcher without a branch of their own here.
        resultDispatcher.handleContactResult(requestCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xn_activity_edit_address);
        // The presenter and its view reference are set before the country-loading thread starts,
        // so that the callback has a presenter to deliver to.
        presenter = new AddressEditPresenter();
        presenter.view = this;
        EditAddressActivity activity = presenter.getActivity();
        AddressCountryCallback countryCallback = new AddressCountryCallback(presenter, presenter.getActivity(), CountryData.class);
        new Thread(new LoadCountryDataTask(activity, countryCallback)).start();
        ActionBar actionBar = getActionBar();
        // back icon
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // The "title" extra is a string resource id; -1, the value when the extra is missing,
        // keeps the default title.
        int title = getIntent().getIntExtra("title", -1);
        if (title != -1) {
            getActionBar().setTitle(getString(title));
        }

        regionText = findViewById(R.id.region);
        contactInput = findViewById(R.id.contactInput);
        phoneInput = findViewById(R.id.phoneInput);
        addressDetailInput = findViewById(R.id.addressDetailInput);
        provinceInput = findViewById(R.id.provinceInput);
        districtInput = findViewById(R.id.districtInput);
        postcodeInput = findViewById(R.id.postcodeInput);
        contactError = findViewById(R.id.contactError);
        phoneError = findViewById(R.id.phoneError);
        regionError = findViewById(R.id.regionError);
        arrowIcon = findViewById(R.id.down_arrow);
        labelText = findViewById(R.id.label);
        labelLayout = findViewById(R.id.labelL);
        scrollView = findViewById(R.id.scrollView);
        scrollView.enableOverScroll();
        contactError.setErrorText(getString(R.string.xn_full_name_empty));
        phoneError.setErrorText(getString(R.string.xn_phone_empty));
        regionError.setErrorText(getString(R.string.xn_region_empty));

        resultDispatcher = new ContactPicker(this, new AddressFillCallback(this));
        phoneInput.setInputListener(new CountryPickListener(this));
        // One watcher instance serves both the phone and the name edit, so typing in either one
        // clears whichever error flags are set.
        ErrorClearWatcher errorClearWatcher = new ErrorClearWatcher();
        phoneInput.edit.addTextChangedListener(errorClearWatcher);
        contactInput.nameEdit.addTextChangedListener(errorClearWatcher);
        contactInput.setClickContact(new ContactClearListener(this));
        findViewById(R.id.regionL).setOnClickListener(clickHandler);
        labelLayout.setOnClickListener(clickHandler);

        phoneInput.setEditFocus(new AddressPhoneListener(this));

        contactInput.setEditFocus(new AddressContactListener(this));

        // Only an AddressesListRes.Address extra switches the page to edit mode; a non-null
        // presenter.address later makes save send the update request instead of presenter.submit.
        Intent intent = getIntent();
        Serializable serializable = intent.getSerializableExtra("address");
        if (serializable instanceof AddressesListRes.Address) {
            AddressesListRes.Address address = (AddressesListRes.Address) serializable;
            presenter.address = address;
            presenter.countryCode = address.countryCode;
            contactInput.setText(address.userName);

            // A stored phone has the form "code-number", the same form getPhone builds.
            // "12-3456789" splits into phoneCode "12" and number "3456789"; a value with no dash
            // or with two dashes, such as "1-2-3", leaves the phone field empty.
            if (address.phone != null && address.phone.contains("-")) {
                String[] phoneArray = address.phone.split("-");
                if (phoneArray.length == 2) {
                    presenter.phoneCode = phoneArray[0];
                    phoneInput.setCc(presenter.getDialCode());
                    phoneInput.setText(phoneArray[1]);
                }
            }

            presenter.country = address.country;
            presenter.countryCode = address.countryCode;
            // With an empty country the region text keeps its placeholder look.
            if (!TextUtils.isEmpty(presenter.country)) {
                regionText.setText(address.country);
                regionText.setTextAppearance(R.style.font_black_15);
            }
            addressDetailInput.setText(address.address);
            provinceInput.setText(address.province);
            districtInput.setText(address.district);
            postcodeInput.setText(address.postalCode);

            // An empty label leaves the label row showing the placeholder.
            if (!TextUtils.isEmpty(address.label)) {
                presenter.label = address.label;
                TextView labelApearance = findViewById(R.id.label);
                labelApearance.setText(presenter.getLabel());
                labelApearance.setTextAppearance(R.style.font_black_15);
            }
            Switch defaultSwitch = findViewById(R.id.defaultSwitch);
            defaultSwitch.setChecked(address.defaultFlag);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The first menu item is the save action, enabled as soon as the menu is built.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        MenuItem item = menu.getItem(0);
        item.setEnabled(true);
        return true;
    }

    /**
     * Clears the back-references the label popup and the presenter hold to this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (labelPopup != null) {
            labelPopup.labelHost = null;
        }
        if (presenter != null) {
            presenter.view = null;
        }
    }


    /**
     * Back is consumed only when the form has content, so the user confirms before losing input;
     * an empty form falls through to normal back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isFormEmpty()) {
                showGiveUpDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every check runs even after one fails, so all invalid fields show their errors at once.
        if (item.getItemId() == R.id.save) {
            long currentTime = SystemClock.elapsedRealtime();
            if (lastSaveClickTime != 0 && currentTime - lastSaveClickTime < 1000) {
                return super.onOptionsItemSelected(item);
            }
            lastSaveClickTime = currentTime;
            boolean sent = true;
            // The name is trimmed, so a name of only spaces fails; the phone is not trimmed.
            if (TextUtils.isEmpty(contactInput.getText().trim())) {
                contactError.setVisibility(View.VISIBLE);
                sent = false;
            }
            if (TextUtils.isEmpty(phoneInput.getText())) {
                phoneError.setVisibility(View.VISIBLE);
                sent = false;
            } else if (!phoneInput.getText().matches("^[0-9]{6,15}$")) {
                showToast(getString(R.string.xn_phone_not_exist));
                sent = false;
            }
            // Region validity is judged from presenter.country, which only the picker result, the
            // prefill or a state restore sets.
            if (TextUtils.isEmpty(presenter.country)) {
                regionError.setVisibility(View.VISIBLE);
                sent = false;
            }
            if (sent) {
                if (presenter.address != null) {
                    // editing an existing address: send the encrypted update request
                    presenter.getActivity().showLoadingDialog(presenter.getActivity().getString(R.string.xn_loading));
                    AddAddressReq req = presenter.buildRequest(presenter.address.id);
                    try {
                        EditAddressActivity activity = presenter.getActivity();
                        ApiCallback callback = new AddressSubmitCallback(presenter, presenter.getActivity(), BaseEncryptRes.class);
                        callback.keyStore = AccountManager.Holder.INSTANCE.getKeyStore();
                        // The request is wrapped by CommReq.generateReq with the key store taken
                        // from AccountManager, and that same key store is attached to the
                        // callback.
                        Object request = CommReq.generateReq(activity, callback.keyStore, req);
                        // Counts as connected only when the active network reports a Wi-Fi,
                        // cellular, VPN or Ethernet transport; no active network, missing
                        // capabilities or an exception all count as offline.
                        boolean connected = false;
                        if (activity != null) {
                            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext()
                                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                            if (connectivityManager != null) {
                                try {
                                    Network activeNetwork = connectivityManager.getActiveNetwork();
                                    if (activeNetwork != null) {
                                        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                                        connected = capabilities != null
                                                && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    connected = false;
                                }
                            }
                        }
                        if (connected) {
                            // AddressSubmitCallback receives the server response, parsed as
                            // BaseEncryptRes.
                            new HttpProxy().postAsync(activity, AccountUtils.buildUrl("/app/address/update-crypt"), request, callback);
                        } else {
                            // Offline: drops the loading dialog and shows the shared network
                            // dialog instead of sending.
                            if (activity instanceof BaseActivity) {
                                activity.dismissLoadingDialog();
                            }
                            if (activity instanceof Activity) {
                                NetworkDialog.SingletonHolder.instance.showNetworkDialog(activity);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        presenter.getActivity().dismissLoadingDialog();
                        presenter.getActivity().showToast(presenter.getActivity().getString(R.string.xn_net_unavailable));
                    }
                } else {
                    // New addresses are submitted entirely by the presenter.
                    presenter.submit();
                }
            }
            // Sent for every save tap that passes the 1000 ms gap check, whether validation passed
            // or not.
            CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(this), "button", "save", "address_detail_cl");
        }
        // Home records a cancel event, then closes at once only when the form is empty; otherwise
        // it asks for confirmation.
        if (item.getItemId() == android.R.id.home) {
            AccountTracker tracker = AccountTracker.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString("button", "cancel");
            tracker.trackAccount("address_detail_cl", bundle);
            if (isFormEmpty()) {
                finish();
            } else {
                showGiveUpDialog();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The positive button finishes the activity; the negative button has no listener, so it only
     * closes the dialog, and the dismiss listener then allows the dialog to be shown again.
     */
    public final void showGiveUpDialog() {
        if (!dialogShowing) {
            DialogBuilder builder = new DialogBuilder(EditAddressActivity.this, R.style.dialog_soft_input);
            builder.params.message = (getString(R.string.xn_give_up_edit));
            builder.setPositiveButton(getString(R.string.xn_give_up), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton(getString(R.string.xn_cancel), null);
            builder.params.onDismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogShowing = false;
                }
            };
            builder.show();
            dialogShowing = true;
        }
    }

    /**
     * True only when all six text fields are empty, labelIndex is 0, no country is set and the
     * default switch is off. Unlike save validation nothing is trimmed here, so a name of only
     * spaces counts as content.
     */
    public final boolean isFormEmpty() {
        if (TextUtils.isEmpty(contactInput.getText())
                && TextUtils.isEmpty(addressDetailInput.getText())
                && TextUtils.isEmpty(phoneInput.getText())
                && TextUtils.isEmpty(provinceInput.getText())
                && TextUtils.isEmpty(districtInput.getText())
                && TextUtils.isEmpty(postcodeInput.getText())
                && presenter.labelIndex == 0 && TextUtils.isEmpty(presenter.country)
                && !((Switch) findViewById(R.id.defaultSwitch)).isChecked()) {
            return true;
        }
        return false;
    }


    @Override
    public String getUserName() {
        return contactInput.getText();
    }

    @Override
    public String getDistrict() {
        return districtInput.getText();
    }

    /**
     * Permission results go on to the contact dispatcher after the base class has handled them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        resultDispatcher.handlePermissionResult(requestCode, grantResults);
    }

    @Override
    public Context getContext() {
        return EditAddressActivity.this;
    }

    /**
     * Builds "code-number" from presenter.getCountryCode(), the same form that onCreate splits
     * when prefilling.
     */
    @Override
    public String getPhone() {
        return presenter.getCountryCode() + "-" + phoneInput.getText();
    }

    /**
     * Reads the keys written by onSaveInstanceState; a value that is missing or not a String sets
     * the field to null.
     */
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Object contact = savedInstanceState.get("contact");
        contactInput.setText(contact instanceof String ? (String) contact : null);
        Object phone = savedInstanceState.get("phone");
        phoneInput.setText(phone instanceof String ? (String) phone : null);
        // Region keys are written only when non-empty, so they are checked with containsKey before
        // use.
        if (savedInstanceState.containsKey("region")) {
            presenter.country = savedInstanceState.getString("region");
            regionText.setText(presenter.country);
        }
        if (savedInstanceState.containsKey("regionCode")) {
            presenter.countryCode = savedInstanceState.getString("regionCode");
        }
        Object address = savedInstanceState.get("address");
        addressDetailInput.setText(address instanceof String ? (String) address : null);
        Object province = savedInstanceState.get("province");
        provinceInput.setText(province instanceof String ? (String) province : null);
        Object district = savedInstanceState.get("district");
        districtInput.setText(district instanceof String ? (String) district : null);
        Object postcode = savedInstanceState.get("postcode");
        postcodeInput.setText(postcode instanceof String ? (String) postcode : null);
        Object label = savedInstanceState.get("label");
        presenter.label = label instanceof String ? (String) label : null;
        presenter.labelIndex = savedInstanceState.getInt("labelSelect");
        // The "countryCode" entry, written from presenter.getCountryCode(), is restored into
        // presenter.phoneCode, and the dial code display is then redrawn.
        presenter.phoneCode = savedInstanceState.getString("countryCode");
        phoneInput.setCc(presenter.getDialCode());
        // An empty label is rebuilt from labelIndex through setLabel, where index 0 gives the
        // placeholder; a non-empty stored label is shown as it is.
        if (TextUtils.isEmpty(presenter.getLabel())) {
            setLabel(presenter.labelIndex);
        } else {
            labelText.setTextAppearance(R.style.font_black_15);
            labelText.setText(presenter.getLabel());
        }
        // Focus is restored by the field name that onSaveInstanceState recorded; an absent or
        // unknown name leaves focus where the system put it.
        String hasFocus = savedInstanceState.getString("hasFocus");
        if (!TextUtils.isEmpty(hasFocus)) {
            if (hasFocus.equals("contactInput")) {
                contactInput.getEdit().requestFocus();
            } else if (hasFocus.equals("phoneInput")) {
                phoneInput.getEdit().requestFocus();
            } else if (hasFocus.equals("addressDetailInput")) {
                addressDetailInput.getEdit().requestFocus();
            } else if (hasFocus.equals("provinceInput")) {
                provinceInput.getEdit().requestFocus();
            } else if (hasFocus.equals("districtInput")) {
                districtInput.getEdit().requestFocus();
            } else if (hasFocus.equals("postcodeInput")) {
                savedInstanceState.putString("hasFocus", "postcodeInput");
                postcodeInput.getEdit().requestFocus();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("contact", contactInput.getText());
        outState.putString("phone", phoneInput.getText());
        outState.putInt("labelSelect", presenter.labelIndex);
        outState.putString("label", presenter.getLabel());
        // Region and region code are stored only when non-empty, which is why the restore side
        // checks containsKey.
        if (!TextUtils.isEmpty(presenter.country)) {
            outState.putString("region", presenter.country);
        }
        if (!TextUtils.isEmpty(presenter.countryCode)) {
            outState.putString("regionCode", presenter.countryCode);
        }
        outState.putString("address", addressDetailInput.getText());
        outState.putString("province", provinceInput.getText());
        outState.putString("district", districtInput.getText());
        outState.putString("postcode", postcodeInput.getText());
        outState.putString("countryCode", presenter.getCountryCode());
        // Records the first focused field in this fixed order; when no field has focus, no
        // "hasFocus" entry is written.
        if (contactInput.getEdit().hasFocus()) {
            outState.putString("hasFocus", "contactInput");
        } else if (phoneInput.getEdit().hasFocus()) {
            outState.putString("hasFocus", "phoneInput");
        } else if (addressDetailInput.getEdit().hasFocus()) {
            outState.putString("hasFocus", "addressDetailInput");
        } else if (provinceInput.getEdit().hasFocus()) {
            outState.putString("hasFocus", "provinceInput");
        } else if (districtInput.getEdit().hasFocus()) {
            outState.putString("hasFocus", "districtInput");
        } else if (postcodeInput.getEdit().hasFocus()) {
            outState.putString("hasFocus", "postcodeInput");
        }
    }

    /**
     * Only afterTextChanged acts. It uses INVISIBLE, so the error views keep their space and the
     * layout does not shift; the region error is hidden in onActivityResult instead.
     */
    public class ErrorClearWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (contactErrorShown) {
                contactError.setVisibility(View.INVISIBLE);
            }
            if (phoneErrorShown) {
                phoneError.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onSuccess() {
        setResult(RESULT_OK);
        finish();
    }
}
