/*
 * Presenter for the country selection screen. It holds the last country list in countryData, which
 * the country list callback can also set. loadCountries fetches a fresh list from the country list
 * endpoint when a usable network exists. A response with at least one country replaces
 * countryData, is stamped with the current time, is saved on a background thread and is shown
 * through the view. Without a network, the loading dialog is dismissed and a network dialog is
 * shown instead.
 */
package account.country.presenter;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BasePresenter;
import com.transsion.xuanniao.account.login.view.CountrySelectActivity;
import com.transsion.xuanniao.account.model.data.CountryData;
import com.transsion.xuanniao.account.model.data.CountryListReq;

import account.auth.AuthConfig;
import app.account.data.CountryDataProvider;
import app.account.data.CountryDataLoader;
import app.account.data.SaveCountryDataTask;
import account.sdk.lib.core.common.util.AccountUtils;
import app.net.client.ApiCallback;
import app.net.client.HttpProxy;
import app.ui.dialog.NetworkDialog;

import java.util.ArrayList;

public class CountryPresenter extends BasePresenter<CountryView> {

    public CountryDataProvider countryRepo;
    public CountryData countryData;

    public CountryPresenter() {
        countryRepo = new CountryDataLoader();
    }

    /**
     * The view's context must be a CountrySelectActivity, otherwise the cast throws
     * ClassCastException.
     */
    public final CountrySelectActivity getActivity() {
        return (CountrySelectActivity) view.getContext();
    }

    /**
     * Returns null until some list has been stored in countryData.
     */
    public ArrayList<CountryData.Country> getCountries() {
        if(countryData == null)
            return null;

        return countryData.countries;
    }

    public void loadCountries() {
        CountrySelectActivity activity = getActivity();
        ApiCallback callback = new ApiCallback(getActivity(), CountryData.class) {

            @Override
            public void onRetry() {
            }

            @Override
            public void onResult(int code, Object data, String msg) {
                CountryData reponse = (CountryData) data;
                // Responses that arrive after the view detaches, null responses and empty lists
                // are dropped, so the previous countryData stays shown.
                if(CountryPresenter.this.isViewAttached() && reponse != null) {
                    if(reponse.countries != null && reponse.countries.size() > 0) {
                        CountryPresenter.this.countryData = reponse;
                        // baseTime is what the country list callback compares against validity to
                        // decide when this list is stale.
                        reponse.baseTime =  System.currentTimeMillis();
                        // Persist the fresh list off the main thread
                        new Thread(new SaveCountryDataTask(CountryPresenter.this.countryData,
                                CountryPresenter.this.getActivity())).start();
                        view.showCountries(CountryPresenter.this.countryData.countries);
                    }
                }
            }
        };
        CountryListReq req = new CountryListReq();
        // The request sends the SDK's configured sdkName as appId and the localized language
        // string resource as language.
        req.appId = AuthConfig.SingletonHolder.instance.sdkName;
        req.language = activity.getResources().getString(R.string.xn_language);
        // Request only when an active network with a usable transport exists
        boolean isConnected = true;
        // Counts as connected only when an active network exists and its capabilities include
        // Wi-Fi, cellular, VPN or Ethernet transport. A missing service, network or capabilities
        // object, or any exception while querying, counts as offline.
        if (activity != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                try {
                    Network network = connectivityManager.getActiveNetwork();
                    if (network != null) {
                        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                        if (capabilities != null) {
                            if (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                    && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                                isConnected = false;
                            }
                        } else {
                            isConnected = false;
                        }
                    } else {
                        isConnected = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isConnected = false;
                }
            } else {
                isConnected = false;
            }
        } else {
            isConnected = false;
        }
        // When offline, no request is made, so the callback never runs.
        if (isConnected) {
            new HttpProxy().postAsync(activity, AccountUtils.buildUrl("/app/country/list"), req, callback);
        } else {
            // The loading dialog is dismissed only for BaseActivity instances, before the network
            // dialog is shown.
            if (activity instanceof BaseActivity) {
                activity.dismissLoadingDialog();
            }
            if (activity instanceof Activity) {
                NetworkDialog.SingletonHolder.instance.showNetworkDialog(activity);
            }
        }
    }
}
