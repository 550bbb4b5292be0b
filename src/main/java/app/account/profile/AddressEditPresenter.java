/*
 * Collects the address form from the view and builds a keyed request body with it. It posts the
 * body to the address-creation endpoint only after finding an active network; otherwise it closes
 * the loading dialog and shows a network dialog. The presenter holds the country fields and the
 * chosen label, and AddressCountryCallback fills countryData. The phone country code is derived
 * from countryData on first use and cached in phoneCode. AddressSubmitCallback reports the outcome
 * and calls submit again on retry.
 */
package app.account.profile;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.center.view.EditAddressActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BasePresenter;
import com.transsion.xuanniao.account.model.data.AddAddressReq;
import com.transsion.xuanniao.account.model.data.AddressesListRes;
import com.transsion.xuanniao.account.model.data.BaseEncryptRes;
import com.transsion.xuanniao.account.model.data.CommReq;
import com.transsion.xuanniao.account.model.data.CountryData;

import app.account.data.AddressRequester;
import account.sdk.lib.core.common.util.AccountUtils;
import account.sdk.lib.core.common.key.AccountManager;
import app.net.client.HttpProxy;
import app.ui.dialog.NetworkDialog;
import app.util.CommonUtils;

import java.util.ArrayList;

public class AddressEditPresenter extends BasePresenter<AddressEditView> {
    /**
     * Copied into each request by buildRequest, together with countryCode.
     */
    public String country;
    public String countryCode;
    /**
     * Cache for the phone country code; filled lazily by getCountryCode or getDialCode while it is
     * empty.
     */
    public String phoneCode;
    public AddressesListRes.Address address;
    /**
     * Null until AddressCountryCallback stores a response, so getCountries returns null before
     * then.
     */
    public CountryData countryData;
    /**
     * A null or empty label is sent as an empty string by way of getLabel.
     */
    public String label;
    public int labelIndex;

    public AddressRequester request = new AddressRequester();
    public String region;

    /**
     * Casts the view's context, so the view must be backed by EditAddressActivity or a
     * ClassCastException is thrown.
     */
    public final EditAddressActivity getActivity() {
        return (EditAddressActivity) view.getContext();
    }

    /**
     * Shows the loading dialog first; every path below that does not send the request closes it
     * again.
     */
    public void submit() {
        getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));
        // No id is passed because this path posts to the creation endpoint.
        AddAddressReq req = buildRequest(null);
        try {
            EditAddressActivity activity = getActivity();
            AddressSubmitCallback callback = new AddressSubmitCallback(this, getActivity(), BaseEncryptRes.class);
            // The key store is assigned to the callback inside the same expression that builds the
            // body, so the callback holds the key store the body was built with.
            Object body = CommReq.generateReq(activity, callback.keyStore = AccountManager.Holder.INSTANCE.getKeyStore(), req);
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
            if (connected) {
                new HttpProxy().postAsync(activity, AccountUtils.buildUrl("/app/address/new-crypt"), body, callback);
            } else {
                // Offline, nothing is sent; the user gets the network dialog in place of a
                // request.
                if (activity instanceof BaseActivity) {
                    activity.dismissLoadingDialog();
                }
                if (activity instanceof Activity) {
                    NetworkDialog.SingletonHolder.instance.showNetworkDialog(activity);
                }
            }
        } catch (Exception e) {
            // An exception from building or sending the request ends loading and shows a
            // network-unavailable toast.
            e.printStackTrace();
            getActivity().dismissLoadingDialog();
            getActivity().showToast(getActivity().getString(R.string.xn_net_unavailable));
        }
    }


    /**
     * Reads every form field from the view at call time, so the request reflects the form as it is
     * at that moment. The label goes through getLabel and is never null.
     */
    public final AddAddressReq buildRequest(String id) {
        AddAddressReq req = new AddAddressReq();
        req.id = id;
        req.userName = view.getUserName();
        req.label = getLabel();
        req.address = view.getAddress();
        req.phone = view.getPhone();
        req.country = country;
        req.countryCode = countryCode;
        req.province = view.getProvince();
        req.district = view.getDistrict();
        req.postalCode = view.getPostalCode();
        req.defaultFlag = view.isDefault();
        return req;
    }

    public ArrayList<CountryData.Country> getCountries() {
        if (countryData != null) {
            return countryData.countries;
        }
        return null;
    }

    /**
     * Runs the lookup only while phoneCode is empty and then caches the result. A lookup made
     * before countryData arrives passes null countries.
     */
    public String getCountryCode() {
        if (TextUtils.isEmpty(phoneCode)) {
            phoneCode = CountryData.getCountryCode(view.getContext(), getCountries());
        }
        return phoneCode;
    }


    /**
     * Example: a phoneCode of "91" returns "+91". An empty or null code is returned as is, with no
     * plus sign.
     */
    public String getDialCode() {
        if (TextUtils.isEmpty(phoneCode)) {
            phoneCode = CountryData.getCountryCode(view.getContext(), getCountries());
        }
        String phoneCode2 = phoneCode;
        if (TextUtils.isEmpty(phoneCode2)) {
            return phoneCode2;
        }
        return CommonUtils.newBuilderWithString("+").append(phoneCode2).toString();
    }

    public String getLabel() {
        if (TextUtils.isEmpty(label)) {
            return "";
        }
        return label;
    }
}
