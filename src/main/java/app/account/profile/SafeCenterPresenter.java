/*
 * Backs the safety-center screen: it answers questions about the account it holds and loads the
 * emergency contact list. loadContacts returns silently when no usable network is found. Otherwise
 * it shows loading and sends the list request. On success the first contact becomes the shown
 * contact; on failure the previously held contact is shown again after the base failure handling.
 * The account must be set from outside; until then the username is empty and both account checks
 * return false.
 */
package app.account.profile;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.center.view.SafeCenterActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.comm.mvpbase.BasePresenter;
import com.transsion.xuanniao.account.model.data.AccountRes;
import com.transsion.xuanniao.account.model.data.EmergencyListRes;

import app.account.data.EmergencyRequester;
import app.net.client.ApiCallback;
import app.net.client.RequestSender;

import java.util.ArrayList;

public class SafeCenterPresenter extends BasePresenter<EmergencyView>{

    /**
     * Null until it is set from outside; every helper below treats null as having no account.
     */
    public AccountRes account;

    /**
     * Keeps the first contact from the last non-empty list; a later empty list does not clear it.
     */
    public EmergencyListRes.Emergency contact;
    public EmergencyRequester emergencyRequest = new EmergencyRequester();



    /**
     * Casts the view's context, so the view must be backed by SafeCenterActivity.
     */
    public final SafeCenterActivity getActivity(){
        return (SafeCenterActivity)view.getContext();
    }

    /**
     * Gives an empty string rather than null when no account is held.
     */
    public String getUsername() {
        return account != null ? account.username : "";
    }


    public void loadContacts() {
        ContextWrapper context = getActivity();
        // Only request when an active network with a usable transport exists
        boolean connected = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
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
        // Offline, this returns before any dialog is shown, so the user sees neither loading nor a
        // network dialog.
        if (!connected) {
            return;
        }
        getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));
        SafeCenterActivity activity = getActivity();
        ApiCallback callback = new ApiCallback(getActivity(), EmergencyListRes.class) {
            @Override
            public void onResult(int i, Object r, String s) {
                EmergencyListRes res = (EmergencyListRes) r;
                if (SafeCenterPresenter.this.isViewAttached()) {
                    SafeCenterPresenter.this.getActivity().dismissLoadingDialog();
                    // Only the first contact is kept. Example: with two contacts the first is
                    // shown. A null or empty list keeps whatever contact was already held, which
                    // may be null.
                    ArrayList<EmergencyListRes.Emergency> contacts = res.contacts;
                    if (contacts != null && contacts.size() > 0) {
                        SafeCenterPresenter.this.contact = res.contacts.get(0);
                    }
                    SafeCenterPresenter.this.view.showContact(SafeCenterPresenter.this.contact);
                }
            }

            @Override
            public void handleFailure(BaseData result, String msg) {
                if (SafeCenterPresenter.this.isViewAttached()) {
                    super.handleFailure(result, msg);
                    // The view still gets the held contact, so the screen renders even when the
                    // request fails.
                    SafeCenterPresenter.this.view.showContact(SafeCenterPresenter.this.contact);
                }
            }

            @Override
            public void onRetry() {
                if (SafeCenterPresenter.this.isViewAttached()) {
                    // A retry repeats the network check before sending again.
                    SafeCenterPresenter.this.loadContacts();
                }
            }
        };
        // Sent through RequestSender with no parameters.
        new RequestSender(activity).sendRequest("/app/contact/list", null, callback);
    }

    public boolean hasContactInfo(){
        // True only when an account exists and has an email or a phone. Example: an empty email
        // with phone "123" gives true, and both empty gives false.
        return account != null && !(TextUtils.isEmpty(account.email) && TextUtils.isEmpty(account.phone));
    }

    public boolean hasPassword(){
        // Returns false when no account is held.
        return account != null ? account.existPassword : false;
    }

}
