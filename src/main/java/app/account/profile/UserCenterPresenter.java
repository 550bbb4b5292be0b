/*
 * Drives the user centre's server calls and keeps what they return. account holds the last loaded
 * profile and is saved through AccountManager after each load or update. avatarUrl carries the new
 * avatar address from AvatarUploadCallback to PortraitUploadCallback. The avatar change runs as a
 * chain: address request, PUT upload, then updateProfile with that address, which copies it into
 * account, saves, broadcasts the change and redraws. Each result and retry callback first checks
 * that the view is still attached, since getActivity needs it.
 */
package app.account.profile;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import app.account.broadcast.PalmIdBroadcaster;
import app.account.data.AccountRequester;
import app.account.data.OptionModel;
import app.account.data.ProfileModel;
import app.account.data.UserModel;
import app.account.sdk.core.model.config.CloudConfigModel;
import palm.client.util.AccountCleaner;
import app.net.client.ApiCallback;
import app.net.client.RequestSender;
import account.sdk.lib.core.common.key.AccountManager;
import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.center.view.UserCenterActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.comm.mvpbase.BasePresenter;
import com.transsion.xuanniao.account.model.data.AccountRes;
import com.transsion.xuanniao.account.model.data.OptionItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Presenter for the user center screen: loads and updates the account profile, logs out, and
 * handles the avatar upload result. All views are reached through view.
 */
public class UserCenterPresenter extends BasePresenter<PrivacyView> {
    /**
     * Null until a profile load returns one; loadAccount uses that null to choose a visible first
     * load over a silent refresh.
     */
    public AccountRes account;
    /**
     * Set by AvatarUploadCallback from the upload address reply and read once the upload finishes.
     */
    public String avatarUrl = "";

    public UserModel userRepo;
    public AccountRequester accountRepo;
    public OptionModel optionRepo;
    public ProfileModel profileModel;
    /** Made by the user centre before its first cloud config fetch. */
    public CloudConfigModel configModel;

    public UserCenterPresenter() {
        userRepo = new UserModel();
        accountRepo = new AccountRequester();
        optionRepo = new OptionModel();
    }

