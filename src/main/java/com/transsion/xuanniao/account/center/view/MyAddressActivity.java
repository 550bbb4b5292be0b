/*
 * Shows the account's saved shipping addresses in a list. It shows an empty-state scroll view when
 * there are none, and a no-network page when no list is known and there is no connection. The list
 * comes from the launching intent or, failing that, from MyAddressPresenter, which draws through
 * showAddresses. Adding goes through EditAddressActivity for a result, after which the list is
 * reloaded. The add button stays enabled only below five addresses, and on back or up the current
 * list is returned to the caller under "addresses".
 */
package com.transsion.xuanniao.account.center.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.R;
import com.transsion.core.log.LogUtils;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.widget.NoWifiPage;
import com.transsion.xuanniao.account.model.data.AddressesListRes;

import app.account.callback.AddressListAdapter;
import app.account.profile.AddressListView;
import app.account.profile.MyAddressPresenter;
import app.overscroll.ListViewHelper;
import tech.belraria.lib.tracking.AccountTracker;
import account.verify.state.DebouncedClickListener;

import java.util.ArrayList;

public class MyAddressActivity extends BaseActivity implements AddressListView {
    /**
     * Request code for the add-address screen, matched again in onActivityResult.
     */
    public int addAddressRequest = 1001;
    public static final int NO_RESULT = 0;

    public RecyclerView addressList;

