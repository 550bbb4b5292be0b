/*
 * Loads and edits the signed-in user's profile for PersonInfoActivity, keeping the last loaded
 * account and address list in public fields. The screen triggers loadAccount and loadAddresses to
 * fill these caches. Each edit method shows a loading dialog, checks connectivity, posts a request
 * and patches the cached account only in the success callback before redrawing the view. Avatar
 * changes take three steps: uploadAvatar asks for an upload slot, UploadCallback handles the PUT
 * of the photo, and saveProfileField then stores the resulting URL. Callbacks use the shared
 * fields avatarUrl, pendingUsername and nickname, so callers must set those before starting the
 * matching request.
 */
package app.account.profile;

import android.app.Activity;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.center.view.PersonInfoActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.comm.mvpbase.BasePresenter;
import com.transsion.xuanniao.account.model.data.AccountRes;
import com.transsion.xuanniao.account.model.data.AddressesListRes;
import com.transsion.xuanniao.account.model.data.AvatarRes;
import com.transsion.xuanniao.account.model.data.CommReq;
import com.transsion.xuanniao.account.model.data.CountryData;
import com.transsion.xuanniao.account.model.data.EncryptRes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import account.auth.AuthConfig;
import app.account.broadcast.PalmIdBroadcaster;
import app.account.data.AccountRequester;
import app.account.data.AddressRequester;
import app.net.client.ApiCallback;
import app.net.client.HttpProxy;
import account.sdk.lib.core.common.util.AccountUtils;
import account.sdk.lib.core.common.key.AccountManager;
import app.ui.dialog.NetworkDialog;
import palm.client.util.AccountCleaner;
import tech.belraria.lib.tracking.AccountTracker;

/**
 * Presenter for the profile screen hosted by PersonInfoActivity. It caches the loaded account and
 * addresses and applies each edit to the cache only after the server accepts it. Responses arrive
 * asynchronously, so every callback checks isViewAttached() before touching the activity or the view.
 */
public class ProfilePresenter extends BasePresenter<AccountView> {

    /**
     * Public URL of the newly uploaded avatar. uploadAvatar's success callback sets it, and
     * UploadCallback and the "avatar" branch of saveProfileField read it later. It stays empty
     * until an upload slot has been granted.
     */
    public String avatarUrl = "";

    public AccountRequester profileRepository = new AccountRequester();
    public AddressRequester addressRepository = new AddressRequester();


    /**
     * Precondition: the view must be attached and its context must be a PersonInfoActivity, or the
     * cast throws. Most callbacks check isViewAttached() before they reach this.
     */
    public final PersonInfoActivity getActivity() {
        return (PersonInfoActivity) view.getContext();
    }

    /**
     * Stays null until loadAccount receives a response. The edit callbacks change this object in
     * place, so the view always redraws from the same instance.
     */
    public AccountRes account;
    public ArrayList<AddressesListRes.Address> addresses;

    /**
     * Inputs that callers set before an edit: updateUsername sends pendingUsername, and the
     * "nickname" branch copies nickname into the cache. The "state" branch of saveProfileField
     * writes state and countryCode from the request map.
     */
    public String pendingUsername, state, countryCode, nickname;
    public CountryData country;


    public String getUsername() {
        // An empty string rather than null before the first load, so callers can show it directly.
        return account != null ? account.username : "";
    }


    public int getGender() {
        // Returns 0 before the account has loaded.
        return account != null ? account.getGender() : 0;
    }

    // Checks for an active Wi-Fi, cellular, VPN or Ethernet network.
    private static boolean isNetworkAvailable(ContextWrapper context) {
        // A null context is treated as offline, so the edit methods show the network dialog
        // instead of sending a request.
        if (context == null) {
            return false;
        }
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE. The application context is
        // used, so the lookup does not rely on the wrapper's lifetime.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService("connectivity");
        if (connectivityManager == null) {
            return false;
        }
        try {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return false;
            }
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            if (capabilities == null) {
                return false;
            }
            // A network that has none of these four transports counts as unavailable, even when it
            // is the active network. A Bluetooth-only link is one example.
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends the gender through the encrypted update-profile endpoint. On success it records the
     * new value in the cached account. The tracker receives 1 on success, or 0 with the error code
     * on failure.
     */
    public void updateGender(final int gender) {
        getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));