    /**
     * The first load shows a loading dialog and always sends the request. Later calls are silent
     * refreshes that are skipped without a network. For example, with account loaded and only a
     * Bluetooth link active, no listed transport matches and the method returns without a request.
     */
    public void loadAccount(final String type) {
        if (account == null) {
            getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));
        } else {
            // a silent refresh needs an active wifi, cellular, vpn or ethernet network
            boolean connected = false;
            ContextWrapper context = getActivity();
            if (context != null) {
                ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    try {
                        Network network = manager.getActiveNetwork();
                        if (network != null) {
                            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
                            connected = capabilities != null
                                    && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                        }
                    } catch (Exception ex) {
                        // Any exception from the connectivity lookup leaves connected false, so
                        // the refresh is skipped.
                        ex.printStackTrace();
                    }
                }
            }
            if (!connected) {
                return;
            }
        }

        try {
            accountRepo.getProfile(getActivity(), new ApiCallback(getActivity(), type, AccountRes.class) {
                @Override
                public void onResult(int retCode, Object response, String msg) {
                    AccountRes res = (AccountRes) response;
                    // The reply can arrive after the screen is gone. getActivity casts
                    // view's context, so nothing may touch it unless the view is attached.
                    if (!isViewAttached()) {
                        return;
                    }
                    getActivity().dismissLoadingDialog();
                    // A null reply keeps the account already held, and that account is still saved
                    // and shown.
                    if (res != null) {
                        account = res;
                    }

                    AccountManager.Holder.INSTANCE.saveAccount(getActivity(), account);
                    view.showAccountInfo(account, msg);
                }


                @Override
                public void onRetry() {
                    if (!isViewAttached()) {
                        return;
                    }
                    // A retry reruns the whole method, so the dialog choice and the connectivity
                    // check happen again.
                    loadAccount(type);
                }
            });
        } catch (Exception ex) {
            // If getProfile throws, the dialog is closed and the network-unavailable toast is
            // shown.
            ex.printStackTrace();
            getActivity().dismissLoadingDialog();
            getActivity().showToast(getActivity().getString(R.string.xn_net_unavailable));
        }
    }

    /**
     * Does nothing when view is null. The avatar flow passes showDialog false because it
     * calls this from an OkHttp thread.
     */
    public void updateProfile(final HashMap<String, String> params, final String type, final boolean showDialog) {
        if (view == null) {
            return;
        }
        if (showDialog) {
            getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));
        }
        try {
            accountRepo.updateProfile(getActivity(), params, new ApiCallback(getActivity(), type, BaseData.class) {
                @Override
                public void onResult(int retCode, Object response, String msg) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getActivity().dismissLoadingDialog();
                    // A result copies the sent avatarUrl, when one was sent, into account.
                    // account must already be loaded.
                    if (params.containsKey("avatarUrl")) {
                        account.avatarUrl = params.get("avatarUrl");
                    }
                    // After the save, the order is: clear, broadcast the change with the activity
                    // as context, then redraw from account.
                    AccountManager.Holder.INSTANCE.saveAccount(getActivity(), account);
                    UserCenterActivity item = getActivity();
                    AccountCleaner.clear();
                    PalmIdBroadcaster.sendPalmIdChange(item, null);
                    view.showAccountInfo(account, msg);
                }

                @Override
                public void onRetry() {
                    if (!isViewAttached()) {
                        return;
                    }
                    // The retry keeps showDialog, so the avatar flow stays without a dialog on
                    // retries too.
                    updateProfile(params, type, showDialog);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            getActivity().dismissLoadingDialog();
            getActivity().showToast(getActivity().getString(R.string.xn_net_unavailable));
        }
    }

    /**
     * With keepLocalData the server is not contacted and the view goes straight to
     * onLoginRequired. Otherwise the logout request runs behind a dialog, and its result leads to
     * the same call.
     */
    public void logout(boolean keepLocalData) {
        if (keepLocalData) {
            view.onLoginRequired();
            return;
        }
        getActivity().showLoadingDialog(getActivity().getString(R.string.xn_logout_now));
        UserCenterActivity activity = getActivity();
        ApiCallback callback = new ApiCallback(getActivity(), BaseData.class) {
            @Override
            public void onResult(int retCode, Object response, String msg) {
                if (!isViewAttached()) {
                    return;
                }
                getActivity().dismissLoadingDialog();
                view.onLoginRequired();
            }

            @Override
            public void onRetry() {
                if (!isViewAttached()) {
                    return;
                }
                // A retry always passes false, since only the server path has a callback to retry.
                logout(false);
            }
        };
        // The request passes null for parameters; its reply goes to the callback built above.
        new RequestSender(activity).sendRequest("/sdk/login/logout", null, callback);
    }

    /**
     * Requires a non-null view whose context is a UserCenterActivity. Anything else
     * throws.
     */
    public final UserCenterActivity getActivity() {
        return (UserCenterActivity) view.getContext();
    }

    /**
     * Builds a one-entry list with option type 1 labelled with the logout string; it returns null
     * only when optionRepo has been set to null.
     */
    public List<OptionItem> getLogoutOptions() {
        if (optionRepo != null) {
            Context context = getActivity();
            ArrayList<OptionItem> options = new ArrayList<>();
            OptionItem item = new OptionItem();
            item.optionType = 1;
            item.optionName = context.getString(R.string.xn_logout);
            options.add(item);
            return options;
        }
        return null;
    }

    /**
     * Handles the OkHttp reply to the avatar PUT. OkHttp calls it on a background thread, so view
     * work is posted with runOnUiThread.
     */
    public class PortraitUploadCallback implements Callback {
        @Override
        public void onFailure(Call call, IOException e) {
            Log.e("UploadPortraitPresenter", String.valueOf(e));
            if (!isViewAttached()) {
                return;
            }
            // The attachment check is repeated inside the task because the view can detach before
            // the main thread runs it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isViewAttached()) {
                        return;
                    }
                    getActivity().showToast(getActivity().getString(R.string.xn_upload_img_failed));
                    getActivity().dismissLoadingDialog();
                    view.onLogout();
                }
            });
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            if (!isViewAttached()) {
                return;
            }
            // view.onLogout is posted for every HTTP reply, before the status is looked at.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isViewAttached()) {
                        return;
                    }
                    view.onLogout();
                }
            });
            // A 2xx status sends the stored avatarUrl as a profile update of type avatar without a
            // dialog; any other status only shows the upload-failed toast.
            if (response.isSuccessful()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("avatarUrl", avatarUrl);
                updateProfile(params, "avatar", false);
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().showToast(getActivity().getString(R.string.xn_upload_img_failed));
                    }
                });
            }
        }
    }
}
