/*
 * Drives the emergency-contact form. saveContact copies the view's fields into a request. With no
 * emergency id it posts an add to /app/contact/new; otherwise it posts an update carrying that id
 * to /app/contact/update. It posts only when an active network has Wi-Fi, cellular, VPN or
 * Ethernet transport; otherwise it hides the loading dialog and shows the network dialog.
 * countryCode is also set from a picked contact's number, and countryData comes from
 * CountryLoadCallback.
 */
package app.bind.contact.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.bind.contact.view.BindingEmergencyContactActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.comm.mvpbase.BasePresenter;
import com.transsion.xuanniao.account.model.data.AddContactReq;
import com.transsion.xuanniao.account.model.data.CountryData;
import com.transsion.xuanniao.account.model.data.EmergencyListRes;
import com.transsion.xuanniao.account.model.data.UpdateContactReq;

import app.account.data.ContactModel;
import account.sdk.lib.core.common.util.AccountUtils;
import app.net.client.HttpProxy;
import app.ui.dialog.NetworkDialog;
import app.util.CommonUtils;

public class EmergencyContactPresenter extends BasePresenter<EmergencyContactView> {

    /**
     * Digits only, with no leading "+"; getFormattedCountryCode adds it.
     */
    public String countryCode;
    public String countryName;
    /**
     * The contact being edited. When it is null or its id is empty, saveContact adds a new contact
     * instead of updating.
     */
    public EmergencyListRes.Emergency emergency;
    public CountryData countryData;

    public ContactModel networkChecker = new ContactModel();

    /**
     * Casts the view's context, so the view must live in BindingEmergencyContactActivity or a
     * ClassCastException is thrown.
     */
    public final BindingEmergencyContactActivity getActivity() {
        return (BindingEmergencyContactActivity) view.getContext();
    }

    /**
     * Called from the form, and again by both callbacks' onRetry. The loading dialog shown here is
     * dismissed on the no-network path, or by the callback's onResult on success.
     */
    public void saveContact() {
        NetworkDialog networkDialog = NetworkDialog.SingletonHolder.instance;
        boolean isNetAvailable = false;
        // An empty id, including no emergency at all, selects the add path.
        if (TextUtils.isEmpty(getEmergencyId())) {
            getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));
            AddContactReq request = new AddContactReq();
            request.userName = view.getUserName();
            request.email = view.getEmail();
            // The phone is sent only when the phone field has text; otherwise request.phone stays
            // unset.
            if (!TextUtils.isEmpty(view.getPhoneText())) {
                request.phone = view.getPhone();
            }
            BindingEmergencyContactActivity activity = getActivity();
            AddContactCallback callback = new AddContactCallback(this, getActivity(), BaseData.class);
            // A null activity leaves isNetAvailable false, so control falls to the no-network
            // branch.
            if (activity != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    try {
                        Network activeNetwork = connectivityManager.getActiveNetwork();
                        if (activeNetwork != null) {
                            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                            // Usable over Wi-Fi, cellular, VPN or Ethernet
                            if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                                isNetAvailable = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (isNetAvailable) {
                new HttpProxy().postAsync(activity, AccountUtils.buildUrl("/app/contact/new"), request, callback);
            } else {
                if (activity instanceof BaseActivity) {
                    activity.dismissLoadingDialog();
                }
                if (activity instanceof android.app.Activity){
                    networkDialog.showNetworkDialog(activity);
                }
            }
        } else {
            getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));
            // Same flow as the add path, except that the request also carries the existing
            // contact's id.
            UpdateContactReq request = new UpdateContactReq();
            request.userName = view.getUserName();
            request.email = view.getEmail();
            if (!TextUtils.isEmpty(view.getPhoneText())) {
                request.phone = view.getPhone();
            }
            request.id = getEmergencyId();
            BindingEmergencyContactActivity activity = getActivity();
            UpdateContactCallback callback = new UpdateContactCallback(this, getActivity(), BaseData.class);
            if (activity != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    try {
                        Network activeNetwork = connectivityManager.getActiveNetwork();
                        if (activeNetwork != null) {
                            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                            // Usable over Wi-Fi, cellular, VPN or Ethernet
                            if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                                isNetAvailable = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (isNetAvailable) {
                new HttpProxy().postAsync(activity, AccountUtils.buildUrl("/app/contact/update"), request, callback);
            } else {
                if (activity instanceof BaseActivity) {
                    activity.dismissLoadingDialog();
                }
                // 显示网络对话框
                if (activity instanceof android.app.Activity) {
                    networkDialog.showNetworkDialog(activity);
                }
            }
        }
    }

    /**
     * Returns the stored code. When that is empty, it derives a code from the loaded country list
     * and keeps it. With no list loaded it returns "" and stores nothing.
     */
    public String getCountryCode() {
        if (TextUtils.isEmpty(countryCode)) {
            if(countryData!=null && countryData.countries!=null){
                countryCode = CountryData.getCountryCode(view.getContext(), countryData.countries);
            }else{
                return "";
            }
        }
        return countryCode;
    }

    /**
     * A code of "234" yields "+234"; an empty code yields "" rather than a bare "+".
     */
    public String getFormattedCountryCode() {
        if (TextUtils.isEmpty(getCountryCode())) {
            return "";
        }
        return CommonUtils.newBuilderWithString("+").append(getCountryCode()).toString();
    }

    /**
     * An empty result makes saveContact add a new contact rather than update one.
     */
    public String getEmergencyId() {
        if (emergency != null) {
            return emergency.id;
        }
        return "";
    }

}
