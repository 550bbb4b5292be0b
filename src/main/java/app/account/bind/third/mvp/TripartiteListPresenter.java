/*
 * Drives the linked third-party account screen: it fetches the list of linked accounts into
 * thirdList, applies for a token for one type, and unbinds a type. Each of these goes through an
 * asynchronous request whose callback acts only while the view is still attached. The list is
 * shared state: loadThirdList replaces it, unbindThird removes entries from it, and the
 * hasThirdType checks read it. Each change ends with view.onListUpdated so the screen re-reads the
 * list. A retry calls the same method again from the top, so the loading dialog and the request
 * are rebuilt each time.
 */
package app.account.bind.third.mvp;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.bind.third.view.TripartiteListActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.comm.mvpbase.BasePresenter;
import com.transsion.xuanniao.account.model.data.ApplyTokenReq;
import com.transsion.xuanniao.account.model.data.ApplyTokenRes;
import com.transsion.xuanniao.account.model.data.TripartiteListRes;

import app.account.data.AccountRequester;
import app.account.data.ThirdAccessorRequester;
import account.sdk.lib.core.common.util.AccountUtils;
import app.net.client.ApiCallback;
import app.net.client.HttpProxy;
import app.net.client.RequestSender;
import app.ui.dialog.NetworkDialog;
import tech.belraria.lib.tracking.AccountTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TripartiteListPresenter extends BasePresenter<TripartiteListView> {

    public final AccountRequester requestGuard = new AccountRequester();

    public final ThirdAccessorRequester requestQueue = new ThirdAccessorRequester();

    public boolean isProcessing;
    public String accountId;
    /**
     * Set to true after each successful unbind, before the view is refreshed.
     */
    public boolean thirdListLoaded = false;
    /**
     * Null before the first load and after any load whose result is null; while it is null, the
     * hasThirdType checks report false for every type.
     */
    public ArrayList<TripartiteListRes.Tripartite> thirdList;

    /**
     * Shows a loading dialog, then requests the list. The callback closes the dialog, stores the
     * result's entries and asks the view to redraw. Unlike applyToken and unbindThird, this method
     * makes no network check first.
     */
    public void loadThirdList() {
        getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));
        TripartiteListActivity activity = getActivity();
        ApiCallback<TripartiteListRes> callback = new ApiCallback<TripartiteListRes>(this.getActivity(), TripartiteListRes.class) {
            @Override
            public void onResult(int code, TripartiteListRes result, String msg) {
                if (TripartiteListPresenter.this.isViewAttached()) {
                    TripartiteListPresenter.this.getActivity().dismissLoadingDialog();
                    // A null result replaces the old list with null rather than keeping it.
                    TripartiteListPresenter.this.thirdList = result != null ? result.tripartite : null;
                    TripartiteListPresenter.this.view.onListUpdated();
                }
            }

            @Override
            public void onRetry() {
                if (TripartiteListPresenter.this.isViewAttached()) {
                    // Retrying re-enters loadThirdList, which shows the loading dialog again
                    // before resending.
                    TripartiteListPresenter.this.loadThirdList();
                }
            }
        };
        new RequestSender(activity).sendRequest("/app/account/third-list", null, callback);
    }

    /**
     * Builds a token application from the package name, signature, device id and current time,
     * checks for a usable network, and posts it. The token reaches the view through
     * onTokenReceived together with the same thirdType. If the view is detached, the method
     * returns at once without showing a dialog.
     */
    public void applyToken(int thirdType) {
        if (!isViewAttached()) {
            return;
        }
        TripartiteListActivity activity = getActivity();
        Context context = activity;
        getActivity().showLoadingDialog(activity.getString(R.string.xn_loading_verify_account));
        ApplyTokenReq req = new ApplyTokenReq();
        req.setPkgName(activity.getPackageName());
        req.setSign(AccountUtils.getSignature(activity));
        req.setDeviceId(AccountUtils.getDeviceId(activity));
        // Wall-clock milliseconds taken when the request is built, so each retry carries a fresh
        // time.
        req.setApplyTime(System.currentTimeMillis());
        try {
            ApiCallback<ApplyTokenRes> callback = new ApiCallback<ApplyTokenRes>(activity, ApplyTokenRes.class) {
                @Override
                public void onResult(int code, ApplyTokenRes result, String msg) {
                    if (TripartiteListPresenter.this.isViewAttached()) {
                        TripartiteListPresenter.this.getActivity().dismissLoadingDialog();
                        if (result != null) {
                            TripartiteListPresenter.this.view.onTokenReceived(thirdType, result.getToken());
                        } else {
                            // A null result is shown only as a network-unavailable toast, and the
                            // view receives no token.
                            TripartiteListPresenter.this.getActivity().showToast(context.getString(R.string.xn_net_unavailable));
                        }
                    }
                }

                @Override
                public void handleFailure(BaseData baseData, String msg) {
                    if (!TripartiteListPresenter.this.isViewAttached()) {
                    } else {
                        // The base failure handling runs only while the view is still attached.
                        super.handleFailure(baseData, msg);
                    }
                }

                @Override
                public void onRetry() {
                    if (!TripartiteListPresenter.this.isViewAttached()) {
                        return;
                    }
                    // A retry repeats the whole application, including the timestamp and the
                    // network check.
                    TripartiteListPresenter.this.applyToken(thirdType);
                }
            };
            // Only send the request when a usable transport is available
            boolean connected = false;
            // connected becomes true only when the active network reports Wi-Fi, cellular, VPN or
            // Ethernet transport. A missing manager, no active network, null capabilities, or an
            // exception during the lookup all leave it false.
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                try {
                    Network activeNetwork = connectivityManager.getActiveNetwork();
                    if (activeNetwork != null) {
                        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                        // Example: an active network that offers only Bluetooth transport fails
                        // all four checks, so the request is skipped and the network dialog is
                        // shown.
                        if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                            connected = true;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (connected) {
                new HttpProxy().postAsync(activity, AccountUtils.buildUrl("/app/third-accessor/apply"), req, callback);
            } else {
                // With no usable network the request is never sent and the callback never runs, so
                // the loading dialog is closed here.
                activity.dismissLoadingDialog();
                NetworkDialog.SingletonHolder.instance.showNetworkDialog(activity);
            }
        } catch (Exception e) {
            Log.d("com.palm.id.log", Log.getStackTraceString(e));
            if (!isViewAttached()) {
                return;
            }
            getActivity().dismissLoadingDialog();
            getActivity().showToast(getActivity().getString(R.string.xn_net_unavailable));
        }
    }

    /**
     * The view's context must be a TripartiteListActivity, or this cast throws ClassCastException.
     * Every dialog and toast call in this class goes through this method.
     */
    public final TripartiteListActivity getActivity() {
        return (TripartiteListActivity) this.view.getContext();
    }

    /**
     * Scans thirdList in order for an entry of type 1 and stops at the first match; a null or
     * empty list gives false. The next three methods repeat this scan for types 2, 7 and 8.
     */
    public boolean hasThirdType1() {
        if (this.thirdList != null) {
            for (int i = 0; i < this.thirdList.size(); i++) {
                if (1 == this.thirdList.get(i).thirdType) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasThirdType2() {
        if (this.thirdList != null) {
            for (int i = 0; i < this.thirdList.size(); i++) {
                if (2 == this.thirdList.get(i).thirdType) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasThirdType7() {
        if (this.thirdList != null) {
            for (int i = 0; i < this.thirdList.size(); i++) {
                if (7 == this.thirdList.get(i).thirdType) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasThirdType8() {
        if (this.thirdList != null) {
            for (int i = 0; i < this.thirdList.size(); i++) {
                if (8 == this.thirdList.get(i).thirdType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows a loading dialog and posts the unbind request with thirdType as its only parameter. On
     * success it reports the result, drops that type from thirdList and refreshes the view. On
     * failure it reports the server code instead.
     */
    public void unbindThird(final int thirdType) {
        getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));
        TripartiteListActivity activity = getActivity();
        // The type's decimal string, for example "7" for type 7, is given to the callback.
        // onResult removes list entries whose type in that same string form equals msg.
        ApiCallback<BaseData> callback = new ApiCallback<BaseData>(this.getActivity(), String.valueOf(thirdType), BaseData.class) {
            @Override
            public void onResult(int code, BaseData result, String msg) {
                if (TripartiteListPresenter.this.isViewAttached()) {
                    // Reported with result flag 1 on success; the failure path below sends 0
                    // together with the response code.
                    AccountTracker.getInstance(TripartiteListPresenter.this.getActivity()).reportBindThirdPartyResult(0, AccountUtils.thirdTypeName(thirdType), 1, "");
                    TripartiteListPresenter.this.getActivity().dismissLoadingDialog();
                    TripartiteListPresenter.this.thirdListLoaded = true;
                    if (TripartiteListPresenter.this.thirdList != null) {
                        // An explicit iterator lets entries be removed during the walk without a
                        // ConcurrentModificationException. Every matching entry is removed, not
                        // only the first: with msg "2" and entries of types 1, 2, 2, only type 1
                        // remains.
                        Iterator<TripartiteListRes.Tripartite> it = TripartiteListPresenter.this.thirdList.iterator();
                        while (it.hasNext()) {
                            if (String.valueOf(it.next().thirdType).equals(msg)) {
                                it.remove();
                            }
                        }
                    }
                    // The view is refreshed even when thirdList is null or no entry matched.
                    TripartiteListPresenter.this.view.onListUpdated();
                }
            }

            @Override
            public void handleFailure(BaseData res, String msg) {
                if (!TripartiteListPresenter.this.isViewAttached()) {
                    return;
                }
                super.handleFailure(res, msg);
                // Tracked after the base failure handling has run, with 0 as the result flag and
                // the response code as text.
                AccountTracker.getInstance(TripartiteListPresenter.this.getActivity()).reportBindThirdPartyResult(0, AccountUtils.thirdTypeName(thirdType), 0, String.valueOf(res.code));
            }

            @Override
            public void onRetry() {
                if (TripartiteListPresenter.this.isViewAttached()) {
                    // A retry rebuilds the dialog, the parameters and the network check from
                    // scratch.
                    TripartiteListPresenter.this.unbindThird(thirdType);
                }
            }
        };
        HashMap<String, Object> params = new HashMap<>();
        params.put("thirdType", thirdType);
        // Only send the request when a usable transport is available
        boolean connected = true;
        // Here connected starts true and every failing branch clears it, which gives the same
        // outcome as in applyToken: true only for an active network with Wi-Fi, cellular, VPN or
        // Ethernet transport.
        if (activity != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                try {
                    Network activeNetwork = connectivityManager.getActiveNetwork();
                    if (activeNetwork != null) {
                        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                        if (capabilities != null) {
                            if (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                    && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                                connected = false;
                            }
                        } else {
                            connected = false;
                        }
                    } else {
                        connected = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    connected = false;
                }
            } else {
                connected = false;
            }
        } else {
            connected = false;
        }
        // Without a usable network nothing is posted, so the loading dialog is closed here and the
        // network dialog is shown.
        if (connected) {
            new HttpProxy().postAsync(activity, AccountUtils.buildUrl("/app/account/third-unbind"), params, callback);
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
