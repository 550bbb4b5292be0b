/*
 * Loads and deletes the user's saved addresses for the address-list screen. loadAddresses fetches
 * the list through AddressRequester, caches it in addresses and passes it to the view.
 * deleteAddress posts the id to the removal endpoint only when an active network is found. On
 * success it removes the matching entry from the cached list and shows that list again, without
 * reloading. Both callbacks act only while the view is attached, and each retries by calling its
 * own method again. deleteAddress therefore expects an earlier load to have filled addresses.
 */
package app.account.profile;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.center.view.MyAddressActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.comm.mvpbase.BasePresenter;
import com.transsion.xuanniao.account.model.data.AddressesListRes;

import app.account.data.AddressRequester;
import account.sdk.lib.core.common.util.AccountUtils;
import app.net.client.ApiCallback;
import app.net.client.HttpProxy;
import app.ui.dialog.NetworkDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MyAddressPresenter extends BasePresenter<AddressListView> {
    /**
     * Holds the list from the last load response; deleteAddress edits this same list in place.
     */
    public ArrayList<AddressesListRes.Address> addresses;
    public AddressRequester request = new AddressRequester();


    /**
     * Casts the view's context, so the view must be backed by MyAddressActivity.
     */
    public final MyAddressActivity getActivity(){
        return (MyAddressActivity)view.getContext();
    }

    /**
     * The flag controls only whether the loading dialog is shown. Retries pass false, so the
     * dialog is not shown again.
     */
    public void loadAddresses(boolean loading) {
        if (loading) {
            getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));
        }

        try {
            request.getAddressList(getActivity(), new ApiCallback(getActivity(), AddressesListRes.class) {
                @Override
                public void onResult(int i, Object r, String s) {
                    AddressesListRes res = (AddressesListRes) r;
                    if (MyAddressPresenter.this.isViewAttached()) {
                        MyAddressPresenter.this.getActivity().dismissLoadingDialog();
                        // Keeps the response's list itself, which later deletes change directly.
                        MyAddressPresenter.this.addresses = res.addresses;
                        MyAddressPresenter.this.view.showAddresses(MyAddressPresenter.this.addresses);
                    }
                }

                @Override
                public void onRetry() {
                    if (MyAddressPresenter.this.isViewAttached()) {
                        MyAddressPresenter.this.loadAddresses(false);
                    }
                }
            });
        } catch (Exception e) {
            // An exception while starting the request closes loading and shows a
            // network-unavailable toast.
            e.printStackTrace();
            getActivity().dismissLoadingDialog();
            getActivity().showToast(getActivity().getString(R.string.xn_net_unavailable));
        }
    }

    /**
     * The loading dialog is shown before the network check; the offline branch below closes it.
     */
    public void deleteAddress(final String id) {
        getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));
        MyAddressActivity activity = getActivity();
        ApiCallback callback = new ApiCallback(getActivity(), BaseData.class) {
            @Override
            public void onResult(int i, Object r, String s) {
                if (MyAddressPresenter.this.isViewAttached()) {
                    MyAddressPresenter.this.getActivity().dismissLoadingDialog();

                    ArrayList<AddressesListRes.Address> addresses = MyAddressPresenter.this.addresses;
                    // Removes only the first entry whose id matches, then stops. Example: ids [a,
                    // b, c] with id b leave [a, c]. If nothing matches, the list is shown
                    // unchanged.
                    for (int index = 0; index < addresses.size(); ++index) {
                        AddressesListRes.Address address = addresses.get(index);
                        if (address.id.equals(id)) {
                            addresses.remove(index);
                            break;
                        }
                    }
                    MyAddressPresenter.this.view.showAddresses(addresses);
                }
            }

            @Override
            public void onRetry() {
                if (MyAddressPresenter.this.isViewAttached()) {
                    // A retry posts the same id again.
                    MyAddressPresenter.this.deleteAddress(id);
                }
            }
        };
        HashMap<String, String> params = new HashMap<>();
        // The removal endpoint takes the id as its only parameter.
        params.put("id", id);
        // Only send when an active network with a usable transport exists
        boolean connected = false;
        if (activity != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                try {
                    Network network = connectivityManager.getActiveNetwork();
                    if (network != null) {
                        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                        // Counts as connected if any of Wi-Fi, cellular, VPN or Ethernet is
                        // present. A missing network, null capabilities or an exception leaves
                        // connected false.
                        connected = capabilities != null
                                && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Offline, nothing is sent: the loading dialog shown above is closed and the network
        // dialog appears instead.
        if (connected) {
            new HttpProxy().postAsync(activity, AccountUtils.buildUrl("/app/address/remove"), params, callback);
        } else {
            if (activity instanceof BaseActivity) {
                activity.dismissLoadingDialog();
            }
            if (activity instanceof Activity) {
                NetworkDialog.SingletonHolder.instance.showNetworkDialog(activity);
            }
        }
    }
}