    public MyAddressPresenter addressPresenter;
    public AddressListAdapter addressAdapter;
    public Button addAddressButton;
    public NoWifiPage noWifiPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.transsion.itel.launcher.R.layout.xn_activity_my_address);

        // The presenter must exist before showAddresses runs below, because refreshNetworkState
        // reads its address list.
        addressPresenter = new MyAddressPresenter();
        addressPresenter.view = this;

        // The caller may pass a ready list. When it is missing or empty the presenter fetches one;
        // otherwise the shown count is tracked, e.g. three addresses send address_cnt=3.
        addressPresenter.addresses = (ArrayList<AddressesListRes.Address>) getIntent().getSerializableExtra("addresses");
        if (addressPresenter.addresses == null || addressPresenter.addresses.size() == 0) {
            addressPresenter.loadAddresses(false);
        } else {
            AccountTracker tracker = AccountTracker.getInstance(this);
            Bundle params = new Bundle();
            params.putInt("address_cnt", addressPresenter.addresses.size());
            tracker.trackAccount("address_show", params);
        }

        getActionBar().setTitle(getString(com.transsion.itel.launcher.R.string.xn_my_address));
        getActionBar().setDisplayHomeAsUpEnabled(true);

        addressList = findViewById(com.transsion.itel.launcher.R.id.addressListView2);
        addressList.setLayoutManager(new LinearLayoutManager(this));

        RelativeLayout emptyRl = findViewById(com.transsion.itel.launcher.R.id.emptyL);
        addAddressButton = findViewById(com.transsion.itel.launcher.R.id.addAddress);
        addAddressButton.setOnClickListener(new AddAddressClickListener());
        ListViewHelper.setUpOverScroll(addressList, 0);
        ((OverBoundNestedScrollView) findViewById(R.id.scrollView)).enableOverScroll();
        // Draws whatever is known now; a null list here gives the empty view and, without a
        // connection, the no-network page.
        showAddresses(addressPresenter.addresses);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showAddresses(ArrayList<AddressesListRes.Address> addresses) {
        // Checked first so the no-network page follows whether a list is known before the list or
        // empty view is chosen.
        refreshNetworkState();
        if (addresses != null && addresses.size() != 0) {
            findViewById(R.id.scrollView).setVisibility(View.GONE);
            addressList.setVisibility(View.VISIBLE);
            // The adapter is built once with its row callback; later calls only swap its list and
            // redraw, keeping the same adapter on the RecyclerView.
            if (addressAdapter == null) {
                addressAdapter = new AddressListAdapter(MyAddressActivity.this, addresses);
                addressAdapter.callback = new AddressCallback(MyAddressActivity.this);
                addressList.setAdapter(addressAdapter);
            } else {
                addressAdapter.addresses = addresses;
                addressAdapter.notifyDataSetChanged();
            }
            LogUtils.d("MyAddressActivity", "fillDataToPage addresses size := " + (addresses.isEmpty() ? 0 : addresses.size()));
            // Only reached with a non-empty list, so the empty case leaves the button state as it
            // was.
            updateAddButton();
        } else {
            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
            addressList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == addAddressRequest) {
            if (resultCode == Activity.RESULT_OK) {
                showToast(getString(com.transsion.itel.launcher.R.string.xn_save_success));
                // With 4 addresses listed, the one just saved makes 5, so the button is disabled
                // at once instead of waiting for the reload to reach updateAddButton.
                if (addressAdapter != null && addressAdapter.getItemCount() == 4) {
                    addAddressButton.setEnabled(false);
                }
                addressPresenter.loadAddresses(false);
            }
        }
    }

    /** Hands the list's row actions (edit, long press) the screen they open from. */
    public static class AddressCallback implements AddressListAdapter.AddressItemCallback {
        public final MyAddressActivity activity;

        public AddressCallback(MyAddressActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Opens EditAddressActivity for a result under addAddressRequest, passing the title as a
     * string resource id rather than as text.
     */
    public class AddAddressClickListener extends DebouncedClickListener {

        @Override
        public void onDebouncedClick(View view) {
            if (view.getId() == com.transsion.itel.launcher.R.id.addAddress) {
                AccountTracker.getInstance(MyAddressActivity.this).trackAccount("address_add_cl", null);
                Intent newAddressI = new Intent(MyAddressActivity.this, EditAddressActivity.class);
                newAddressI.putExtra("title", com.transsion.itel.launcher.R.string.xn_address_add);
                startActivityForResult(newAddressI, addAddressRequest);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the presenter's current list, which includes reloads after adding, under the
        // same key onCreate read it from.
        Intent data = new Intent();
        data.putExtra("addresses", addressPresenter.addresses);
        setResult(Activity.RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Up navigation returns the same result as back before finishing.
        if (itemId == android.R.id.home) {
            Intent data = new Intent();
            data.putExtra("addresses", addressPresenter.addresses);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the presenter's reference to this screen so it no longer points at a destroyed
        // activity.
        addressPresenter.view = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (addressAdapter != null) {
            // Only saved once an adapter exists, that is, once a non-empty list has been shown.
            outState.putSerializable("addressData", addressAdapter.addresses);
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ArrayList<AddressesListRes.Address> addresses;
        // Anything under "addressData" that is not an ArrayList, including a missing key, becomes
        // null.
        addresses = savedInstanceState.get("addressData") instanceof ArrayList<?> ? (ArrayList<AddressesListRes.Address>) savedInstanceState.get("addressData") : null;
        // onCreate runs before this, so the adapter exists only if a non-empty list was shown
        // there; the restored list then replaces both presenter and adapter data, even when it is
        // null.
        if (addressAdapter != null && addressPresenter != null) {
            addressPresenter.addresses = addresses;
            addressAdapter.addresses = addresses;
            addressAdapter.notifyDataSetChanged();
        }

        updateAddButton();
    }

    public final void updateAddButton() {
        if (addressPresenter == null || addressPresenter.addresses == null) {
            return;
        }
        // Enabled below five: 4 addresses leave it enabled, 5 disable it; a null list leaves the
        // button unchanged.
        addAddressButton.setEnabled(addressPresenter.addresses.size() < 5);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNetworkState();
        // The bottom placeholder is resized to the navigation bar height on every resume.
        View placeholder = findViewById(com.transsion.itel.launcher.R.id.placeholder);
        ViewGroup.LayoutParams layoutParams = placeholder.getLayoutParams();
        layoutParams.height = getNavigationBarHeight();
        placeholder.setLayoutParams(layoutParams);
    }

    public final void refreshNetworkState() {
        // The connection is only probed while no list is known; once a list is in hand the
        // no-network page is removed even when offline.
        if (addressPresenter.addresses == null) {
            boolean state = false;
            ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                try {
                    Network network = connectivity.getActiveNetwork();
                    if (network != null) {
                        NetworkCapabilities nc = connectivity.getNetworkCapabilities(network);
                        // Any of Wi-Fi, cellular, VPN or Ethernet transport counts as connected; a
                        // missing network, missing capabilities or an exception leaves state
                        // false.
                        state = nc != null && (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                || nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                || nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!state) {
                // Created lazily once and reused; its reload action asks the presenter to fetch
                // the list again with true.
                if (noWifiPage == null) {
                    noWifiPage = new NoWifiPage(this);
                    noWifiPage.setReload(new NoWifiPage.ReloadListener() {
                        @Override
                        public void onReload() {
                            addressPresenter.loadAddresses(true);
                        }
                    });
                }
                noWifiPage.attach(this);
                // Returning here skips the detach below, so the page stays on screen.
                return;
            }
        }
        if (noWifiPage != null) {
            noWifiPage.detach(this);
        }
    }
}