        HashMap<String, Object> params = new HashMap<>();
        params.put("gender", gender);

        try {
            ApiCallback<EncryptRes> apiCallback = new ApiCallback<EncryptRes>(getActivity(), EncryptRes.class) {
                @Override
                public void onRetry() {
                    // Retry runs the whole method again with the same value, which shows the
                    // loading dialog once more.
                    updateGender(gender);
                }

                @Override
                public void handleFailure(BaseData err, String m) {
                    if (!isViewAttached()) return;
                    // Failure is reported with result 0 and the server error code as a string. The
                    // base handler then deals with the dialog and the message.
                    AccountTracker.getInstance(getActivity()).reportModifySexualResult(0, String.valueOf(err.code));
                    super.handleFailure(err, m);
                }


                @Override
                public void onResult(int code, EncryptRes res, String m) {
                    if (!isViewAttached()) return;

                    AccountTracker.getInstance(getActivity()).reportModifySexualResult(1, null);
                    getActivity().dismissLoadingDialog();

                    // If the account has not loaded yet, the server change is still tracked as a
                    // success, but there is no cache to patch or redraw.
                    if (account != null) {
                        account.setGender(gender);
                        view.showAccount(account);
                    }

                }
            };

            // The same key store instance goes both to the callback's keyStore field and to
            // CommReq.generateReq, which builds the request body from params.
            Object req = CommReq.generateReq(getActivity(), apiCallback.keyStore = AccountManager.Holder.INSTANCE.getKeyStore(), params);

            // Connectivity is checked only after the request is built. When offline, no request is
            // sent and no callback fires, so the dialog is dismissed here and the network dialog
            // is shown.
            if (isNetworkAvailable(getActivity())) {
                HttpProxy httpProxy = new HttpProxy();
                String url = AccountUtils.buildUrl("/sdk/account/update-profile-crypt");
                httpProxy.postAsync(getActivity(), url, req, apiCallback);
            } else {
                if (getActivity() instanceof BaseActivity) {
                    getActivity().dismissLoadingDialog();
                }
                if (getActivity() instanceof Activity) {
                    NetworkDialog.SingletonHolder.instance.showNetworkDialog(getActivity());
                }
            }

        } catch (Exception e) {
            // Covers exceptions thrown while building or posting the request, not server errors.
            // Those arrive in handleFailure.
            e.printStackTrace();
            if (!isViewAttached()) return;
            getActivity().dismissLoadingDialog();
            getActivity().showToast(getActivity().getString(R.string.xn_net_unavailable));
        }
    }

    /**
     * Fetches the profile with the given token. The first load shows a loading dialog and is
     * attempted even when offline. A refresh, when an account is already cached, is skipped
     * silently if there is no network.
     */
    public void loadAccount(final String token) {
        if (account == null) {
            getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));
        } else if (!isNetworkAvailable(getActivity())) {
            return;
        }

        try {

            profileRepository.getProfile(getActivity(), new ApiCallback<AccountRes>(getActivity(), token, AccountRes.class) {
                @Override
                public void onRetry() {
                    if (!isViewAttached()) return;
                    loadAccount(token);
                }

                @Override
                public void onResult(int code, AccountRes res, String token) {
                    if (!isViewAttached()) return;

                    getActivity().dismissLoadingDialog();
                    // A null response keeps the previous cache. Whatever the cache holds is then
                    // persisted through AccountManager and shown.
                    if (res != null) {
                        account = res;
                    }
                    AccountManager.Holder.INSTANCE.saveAccount(getActivity(), account);
                    view.showAccount(account);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            getActivity().dismissLoadingDialog();
            getActivity().showToast(getActivity().getString(R.string.xn_net_unavailable));
        }
    }

    /**
     * OkHttp invokes these methods on a background thread, so UI work is posted with
     * runOnUiThread. isViewAttached() is checked again inside the Runnable because the presenter can
     * detach before it runs.
     */
    public class UploadCallback implements Callback {

        @Override
        public void onFailure(Call call, IOException e) {
            // The failure is logged first, so it is recorded even if the screen has already gone.
            Log.e("UploadPortraitPresenter", String.valueOf(e));
            // onFailure runs on an OkHttp background thread. The first check avoids posting to a
            // detached activity, and the Runnable checks again because detaching can happen before
            // it runs.
            if (!isViewAttached()) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isViewAttached()) return;
                    getActivity().showToast(getActivity().getString(R.string.xn_upload_img_failed));
                    getActivity().dismissLoadingDialog();
                    // Lets the view undo its pending avatar preview after a transport error.
                    view.onAvatarUploadFailed();
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (!isViewAttached()) return;

            // isSuccessful() means an HTTP 2xx status. Only then is the public avatarUrl
            // registered with the profile, through saveProfileField's "avatar" action.
            if (response.isSuccessful()) {


                HashMap<String, String> param = new HashMap<>();
                param.put("avatarUrl", avatarUrl);

                // showLoading is false because the dialog opened by uploadAvatar is still visible.
                // saveProfileField's onResult dismisses it once the URL is saved.
                saveProfileField(param, "avatar", false);


            } else {
                // A non-2xx upload shows the failure toast and closes the dialog on the UI thread.
                // The profile is left unchanged.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) return;
                        getActivity().showToast(getActivity().getString(R.string.xn_upload_img_failed));
                        getActivity().dismissLoadingDialog();
                    }
                });
            }
        }
    }

    /**
     * Asks the server for an upload slot for a file with this name and size. The reply holds a
     * public avatarUrl and an uploadUrl. The photo is then PUT to uploadUrl, and UploadCallback
     * carries the flow on to saveProfileField.
     */
    public void uploadAvatar(final String name, final Long size) {

        getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));

        profileRepository.generateAvatarUrl(
                getActivity(),
                name,
                size,
                new ApiCallback<AvatarRes>(getActivity(), AvatarRes.class) {
                    @Override
                    public void onRetry() {
                        if (!isViewAttached()) return;
                        uploadAvatar(name, size);
                    }

                    @Override
                    public void handleFailure(BaseData err, String m) {
                        if (!isViewAttached()) return;
                        view.onAvatarUploadFailed();
                        super.handleFailure(err, m);
                    }


                    @Override
                    public void onResult(int code, AvatarRes res, String m) {
                        if (!isViewAttached()) return;
                        // Stored in the field before the upload starts, because UploadCallback and
                        // the later "avatar" success branch read it from there.
                        avatarUrl = res.avatarUrl;

                        String upload = res.uploadUrl;

                        // The photo comes from the view, not from the name and size parameters,
                        // which only describe it to the server.
                        File photo = view.getPhotoFile();

                        // A separate client with 60-second connect, write and read timeouts is
                        // built for each upload. The PUT goes straight to uploadUrl and does not
                        // pass through HttpProxy.
                        OkHttpClient client = new OkHttpClient().newBuilder()
                                .connectTimeout(60, TimeUnit.SECONDS)
                                .writeTimeout(60, TimeUnit.SECONDS)
                                .readTimeout(60, TimeUnit.SECONDS)
                                .build();

                        // The file is sent as raw bytes with an octet-stream type in a PUT
                        // request.
                        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), photo);
                        client.newCall(new Request.Builder().url(upload).put(body).build())
                                .enqueue(new UploadCallback());


                    }

                }
        );

    }


    /**
     * Sends the given field map through profileRepository.updateProfile. The action string is
     * passed to the ApiCallback constructor and comes back as m in handleFailure and onResult,
     * where it picks which tracker and which cache fields to update. For example, action "state"
     * with a map holding state, countryCode and countryName copies those three values into the
     * cache on success.
     */
    public void saveProfileField(final HashMap<String, String> newAccount, final String action, final boolean showLoading) {

        // Returns before touching the activity, because getActivity() needs a view.
        if (view == null){
            return;
        }

        // Callers that already show a dialog pass false, as UploadCallback does.
        if (showLoading) {
            getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));
        }


        try {


            profileRepository.updateProfile(
                    getActivity(),
                    newAccount,
                    new ApiCallback<EncryptRes>(getActivity(), action, EncryptRes.class) {
                        @Override
                        public void onRetry() {
                            if (!isViewAttached()) return;
                            saveProfileField(newAccount, action, showLoading);
                        }

                        @Override
                        public void handleFailure(BaseData err, String m) {
                            if (!isViewAttached()) return;

                            // Only "avatar", "state" and "nickname" are tracked. Any other action
                            // goes straight to the base failure handling.
                            if ("avatar".equals(m)) {
                                AccountTracker.getInstance(getActivity()).reportModifyPhotoResult(0, String.valueOf(err.code));
                            } else if ("state".equals(m)) {
                                AccountTracker.getInstance(getActivity()).reportModifyRegionResult(0, String.valueOf(err.code));
                            } else if ("nickname".equals(m)) {
                                AccountTracker.getInstance(getActivity()).reportModifyNicknameResult(0, String.valueOf(err.code));
                            }
                            super.handleFailure(err, m);
                        }


                        @Override
                        public void onResult(int code, EncryptRes res, String m) {
                            if (!isViewAttached()) return;
                            // The dialog is dismissed whether or not the action matches a branch
                            // below.
                            getActivity().dismissLoadingDialog();


                            if ("avatar".equals(m)) {

                                AccountTracker.getInstance(getActivity()).reportModifyPhotoResult(1, null);

                                // The avatar URL comes from the avatarUrl field set in
                                // uploadAvatar, not from the request map.
                                account.avatarUrl = avatarUrl;
                                view.showAvatar(account.avatarUrl);
                            } else if ("state".equals(m)) {

                                AccountTracker.getInstance(getActivity()).reportModifyRegionResult(1, null);

                                // The map values are copied into the presenter fields and the
                                // cached account, so later reads of state and countryCode match
                                // the server.
                                state = newAccount.get("state");
                                countryCode = newAccount.get("countryCode");
                                account.countryName = newAccount.get("countryName");

                                account.state = state;
                                account.countryCode = countryCode;
                                view.showAccount(account);
                            } else if ("nickname".equals(m)) {

                                AccountTracker.getInstance(getActivity()).reportModifyNicknameResult(1, null);


                                // The nickname field is copied here, not the map value, so callers
                                // must set nickname before calling with action "nickname".
                                account.nickname = nickname;
                                getActivity();
                                // forces PalmIdBroadcaster to initialize
                                int flags = PalmIdBroadcaster.defaultFlag;
                                // Reading the holder's instance field initializes the holder class
                                // and its singleton if that has not happened yet. The getClass()
                                // result is discarded.
                                AuthConfig.SingletonHolder.instance.getClass();
                                PersonInfoActivity activity = getActivity();
                                // The clear runs before the change broadcast, and the broadcast is
                                // sent with the activity as context and null as its second
                                // argument.
                                AccountCleaner.clear();
                                PalmIdBroadcaster.sendPalmIdChange(activity, null);

                                view.showAccount(account);
                            }

                        }

                    }
            );

        } catch (Exception e) {
            // Covers exceptions thrown while starting the request. Server errors arrive in
            // handleFailure.
            e.printStackTrace();
            getActivity().dismissLoadingDialog();
            getActivity().showToast(getActivity().getString(R.string.xn_net_unavailable));
        }

    }


    /**
     * Sends pendingUsername to the username-change endpoint. Callers must set that field before
     * calling, since the method takes no argument.
     */
    public void updateUsername() {
        getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));

        PersonInfoActivity activity = getActivity();
        // The activity and the username are read once, at call time, for the request and the
        // connectivity check below.
        String username = pendingUsername;

        ApiCallback<BaseData> apiCallback = new ApiCallback<BaseData>(getActivity(), BaseData.class) {

                    public void onRetry() {
                        if (!isViewAttached()) return;
                        updateUsername();
                    }

                    public void handleFailure(BaseData err, String m) {
                        if (!isViewAttached()) return;
                        AccountTracker.getInstance(getActivity()).reportModifyIdResult(0, String.valueOf(err.code));

                        int code = err.code;
                        // Code 400001 closes the dialog and backs out of the view. Code 400202
                        // shows the cannot-modify toast. Every other code falls through to the
                        // base handler.
                        if (code == 400001) {
                            getActivity().dismissLoadingDialog();
                            view.onBackPressed();

                        } else if (code == 400202){
                            getActivity().dismissLoadingDialog();
                            getActivity().showToast(getActivity().getString(R.string.xn_cannot_modify));
                        } else {
                            super.handleFailure(err, m);
                        }
                    }

                    public void onResult(int code, BaseData res, String token) {
                        if (!isViewAttached()) return;

                        AccountTracker.getInstance(getActivity()).reportModifyIdResult(1, "");
                        getActivity().dismissLoadingDialog();

                        // On success the cache takes the new username and its
                        // remaining-modification count is set to 0. The view is then redrawn and
                        // its loading state shown.
                        account.username = pendingUsername;
                        account.usernameModifyRemainTimes = 0;
                        view.showAccount(account);
                        view.showLoading();

                    }
                };

        HashMap<String, Object> params = new HashMap<>();
        // Unlike the other edits, the plain params map is posted as is, without
        // CommReq.generateReq or a key store.
        params.put("username", username);

        if (isNetworkAvailable(activity)) {
            HttpProxy httpProxy = new HttpProxy();
            String url = AccountUtils.buildUrl("/sdk/account/username-change");
            httpProxy.postAsync(activity, url, params, apiCallback);
        } else {
            if (activity instanceof BaseActivity) {
                activity.dismissLoadingDialog();
            }
            if (activity instanceof Activity) {
                NetworkDialog.SingletonHolder.instance.showNetworkDialog(activity);
            }
        }
    }

    /**
     * Sends the birthday through the encrypted update-profile endpoint, following the same pattern
     * as updateGender.
     */
    public void updateBirthday(final String birthday) {
        getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));


        HashMap<String, Object> params = new HashMap<>();
        params.put("birthday", birthday);

        try {
            ApiCallback<EncryptRes> apiCallback = new ApiCallback<EncryptRes>(getActivity(), EncryptRes.class) {
                @Override
                public void onRetry() {
                    updateBirthday(birthday);
                }

                @Override
                public void handleFailure(BaseData err, String m) {
                    if (!isViewAttached()) return;
                    AccountTracker.getInstance(getActivity()).reportModifyBirthdayResult(0, String.valueOf(err.code));
                    // The dialog is closed before branching. Error code 400012 shows the
                    // birthday-error toast, and any other code goes to the base handler.
                    getActivity().dismissLoadingDialog();
                    if (err.code == 400012){
                        getActivity().showToast(getActivity().getString(R.string.xn_birthday_error));
                    } else {
                        super.handleFailure(err, m);
                    }
                }


                @Override
                public void onResult(int code, EncryptRes res, String m) {
                    if (!isViewAttached()) return;

                    AccountTracker.getInstance(getActivity()).reportModifyBirthdayResult(1, null);
                    getActivity().dismissLoadingDialog();

                    // The birthday string is stored in the cache as sent. No parsing or
                    // reformatting is done here.
                    if (account != null) {
                        account.birthday = birthday;
                        view.showAccount(account);
                    }
                }
            };

            Object req = CommReq.generateReq(getActivity(), apiCallback.keyStore = AccountManager.Holder.INSTANCE.getKeyStore(), params);

            if (isNetworkAvailable(getActivity())) {
                HttpProxy httpProxy = new HttpProxy();
                String url = AccountUtils.buildUrl("/sdk/account/update-profile-crypt");
                httpProxy.postAsync(getActivity(), url, req, apiCallback);
            } else {
                if (getActivity() instanceof BaseActivity) {
                    getActivity().dismissLoadingDialog();
                }
                if (getActivity() instanceof Activity) {
                    NetworkDialog.SingletonHolder.instance.showNetworkDialog(getActivity());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (!isViewAttached()) return;
            getActivity().dismissLoadingDialog();
            getActivity().showToast(getActivity().getString(R.string.xn_net_unavailable));
        }
    }


    /**
     * Sends the full name through the encrypted update-profile endpoint. On success, when an
     * account is cached, it is copied into the cached account.
     */
    public void updateFullName(final String fullName) {
        getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));


        HashMap<String, Object> params = new HashMap<>();
        params.put("fullName", fullName);

        try {
            ApiCallback<EncryptRes> apiCallback = new ApiCallback<EncryptRes>(getActivity(), EncryptRes.class) {
                @Override
                public void onRetry() {
                    updateFullName(fullName);
                }

                @Override
                public void handleFailure(BaseData err, String m) {
                    if (!isViewAttached()) return;
                    // Tracks the result as a name change, with 0 and the error code on failure.
                    AccountTracker.getInstance(getActivity()).reportModifyNameResult(0, String.valueOf(err.code));
                    super.handleFailure(err, m);
                }


                @Override
                public void onResult(int code, EncryptRes res, String m) {
                    if (!isViewAttached()) return;

                    AccountTracker.getInstance(getActivity()).reportModifyNameResult(1, null);
                    getActivity().dismissLoadingDialog();


                    if (account != null) {
                        account.fullName = fullName;
                        view.showAccount(account);
                    }

                }
            };

            Object req = CommReq.generateReq(getActivity(), apiCallback.keyStore = AccountManager.Holder.INSTANCE.getKeyStore(), params);

            if (isNetworkAvailable(getActivity())) {
                HttpProxy httpProxy = new HttpProxy();
                String url = AccountUtils.buildUrl("/sdk/account/update-profile-crypt");
                httpProxy.postAsync(getActivity(), url, req, apiCallback);
            } else {
                if (getActivity() instanceof BaseActivity) {
                    getActivity().dismissLoadingDialog();
                }
                if (getActivity() instanceof Activity) {
                    NetworkDialog.SingletonHolder.instance.showNetworkDialog(getActivity());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (!isViewAttached()) return;
            getActivity().dismissLoadingDialog();
            getActivity().showToast(getActivity().getString(R.string.xn_net_unavailable));
        }
    }


    /**
     * Sends the signature through the encrypted update-profile endpoint. The tracker reports it as
     * an autograph change.
     */
    public void updateSignature(final String signature) {
        getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));


        HashMap<String, Object> params = new HashMap<>();
        params.put("signature", signature);

        try {
            ApiCallback<EncryptRes> apiCallback = new ApiCallback<EncryptRes>(getActivity(), EncryptRes.class) {
                @Override
                public void onRetry() {
                    updateSignature(signature);
                }

                @Override
                public void handleFailure(BaseData err, String m) {
                    if (!isViewAttached()) return;
                    AccountTracker.getInstance(getActivity()).reportModifyAutographResult(0, String.valueOf(err.code));
                    super.handleFailure(err, m);
                }


                @Override
                public void onResult(int code, EncryptRes res, String m) {
                    if (!isViewAttached()) return;

                    AccountTracker.getInstance(getActivity()).reportModifyAutographResult(1, null);
                    getActivity().dismissLoadingDialog();


                    // Without a cached account, the success is tracked but nothing is redrawn.
                    if (account != null) {
                        account.signature = signature;
                        view.showAccount(account);
                    }

                }
            };

            Object req = CommReq.generateReq(getActivity(), apiCallback.keyStore = AccountManager.Holder.INSTANCE.getKeyStore(), params);

            if (isNetworkAvailable(getActivity())) {
                HttpProxy httpProxy = new HttpProxy();
                String url = AccountUtils.buildUrl("/sdk/account/update-profile-crypt");
                httpProxy.postAsync(getActivity(), url, req, apiCallback);
            } else {
                if (getActivity() instanceof BaseActivity) {
                    getActivity().dismissLoadingDialog();
                }
                if (getActivity() instanceof Activity) {
                    NetworkDialog.SingletonHolder.instance.showNetworkDialog(getActivity());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (!isViewAttached()) return;
            getActivity().dismissLoadingDialog();
            getActivity().showToast(getActivity().getString(R.string.xn_net_unavailable));
        }
    }


    /**
     * Fetches the address list. When offline it returns without a request, a message or a retry,
     * which leaves any earlier list in place.
     */
    public void loadAddresses() {

        if (!isNetworkAvailable(getActivity())) {
            return;
        }

        try {
            addressRepository.getAddressList(getActivity(), new ApiCallback<AddressesListRes>(getActivity(), AddressesListRes.class) {
                @Override
                public void onResult(int code, AddressesListRes res, String token) {

                    if (!isViewAttached()) return;
                    // This method opens no dialog, but it still dismisses any dialog that another
                    // request left open.
                    getActivity().dismissLoadingDialog();

                    // A null response keeps the previous list, and the view is not redrawn.
                    if (res != null) {
                        addresses = res.addresses;
                        view.showAddressList(addresses);
                    }
                }

                @Override
                public void onRetry() {
                    if (!isViewAttached()) return;
                    loadAddresses();
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while starting the request, and shows the
            // network-unavailable toast.
            e.printStackTrace();
            getActivity().dismissLoadingDialog();
            getActivity().showToast(getActivity().getString(R.string.xn_net_unavailable));
        }
    }

}
