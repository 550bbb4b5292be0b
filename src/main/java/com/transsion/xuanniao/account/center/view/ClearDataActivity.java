/*
 * Lets the user pick which cloud-synced data categories to clear while logging out of the account.
 * onCreate loads the categories from a device sync-state cursor into the presenter, lists them,
 * and builds an AccountHolder whose callback points back at this activity. Pressing next sends
 * tracking events, shows a loading dialog and starts a remote init. A successful result for
 * request 2001 then starts the remote sync with the unselected categories, and one for request
 * 2002 marks the account as having a password and saves it.
 */
package com.transsion.xuanniao.account.center.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.model.data.AccountRes;
import com.transsion.xuanniao.account.model.data.CloudItem;

import app.account.callback.CloudItemAdapter;
import app.account.profile.AccountHolder;
import app.account.profile.ClearDataPresenter;
import app.account.profile.ClearDataView;
import account.sdk.lib.core.common.key.AccountManager;
import app.util.CommonUtils;
import tech.belraria.lib.cloud.RemoteManager;
import tech.belraria.lib.device.DeviceUtils;
import tech.belraria.lib.tracking.AccountTracker;

import java.util.ArrayList;

public class ClearDataActivity extends BaseActivity implements ClearDataView, View.OnClickListener {

    public CloudItemAdapter cloudAdapter;
    public ClearDataPresenter presenter;
    public AccountHolder passwordVerifier;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xn_activity_clear_data);
        presenter = new ClearDataPresenter();
        presenter.view = this;
        // Defaults to false when the "loginTimeout" extra is absent; later it decides whether the
        // extra "delete_data_next_cl" event is sent.
        presenter.dirty = getIntent().getBooleanExtra("loginTimeout", false);
        getActionBar().setTitle(getString(R.string.xn_logout_account));
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // The cursor is queried only when the presenter has no list yet; a null cursor leaves
        // cloudItems null, and the adapter is then built with null.
        if (presenter.cloudItems == null) {
            Cursor cursor = DeviceUtils.queryCloudSyncState(presenter.getContext());
            if (cursor != null) {
                presenter.cloudItems = new ArrayList<>();
                while (cursor.moveToNext()) {
                    CloudItem item = new CloudItem();
                    // Both columns are read as strings and parsed, so a non-numeric value throws
                    // NumberFormatException out of onCreate.
                    item.resId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("string_id")));
                    item.category = Integer.parseInt(cursor.getString(cursor.getColumnIndex("category")));
                    // Category 3 (WLAN) is not offered in the list
                    if (item.category != 3) {
                        presenter.cloudItems.add(item);
                    }
                }
                cursor.close();
            }
        }
        cloudAdapter = new CloudItemAdapter(this, presenter.cloudItems);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(cloudAdapter);
        listView.setOnItemClickListener(new ClearDataItemClickListener(this));
        findViewById(R.id.next).setOnClickListener(this);
        // The stored account is loaded only when the presenter has none, so an account already set
        // on the presenter is kept.
        if (presenter.account == null) {
            presenter.account = AccountManager.Holder.INSTANCE.getAccount(presenter.getContext());
        }
        AccountRes account = presenter.account;
        // The callback keeps a reference to this activity, which is how onActivityResult reaches
        // cloudAdapter and presenter through passwordVerifier.listener.
        passwordVerifier = new AccountHolder(this, account, new ClearDataCallback(this));
        AccountTracker tracker = AccountTracker.getInstance(this);
        String source = getIntent().getStringExtra("source");
        Bundle bundle = new Bundle();
        // The "source" key is added only for a non-empty extra; the show event is sent either way,
        // with an empty bundle otherwise.
        if (!TextUtils.isEmpty(source)) {
            bundle.putString("source", source);
        }
        tracker.trackAccount("delete_data_show", bundle);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's reference so it no longer points at the destroyed activity.
        presenter.view = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AccountHolder passwordVerifier = this.passwordVerifier;
        if (requestCode == 2001) {
            // Confirmed: start removing the selected cloud data
            if (resultCode == RESULT_OK) {
                AccountHolder.AccountListener callback = passwordVerifier.listener;
                if (callback != null) {
                    ClearDataActivity activity = ((ClearDataCallback) callback).activity;
                    // The message depends on how many categories stay unselected: with none
                    // (length 0) the logout text is shown, otherwise the removing text. For
                    // example, with three listed items and one left unticked, the length is 1, so
                    // the removing text is shown.
                    if (activity.cloudAdapter.getUnselectedCategories().length == 0) {
                        activity.showLoadingDialog(activity.getString(R.string.xn_logout_now));
                    } else {
                        activity.showLoadingDialog(activity.getString(R.string.xn_removing));
                    }
                    AccountTracker.getInstance(activity).trackAccount("remove_data_show", null);
                    Log.d("com.palm.id.log", "clearCloudData start");
                    // The unselected categories, not the selected ones, are what is passed to
                    // onSync, along with false and a ClearDataBinder for this activity.
                    RemoteManager.factory.get().onSync(activity, false, activity.cloudAdapter.getUnselectedCategories(), new ClearDataBinder(activity));
                }
            }
        } else if (requestCode == 2002 && resultCode == RESULT_OK) {
            // A password was set for the account
            passwordVerifier.account.existPassword = true;
            // The presenter's account is updated and saved through AccountManager only when the
            // listener and that account are both non-null.
            AccountHolder.AccountListener callback = passwordVerifier.listener;
            if (callback != null) {
                ClearDataPresenter presenter = ((ClearDataCallback) callback).activity.presenter;
                AccountRes account = presenter.account;
                if (account != null) {
                    account.existPassword = true;
                    AccountManager.Holder.INSTANCE.saveAccount(presenter.getContext(), presenter.account);
                }
            }
        }
    }

    /**
     * Click callback
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.next) {
            ArrayList<String> cloudItemsList = new ArrayList<>();
            // A null item list leaves cloudItemsList empty, so the tracked value becomes the empty
            // string.
            if (cloudAdapter.items != null) {
                for (int i = 0; i < cloudAdapter.items.size(); i++) {
                    if (cloudAdapter.items.get(i).select) {
                        if (cloudAdapter.items.get(i).category == 1) {
                            cloudItemsList.add("Contacts");
                        } else if (cloudAdapter.items.get(i).category == 2) {
                            cloudItemsList.add("Block");
                        } else if (cloudAdapter.items.get(i).category == 3) {
                            cloudItemsList.add("WLAN");
                        }
                    }
                }
            }
            // When nothing is selected the value stays empty; otherwise it is a JSON array such as
            // ["Contacts","Block"] for categories 1 and 2.
            String cloudItem = "";
            if (cloudItemsList.size() > 0) {
                cloudItem = new Gson().toJson(cloudItemsList);
            }

            CommonUtils.trackWithParam(AccountTracker.getInstance(this), "local_data", cloudItem, "logout_next_cl");
            if (presenter.dirty) {
                AccountTracker.getInstance(this).trackAccount("delete_data_next_cl", null);
            }
            // The loading dialog is shown before onInit starts the remote call.
            showLoadingDialog(getString(R.string.xn_loading));
            Log.d("com.palm.id.log", "start getSyncState");
            RemoteManager.factory.get().onInit(this, new RemoteManager.SyncEvent() {});
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button finishes the activity, and the item is still passed to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        View placeholder = findViewById(R.id.placeholder);
        ViewGroup.LayoutParams layoutParams = placeholder.getLayoutParams();
        // The spacer height is set again on every resume, so it follows the current navigation bar
        // height.
        layoutParams.height = getNavigationBarHeight();
        placeholder.setLayoutParams(layoutParams);
    }
}
