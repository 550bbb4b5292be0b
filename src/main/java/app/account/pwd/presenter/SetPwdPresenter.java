/*
 * Submits the password from the set-password screen, either as a reset carrying verification
 * details or as a new password. The caller fills the reset fields and mode flags before calling
 * submit. Each branch shows a loading dialog, encrypts the entered password, creates the matching
 * callback and builds an encrypted envelope with CommReq.generateReq. It posts the envelope when a
 * usable network exists, and the callback then reports back to the view through this presenter.
 */
package app.account.pwd.presenter;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BasePresenter;
import com.transsion.xuanniao.account.model.data.BaseEncryptRes;
import com.transsion.xuanniao.account.model.data.CommReq;
import com.transsion.xuanniao.account.model.data.ResetPwdReq;
import com.transsion.xuanniao.account.pwd.view.SetPwdActivity;

import account.auth.AuthConfig;
import app.ui.dialog.NetworkDialog;
import account.sdk.lib.core.common.key.AccountManager;
import app.net.client.ApiCallback;
import app.net.client.HttpProxy;
import account.sdk.lib.core.common.util.AccountUtils;
import app.account.data.PwdVerifyRequest;

import java.util.HashMap;

public class SetPwdPresenter extends BasePresenter<SetPwdView> {

    /**
     * ticket, verificationCode, email and phone are read only by the reset branch of submit.
     */
    public String ticket;
    public String verificationCode;
    public String email;
    public String phone;
    /**
     * Selects the endpoint and callback in submit, and which reports the callbacks send.
     */
    public boolean resetMode;
    /**
     * Read only by NewPwdCallback, which then reports a change-password result.
     */
    public boolean notifyPalmId;

    public PwdVerifyRequest passwordRequest = new PwdVerifyRequest();

    /**
     * Requires an attached view whose context is a SetPwdActivity.
     */
    public final SetPwdActivity getActivity() {
        return (SetPwdActivity) view.getContext();
    }

    public void submit() {
        NetworkDialog networkDialog = NetworkDialog.SingletonHolder.instance;
        AccountManager accountManager = AccountManager.Holder.INSTANCE;
        // A single flag serves both branches, and each call runs only one branch.
        boolean networkAvailable = false;
        if (resetMode) {
            try {
                // The dialog is shown first so that the offline path, the catch block and the
                // callback all have one to close.
                getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));

                ResetPwdReq requestParams = new ResetPwdReq();
                requestParams.email = email;
                requestParams.phone = phone;
                requestParams.ticket = ticket;
                requestParams.verificationCode = verificationCode;

                // The entered password is encrypted with a fixed string argument also used by
                // VerifyPwdPresenter, and only the result goes into the request.
                String encryptPwd = AccountUtils.encrypt(view.getPassword(), "MIGfMA0GCScEYNd2CCQNRQFBI2RNAOXOkSFTjLV128EoD7sQ+AMKmEM7DVspMOgnv6ebHMxg+eFUVmXYrOvIS2zuFRnnVrHFjxXbjXedgwHtL3jQILVV6oRwkBeG9MpefPjKuw8OPFiNiX4souRVwbTuqTw9TYiBME7S4cd2xE9q9OG5NAzfLtz8jVSmi2pxmsgTHzCgtEPoFEY8GbXUKOOZ");
                requestParams.password = encryptPwd;

                SetPwdActivity activity = getActivity();
                // The callback is created before generateReq so that its keyStore can be
                // assigned the same params object used to build the request.
                ApiCallback callback = new ResetPwdCallback(this, getActivity(), BaseEncryptRes.class);
                // clientId must be set before generateReq, which builds the envelope from
                // requestParams.
                requestParams.clientId = AuthConfig.SingletonHolder.instance.sdkName;
                Object req = CommReq.generateReq(activity, callback.keyStore = accountManager.getKeyStore(), requestParams);

                // Online only over Wi-Fi, cellular, VPN or Ethernet
                if (activity != null) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext()
                            .getSystemService("connectivity");
                    if (connectivityManager != null) {
                        try {
                            Network activeNetwork = connectivityManager.getActiveNetwork();
                            if (activeNetwork != null) {
                                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                                // Same transport test as the request classes: other transports or
                                // null capabilities mean offline.
                                if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                                    networkAvailable = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (networkAvailable) {
                    // Reset requests go to the reset endpoint, and their response reaches
                    // ResetPwdCallback.
                    new HttpProxy().postAsync(activity, AccountUtils.buildUrl("/sdk/password/reset-crypt"), req, callback);
                } else {
                    if (activity instanceof BaseActivity) {
                        activity.dismissLoadingDialog();
                    }
                    if (activity instanceof Activity) {
                        networkDialog.showNetworkDialog(activity);
                    }
                }
            } catch (Exception e) {
                // Encryption or envelope failures close the loading dialog and show a
                // network-unavailable toast.
                e.printStackTrace();
                getActivity().dismissLoadingDialog();
                getActivity().showToast(getActivity().getString(R.string.xn_net_unavailable));
            }
        } else {
            try {
                getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));

                String encryptPwd = AccountUtils.encrypt(view.getPassword(), "MIGfMA0GCScEYNd2CCQNRQFBI2RNAOXOkSFTjLV128EoD7sQ+AMKmEM7DVspMOgnv6ebHMxg+eFUVmXYrOvIS2zuFRnnVrHFjxXbjXedgwHtL3jQILVV6oRwkBeG9MpefPjKuw8OPFiNiX4souRVwbTuqTw9TYiBME7S4cd2xE9q9OG5NAzfLtz8jVSmi2pxmsgTHzCgtEPoFEY8GbXUKOOZ");
                SetPwdActivity activity = getActivity();
                ApiCallback callback = new NewPwdCallback(this, getActivity(), BaseEncryptRes.class);
                // The new-password request carries only the encrypted password, with no clientId
                // or verification details.
                HashMap<String, Object> requestParams = new HashMap<>();
                requestParams.put("password", encryptPwd);
                Object req = CommReq.generateReq(activity, callback.keyStore = accountManager.getKeyStore(), requestParams);

                // Online only over Wi-Fi, cellular, VPN or Ethernet
                if (activity != null) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext()
                            .getSystemService("connectivity");
                    if (connectivityManager != null) {
                        try {
                            Network activeNetwork = connectivityManager.getActiveNetwork();
                            if (activeNetwork != null) {
                                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                                if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                                    networkAvailable = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (networkAvailable) {
                    // New passwords go to their own endpoint, and the response reaches
                    // NewPwdCallback.
                    new HttpProxy().postAsync(activity, AccountUtils.buildUrl("/sdk/password/new-crypt"), req, callback);
                } else {
                    if (activity instanceof BaseActivity) {
                        activity.dismissLoadingDialog();
                    }
                    if (activity instanceof Activity) {
                        networkDialog.showNetworkDialog(activity);
                    }
                }
            } catch (Exception e) {
                // Same fallback as the reset branch for failures before posting.
                e.printStackTrace();
                getActivity().dismissLoadingDialog();
                getActivity().showToast(getActivity().getString(R.string.xn_net_unavailable));
            }
        }
    }

}
