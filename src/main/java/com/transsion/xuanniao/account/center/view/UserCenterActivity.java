/*
 * Shows the signed-in user's profile screen with the avatar, nickname, account ID and hints for
 * missing profile or security data, plus entry points to the personal info, security and privacy
 * screens. onCreate reads the is_logged_in flag from AccountPrefs. If the user is logged in, it
 * builds the views at once through initView; otherwise it starts the login screen for a result.
 * initView creates the presenter and the portrait helper that most other methods read. Child
 * screens report back through onActivityResult, which reloads the stored account from
 * AccountManager and repaints it through showAccountInfo. onResume may fetch the cloud config and
 * show a privacy-update dialog, and showUpgradeDialog builds an agreement notice whose decline
 * button logs the user out.
 */
package com.transsion.xuanniao.account.center.view;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.widget.RoundImageView;
import com.transsion.xuanniao.account.help.view.PrivacyCenterActivity;
import com.transsion.xuanniao.account.login.view.LoginActivity;
import com.transsion.xuanniao.account.model.data.AccountRes;
import com.transsion.xuanniao.account.model.data.CloudConfigRes;
import com.transsion.xuanniao.account.model.data.ConfigReq;

import app.account.profile.CloudConfigCallback;
import app.account.profile.PrivacyView;
import app.account.profile.UserCenterPresenter;
import app.account.callback.AvatarPickListener;
import app.account.callback.PortraitHelper;
import app.account.sdk.core.model.config.CloudConfigModel;
import app.account.broadcast.PalmIdBroadcaster;
import app.net.client.HttpProxy;
import app.ui.dialog.BitmapSaveCallback;
import app.ui.dialog.BitmapSaver;
import app.ui.dialog.NetworkDialog;
import account.verify.state.ClickableLinkMovement;
import account.verify.state.DebouncedClickListener;
import account.verify.state.DebouncedClickableSpan;
import account.policy.dialog.AgreeCheckListener;
import account.policy.dialog.AgreementClickListener;
import account.policy.dialog.AgreementDialog;
import account.policy.dialog.DismissKeyListener;
import account.policy.dialog.PolicyClickListener;
import privacy.PrivacyDialogHelper;
import com.transsion.theme.common.dialog.PromptAlertDialog;
import com.transsion.theme.common.dialog.DialogParams;
import palm.client.util.AccountCleaner;
import tech.belraria.lib.tracking.AccountTracker;
import account.sdk.lib.core.common.util.AccountUtils;
import account.sdk.lib.core.common.prefs.PrefsFactory;
import account.sdk.lib.core.common.key.AccountManager;

import java.io.File;

/**
 * Acts as the PrivacyView for UserCenterPresenter. The presenter and photoHelper fields stay null
 * until initView runs, which happens only when the login flag is already set or the login screen
 * returns RESULT_OK.
 */
public class UserCenterActivity extends BaseActivity implements PrivacyView {
    public static final int DEFAULT_STATE = 0;
    public UserCenterPresenter presenter;
    public PortraitHelper photoHelper;
    /**
     * Request codes passed to startActivityForResult; onActivityResult matches on them to tell
     * which child screen returned, so each must stay distinct from the others and from the literal
     * 9001 checked there.
     */
    public int requestLogin = 1001;
    public int requestSafeLogin = 1002;
    public int requestReload = 1003;
    public int requestLogout = 1004;
    public int requestSafeCenter = 1005;
    public int requestPersonInfo = 1007;
    public PopupWindow popup;
    /**
     * Created lazily by showPrivacyDialog and reused on later resumes.
     */
    public PrivacyDialogHelper privacyHelper;
    /**
     * Set by initView and by a successful safe-login result, and cleared by onLoginRequired;
     * onResume does its navigation-bar, cloud-config and tracking work only while it is true.
     */
    public boolean needRefresh;
    /**
     * True while the login screen launched from onCreate is pending; it is saved in the instance
     * state so that a recreated activity does not launch a second login screen.
     */
    public boolean isReqLogin;
    /**
     * Built once by showUpgradeDialog and kept, so later calls reshow its existing Dialog instead
     * of building a new one.
     */
    public AgreementDialog upgradeDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Check login state
        SharedPreferences prefs = getApplicationContext().
                getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
        // Defaults to false, so a missing flag counts as logged out.
        boolean result = prefs.getBoolean("is_logged_in", false);
        if (!result) {
            // After recreation, the saved isReqLogin tells whether a login screen is already
            // waiting for its result; launching another one would stack two login screens.
            boolean isLogin = savedInstanceState != null &&
                    savedInstanceState.getBoolean("isReqLogin");
            if (!isLogin) {
                Intent intent = new Intent(UserCenterActivity.this, LoginActivity.class);
                // Forwards the caller's source extra unchanged, which may be null.
                intent.putExtra("source", this.getIntent().getStringExtra("source"));
                // isFinish is passed as true for the login screen to read.
                intent.putExtra("isFinish", true);
                startActivityForResult(intent, requestLogin);
            }
            // Set even when no new login screen is started, so the flag survives repeated
            // recreation until onActivityResult clears it.
            isReqLogin = true;
        } else {
            // Already logged in, load profile
            initView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Clears the presenter's reference to this activity so the presenter no longer holds a
            // destroyed view.
            presenter.view = null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the photo path, URI and output file of photoHelper so an avatar pick in progress
        // can continue after the activity is recreated; nothing is saved when initView never ran.
        if (photoHelper != null && getFilesDir() != null) {
            outState.putString("currentPhotoPath", photoHelper.photoPath);
            // String.valueOf stores a null URI as the text "null", which is not empty.
            outState.putString("imageUri", String.valueOf(photoHelper.photoUri));
            File outFile = photoHelper.photoFile;
            if (outFile != null) {
                outState.putString("outFile", outFile.getAbsolutePath());
            }
        }
        // Stored every time so that onCreate of the recreated activity can read it.
        outState.putBoolean("isReqLogin", isReqLogin);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // photoHelper exists here only if the recreated activity ran initView in onCreate, which
        // means the user was already logged in.
        if (photoHelper != null && getFilesDir() != null) {
            if (savedInstanceState.containsKey("currentPhotoPath")) {
                String path = savedInstanceState.getString("currentPhotoPath");
                photoHelper.photoPath = path;
            }
            if (savedInstanceState.containsKey("imageUri")) {
                String uri = savedInstanceState.getString("imageUri");
                // An empty string is skipped, so the helper keeps whatever URI it already had.
                if (!TextUtils.isEmpty(uri)) {
                    Uri photoUri = Uri.parse(uri);
                    photoHelper.photoUri = photoUri;
                }
            }
            if (savedInstanceState.containsKey("outFile")) {
                String outFile = savedInstanceState.getString("outFile");
                photoHelper.photoFile = new File(outFile);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Fetched before the dispatch below because several branches reload the account from it.
        AccountManager accountStore = AccountManager.Holder.INSTANCE;
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("com.palm.id.log", "onActivityResult " + requestCode + "," + resultCode);
        if (requestCode == requestLogin) {
            // The pending login has returned, so a later recreation should no longer hold back a
            // new login launch.
            isReqLogin = false;
            if (resultCode == RESULT_OK) {
                initView();
            } else {
                // Cancelling login closes this screen, since it has no account to show.
                this.finish();
            }
        } else if (requestCode == requestSafeLogin) {
            if (resultCode == RESULT_OK) {
                // Makes the next onResume run its refresh work again.
                needRefresh = true;
            } else {
                this.finish();
            }
        } else if (requestCode == 9001) {
            // For request code 9001 with RESULT_OK, this branch marks the in-memory account as
            // having a password, persists it and repaints it. It then calls openPersonInfo, which
            // now opens the screen because existPassword is true.
            if (resultCode == RESULT_OK && presenter != null) {
                AccountRes account = presenter.account;
                if (account != null) {
                    account.existPassword = true;
                }
                // When the presenter holds no account, saveAccount receives null.
                accountStore.saveAccount(this, account);
                showAccountInfo(presenter.account, null);
                openPersonInfo();
            }
        } else if (requestCode == requestReload) {
            // Every result rebuilds the whole layout and creates a new presenter.
            initView();
        } else if (requestCode == requestLogout) {
            if (resultCode == RESULT_OK) {
                // RESULT_OK from the logout flow clears local account data and closes this screen.
                this.onLoginRequired();
            } else {
                if (presenter != null) {
                    // Any other result re-reads the account from storage but does not repaint it.
                    presenter.account = accountStore.getAccount(this);
                }
            }
        } else if (requestCode == requestSafeCenter) {
            if (presenter != null) {
                // Re-reads and repaints the account so the security hints in showAccountInfo
                // reflect changes made in the security screen.
                presenter.account = accountStore.getAccount(this);
                showAccountInfo(presenter.account, null);
            }
        } else if (requestCode == requestPersonInfo) {
            if (presenter != null) {
                presenter.account = accountStore.getAccount(this);
                showAccountInfo(presenter.account, null);
            }
        }
        // Every result, including the login results above, is also forwarded to photoHelper once
        // it exists.
        if (photoHelper != null) {
            photoHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards only the request code and grantResults to photoHelper; the permission names are
        // dropped.
        photoHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, even before login finishes; showPrivacyDialog returns early while
        // the login flag is false.
        showPrivacyDialog();
        if (needRefresh) {
            // Setup navigation bar view
            View placeholder = findViewById(R.id.placeholder);
            ViewGroup.LayoutParams params = placeholder.getLayoutParams();
            // getNavigationBarHeight comes from the base activity, and the placeholder is resized
            // to that height.
            params.height = getNavigationBarHeight();
            placeholder.setLayoutParams(params);
            // Check for config changes
            if (CloudConfigRes.needRefresh(this)) {
                UserCenterPresenter profilePresenter = presenter;
                ContextWrapper wrapper = (ContextWrapper) profilePresenter.getContext();
                // Fetch the cloud config only while a network is available
                boolean online;
                // A null context, a missing ConnectivityManager or any exception counts as
                // offline.
                if (wrapper != null) {
                    ConnectivityManager connectivity = (ConnectivityManager) wrapper.getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivity != null) {
                        try {
                            Network network = connectivity.getActiveNetwork();
                            NetworkCapabilities capabilities;
                            // The device counts as online only when it has an active network whose
                            // capabilities report Wi-Fi, cellular, VPN or Ethernet transport. For
                            // example, a network that reports only Bluetooth transport counts as
                            // offline.
                            online = network != null
                                    && (capabilities = connectivity.getNetworkCapabilities(network)) != null
                                    && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                        } catch (Exception error) {
                            error.printStackTrace();
                            // Any exception while querying connectivity is printed and then
                            // treated as offline.
                            online = false;
                        }
                    } else {
                        online = false;
                    }
                } else {
                    online = false;
                }
                if (online) {
                    // The config model is created on first use and then kept on the presenter.
                    if (profilePresenter.configModel == null) {
                        profilePresenter.configModel = new CloudConfigModel();
                    }
                    UserCenterActivity activity = (UserCenterActivity) profilePresenter.getContext();
                    // The callback is bound to the presenter, its context, and CloudConfigRes as
                    // the response type.
                    CloudConfigCallback callback = new CloudConfigCallback(
                            profilePresenter, profilePresenter.getContext(), CloudConfigRes.class);
                    ConfigReq req = ConfigReq.generateReq(activity);
                    // Starts true and is cleared by any failing step of a second connectivity
                    // check that uses the same transport rules.
                    boolean connected = true;
                    if (activity != null) {
                        ConnectivityManager connectivity = (ConnectivityManager) activity.getApplicationContext()
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (connectivity != null) {
                            try {
                                Network network = connectivity.getActiveNetwork();
                                if (network != null) {
                                    NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(network);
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
                            } catch (Exception error) {
                                error.printStackTrace();
                                connected = false;
                            }
                        } else {
                            connected = false;
                        }
                    } else {
                        connected = false;
                    }
                    if (connected) {
                        // Posts the request asynchronously to the /app/cloud/config path built by
                        // AccountUtils; the response goes to the callback.
                        new HttpProxy().postAsync(activity, AccountUtils.buildUrl("/app/cloud/config"), req, callback);
                    } else {
                        // When offline, hides any loading dialog and shows the shared network
                        // dialog instead of sending the request.
                        if (activity instanceof BaseActivity) {
                            activity.dismissLoadingDialog();
                        }
                        if (activity instanceof Activity) {
                            NetworkDialog.SingletonHolder.instance.showNetworkDialog(activity);
                        }
                    }
                }
            }
            // Track account view
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("AccountPrefs",
                    Context.MODE_PRIVATE);
            // The view event is tracked on each refreshing resume while the login flag is set.
            boolean result = prefs.getBoolean("is_logged_in", false);
            if (result) {
                AccountTracker tracker = AccountTracker.getInstance(this);
                tracker.trackAccount("user_center_show", null);
            }
        }
    }

    @Override
    public void showPrivacyDialog() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("AccountPrefs",
                Context.MODE_PRIVATE);
        boolean result = prefs.getBoolean("is_logged_in", false);
        // Nothing is shown to a logged-out user.
        if (!result) return;
        boolean isTudcLogin = prefs.getBoolean("key_tudc_relogin", false);
        // The relogin flag suppresses the dialog exactly once. The flag is cleared and committed
        // synchronously, so the next call continues to the privacy check.
        if (isTudcLogin) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("key_tudc_relogin", false);
            editor.commit();
            return;
        }
        try {
            // Any exception from the agreement check is logged, and no dialog is shown.
            boolean needUpdate = CloudConfigRes.privacyNeedAgree(this);
            if (needUpdate) {
                if (privacyHelper == null) {
                    // The anonymous callback overrides nothing.
                    privacyHelper = new PrivacyDialogHelper(this, new PrivacyDialogHelper.Callback() {
                    });
                }
                privacyHelper.showUpdateDialog();
            }
        } catch (Exception error) {
            Log.d("com.palm.id.log", Log.getStackTraceString(error));
        }
    }

    @Override
    public void onLoginRequired() {
        // Cleared first so a resume during finishing skips the refresh work.
        needRefresh = false;
        // Clears stored account data through AccountUtils and AccountCleaner and broadcasts the
        // change with a null account. It then sets the user_log_out flag and closes the screen.
        AccountUtils.clearAccount(this);
        AccountCleaner.clear();
        PalmIdBroadcaster.sendPalmIdChange(this, null);
        SharedPreferences prefs = getApplicationContext().
                getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("user_log_out", true);
        // commit writes synchronously, so the flag is stored before finish runs.
        editor.commit();
        this.finish();
    }

    public final void openPersonInfo() {
        // Personal info opens only for an account that has a password. Otherwise a set-password
        // dialog is shown, and the 9001 branch of onActivityResult calls this method again after a
        // password is set.
        boolean pwdSet = presenter.account != null && presenter.account.existPassword;
        if (pwdSet) {
            Intent intent = new Intent(UserCenterActivity.this, PersonInfoActivity.class);
            startActivityForResult(intent, requestPersonInfo);
        } else {
            AccountUtils.showSetPwdDialog(this, getString(R.string.xn_set_pwd_note_msg), "profile");
        }
    }

    public final void initView() {
        // Replaces any earlier layout, so a repeat call from the reload result rebuilds every view
        // and creates a new presenter.
        setContentView(R.layout.xn_activity_user_center);
        presenter = new UserCenterPresenter();
        presenter.view = UserCenterActivity.this;
        ActionBar actionBar = getActionBar();
        // The mask covers custom, title and home, and only custom is set, so the action bar shows
        // just the custom view.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setCustomView(R.layout.xn_user_center_action_bar);
        UserCenterClickHandler clickHandler = new UserCenterClickHandler();
        // Exceptions in the custom action bar setup are swallowed so the rest of the screen still
        // builds.
        try {
            TextView title = actionBar.getCustomView().findViewById(R.id.title);
            title.setText(AccountCleaner.formatText(getString(R.string.xn_app_name)));
            View menuAction = actionBar.getCustomView().findViewById(R.id.menu_action);
            // This resource flag decides whether the menu action opens the options popup or is
            // hidden.
            boolean isShowLogout = getResources().getBoolean(R.bool.sdk_logout_is_show);
            if (isShowLogout) {
                menuAction.setOnClickListener(new OptionPopupClickListener(this));
            } else {
                menuAction.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
        // These five views share one debounced handler that dispatches on the view ID.
        findViewById(R.id.infoL).setOnClickListener(clickHandler);
        findViewById(R.id.safeCenterL).setOnClickListener(clickHandler);
        findViewById(R.id.privacyCenterL).setOnClickListener(clickHandler);
        if (AccountCleaner.usePrivacyCenterLabel(this)) {
            TextView center = findViewById(R.id.privacyCenter);
            center.setText(R.string.xn_privacy_center);
        }
        findViewById(R.id.accountId).setOnClickListener(clickHandler);
        findViewById(R.id.portrait).setOnClickListener(clickHandler);

        // Must be created before any result or permission callback reaches photoHelper.
        photoHelper = new PortraitHelper(this, new AvatarPickListener(this));
        OverBoundNestedScrollView scrollView = findViewById(R.id.scrollView);
        scrollView.initOverBound();
        // Shows the stored account at once, then asks the presenter to reload it with the update
        // tag.
        presenter.account = AccountManager.Holder.INSTANCE.getAccount(this);
        showAccountInfo(presenter.account, null);
        presenter.loadAccount("update");
        // Lets the onResume that follows onCreate do its refresh pass.
        needRefresh = true;

        // Setup navigation bar view
        View placeholder = findViewById(R.id.placeholder);
        ViewGroup.LayoutParams params = placeholder.getLayoutParams();
        params.height = getNavigationBarHeight();
        placeholder.setLayoutParams(params);

        // The upgrade notice is checked after the layout is ready; any failure is only logged.
        try {
            if (AgreementDialog.shouldShowNote(this)) {
                showUpgradeDialog();
            }
        } catch (Exception error) {
            Log.d("com.palm.id.log", Log.getStackTraceString(error));
        }
    }

    /**
     * Handles taps on the profile rows; the debounced base class filters out rapid repeat taps.
     */
    public class UserCenterClickHandler extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View view) {
            if (view.getId() == R.id.infoL) {
                AccountTracker.getInstance(UserCenterActivity.this).
                        trackAccount("uc_personal_info_cl", null);
                // When no account is loaded yet, this loads it with the goPersonInfo tag, and
                // showAccountInfo opens personal info when it sees that tag.
                if (presenter.account == null) {
                    presenter.loadAccount("goPersonInfo");
                } else {
                    openPersonInfo();
                }
            } else if (view.getId() == R.id.safeCenterL) {
                AccountTracker.getInstance(UserCenterActivity.this).
                        trackAccount("uc_account_security_cl", null);
                Intent intent = new Intent(UserCenterActivity.this, SafeCenterActivity.class);
                startActivityForResult(intent, requestSafeCenter);
            } else if (view.getId() == R.id.privacyCenterL) {
                AccountTracker.getInstance(UserCenterActivity.this).
                        trackAccount("uc_privacy_cl", null);
                Intent intent = new Intent(UserCenterActivity.this, PrivacyCenterActivity.class);
                startActivity(intent);
            }
            // Checked separately from the if-else chain above it.
            if (view.getId() == R.id.portrait) {
                // Without an avatar URL, tapping the portrait lets the user pick a photo; with
                // one, it opens a preview of that URL.
                if (TextUtils.isEmpty(presenter.account != null ?
                        presenter.account.avatarUrl : "")) {
                    AccountTracker.getInstance(UserCenterActivity.this).
                            trackAccount("uc_modify_photo_cl", null);
                    // When checkPermissions returns false, the dialog is not opened here; the
                    // permission outcome reaches photoHelper through onRequestPermissionsResult.
                    if (photoHelper.checkPermissions()) {
                        photoHelper.showAvatarDialog();
                    }
                } else {
                    Intent intent = new Intent(UserCenterActivity.this, PortraitPreviewActivity.class);
                    intent.putExtra("url", presenter.account != null ?
                            presenter.account.avatarUrl : "");
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public File getPhotoFile() {
        // Returns the file that photoHelper uses for the picked avatar.
        return photoHelper.photoFile;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int menuItem = item.getItemId();
        if (menuItem == android.R.id.home) {
            // Up navigation closes the screen, and the event is still passed to the base class.
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLogout() {
        // Deletes the local avatar file on logout, and only if it is a regular file; failures are
        // only printed.
        if (photoHelper != null) {
            try {
                File photoFile = photoHelper.photoFile;
                if (photoFile != null && photoFile.isFile()) {
                    photoFile.delete();
                }
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }

    public final RequestOptions buildAvatarOptions() {
        // The default portrait covers loading, a null source and load errors.
        return new RequestOptions()
                .placeholder(R.drawable.xn_portrait_default)
                .fallback(R.drawable.xn_portrait_default)
                .error(R.drawable.xn_portrait_default);
    }

    @Override
    public void showAccountInfo(AccountRes account, String from) {
        // A null account leaves the screen untouched.
        if (account == null) return;
        final RoundImageView avatarView = findViewById(R.id.portrait);
        // With a files directory, the avatar is resolved in this order: the saved file on disk,
        // then the embedded base64 image, then a download. Without a files directory, Glide loads
        // the URL directly.
        if (getFilesDir() != null) {
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(account.avatarUrl) && account.avatarUrl.lastIndexOf("/") != -1 && getFilesDir() != null) {
                // The name keeps its leading slash. For a URL ending in /a1.png, the name is
                // /a1.png and the path is the storage dir plus /OriPicture/avatar//a1.png, which
                // matches the path built for saving below.
                String fileName = account.avatarUrl.substring(account.avatarUrl.lastIndexOf("/"));
                String saveFile = AccountCleaner.getStorageDir(this).getAbsolutePath() + "/OriPicture/avatar/" + fileName;
                try {
                    // decodeFile returns null for a missing or undecodable file, which sends
                    // control to the fallbacks below.
                    bitmap = BitmapFactory.decodeFile(saveFile);
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
            if (bitmap == null) {
                String base64Avatar = account.base64Avatar;
                if (TextUtils.isEmpty(base64Avatar)) {
                    // Loads the saved file through Glide with the default-portrait options, or
                    // loads the avatar URL when the saved path is null.
                    BitmapSaveCallback callback = new BitmapSaveCallback() {
                        @Override
                        public void onSaved(String saveFilePath) {
                            String imagePath = saveFilePath;
                            if (imagePath == null) {
                                imagePath = account.avatarUrl;
                            }
                            Glide.with(getApplicationContext())
                                    .load(imagePath)
                                    .apply(buildAvatarOptions())
                                    .into(avatarView);
                            Log.d("com.palm.id.log", "saveAvatar success 1");
                        }
                    };
                    String avatarUrl = account.avatarUrl;
                    // Without a usable URL or files directory, no save is attempted, and the
                    // callback receives null so Glide loads the URL itself.
                    if (TextUtils.isEmpty(avatarUrl) || avatarUrl.lastIndexOf("/") == -1 || getFilesDir() == null) {
                        callback.onSaved(null);
                    } else {
                        String fileName = avatarUrl.substring(avatarUrl.lastIndexOf("/"));
                        File dir = new File(AccountCleaner.getStorageDir(this).getAbsolutePath() + "/OriPicture/avatar");
                        // Creates the avatar directory when it is missing; the result of mkdirs is
                        // not checked.
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        String filePath = dir.getPath() + "/" + fileName;
                        // Passes a null bitmap and the avatar URL to BitmapSaver on a new thread,
                        // which reports through the callback.
                        new Thread(new BitmapSaver(null, account.avatarUrl, filePath, callback)).start();
                    }
                } else {
                    // An embedded base64 avatar is shown at once and then saved on a new thread to
                    // the same path the disk lookup above checks.
                    Bitmap portrait = AccountUtils.decodeBase64(account.base64Avatar);
                    avatarView.setImageBitmap(portrait);
                    AvatarSaveCallback saveCallback = new AvatarSaveCallback();
                    String avatarUrl = account.avatarUrl;
                    if (TextUtils.isEmpty(avatarUrl) || avatarUrl.lastIndexOf("/") == -1 || getFilesDir() == null) {
                        saveCallback.onSaved(null);
                    } else {
                        String filename = avatarUrl.substring(avatarUrl.lastIndexOf("/"));
                        File saveDir = new File(AccountCleaner.getStorageDir(this).getAbsolutePath() + "/OriPicture/avatar");
                        if (!saveDir.exists()) {
                            saveDir.mkdirs();
                        }
                        String path = saveDir.getPath() + "/" + filename;
                        new Thread(new BitmapSaver(portrait, account.avatarUrl, path, saveCallback)).start();
                    }
                }
            } else {
                avatarView.setImageBitmap(bitmap);
            }
        } else {
            Glide.with(getApplicationContext())
                    .load(account.avatarUrl)
                    .apply(buildAvatarOptions())
                    .into(avatarView);
        }
        TextView nickName = findViewById(R.id.nickName);
        // Uses the username when no nickname is set.
        if (TextUtils.isEmpty(account.nickname)) {
            nickName.setText(account.username);
        } else {
            nickName.setText(account.nickname);
        }
        TextView accountId = findViewById(R.id.accountId);
        accountId.setText(account.username);
        // Finishes a personal-info tap that was made before the account had loaded.
        if ("goPersonInfo".equals(from)) {
            openPersonInfo();
        }
        TextView infoView = findViewById(R.id.infoLabel);
        AccountRes presenterAccount = presenter.account;
        // The red dot and the prompt appear on the info row only when the presenter's account
        // exists and has no avatar URL.
        boolean needPhoto = presenterAccount != null ?
                TextUtils.isEmpty(presenterAccount.avatarUrl) : false;
        if (needPhoto) {
            infoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xn_red_point, 0);
            findViewById(R.id.perfectInfo).setVisibility(View.VISIBLE);
        } else {
            infoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            findViewById(R.id.perfectInfo).setVisibility(View.GONE);
        }
        // 1: no password set, 2: neither phone nor e-mail bound
        int safeState = -1;
        // An account counts as logged in only with a non-empty xuanniaoId. A missing password
        // takes priority over missing contacts, so an account with neither a password nor a phone
        // gets state 1.
        boolean isLogin = presenter.account != null && !TextUtils.isEmpty(presenter.account.xuanniaoId);
        if (isLogin && !presenter.account.existPassword) {
            safeState = 1;
        } else if (isLogin && TextUtils.isEmpty(presenter.account.phone) && TextUtils.isEmpty(presenter.account.email)) {
            safeState = 2;
        }
        TextView safeCenter = findViewById(R.id.safeCenter);
        TextView perfectSafe = findViewById(R.id.perfectSafe);
        // Both warning states show the red dot and differ only in the prompt text; state -1 hides
        // the prompt and the dot.
        if (safeState == 1) {
            safeCenter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xn_red_point, 0);
            perfectSafe.setText(this.getString(R.string.xn_set_pwd));
            perfectSafe.setVisibility(View.VISIBLE);
        } else if (safeState == 2) {
            safeCenter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xn_red_point, 0);
            perfectSafe.setText(this.getString(R.string.xn_set_safe));
            perfectSafe.setVisibility(View.VISIBLE);
        } else {
            safeCenter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            perfectSafe.setVisibility(View.GONE);
        }
    }

    public final void showUpgradeDialog() {
        // The confirm button records agreement. The logout button also records agreement and then
        // logs out, with the force setting taken from a resource flag.
        if (upgradeDialog == null) {
            upgradeDialog = new AgreementDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    upgradeDialog.markAgreed(UserCenterActivity.this);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    upgradeDialog.markAgreed(UserCenterActivity.this);
                    boolean isForce = getResources().getBoolean(R.bool.sdk_logout_is_force);
                    presenter.logout(isForce);
                }
            });
        }
        // The Dialog is built only on first use; later calls reshow it only when it is hidden.
        AgreementDialog agreementDialog = upgradeDialog;
        Dialog shownDialog = agreementDialog.dialog;
        if (shownDialog == null) {
            PromptAlertDialog.Builder builder = new PromptAlertDialog.Builder(agreementDialog.activity, R.style.dialog_soft_input);
            builder.setLayout(R.layout.xn_brand_upgrade_note);
            String title = agreementDialog.activity.getString(R.string.xn_u_update);
            DialogParams params = builder.params;
            params.title = title;
            // The dialog cannot be cancelled, and key presses go to a DismissKeyListener instead.
            params.cancelable = false;
            params.onKeyListener = new DismissKeyListener(agreementDialog);
            // A button is added only when its listener is set.
            if (agreementDialog.positiveListener != null) {
                builder.setPositiveButton(agreementDialog.activity.getString(R.string.xn_confirm),
                        agreementDialog.positiveListener);
            }
            if (agreementDialog.negativeListener != null) {
                builder.setNegativeButton(agreementDialog.activity.getString(R.string.xn_logout),
                        agreementDialog.negativeListener);
            }
            // show builds and displays the dialog. The positive button is kept so that the
            // checkbox listener can enable it later.
            agreementDialog.agreeButton = (agreementDialog.dialog = builder.show())
                    .getButton(DialogInterface.BUTTON_POSITIVE);
            ((TextView) agreementDialog.dialog.findViewById(R.id.note)).setText(AccountCleaner.formatText(
                    agreementDialog.activity.getString(R.string.xn_account_update_tips, "Example ID")));
            // When agreement is required, the two agreement names in the note become tappable
            // links.
            if (PrefsFactory.getInstance(agreementDialog.activity).isAgreementRequired()) {
                // Confirm stays disabled until the agreement box is checked
                agreementDialog.agreeButton.setEnabled(false);
                ((CheckBox) agreementDialog.dialog.findViewById(R.id.agreementCheck))
                        .setOnCheckedChangeListener(new AgreeCheckListener(agreementDialog));
                agreementDialog.noteView = (TextView) agreementDialog.dialog.findViewById(R.id.agreement);
                String userAgreement = agreementDialog.activity.getString(R.string.xn_user_agreement);
                String privacyPolicy = agreementDialog.activity.getString(R.string.xn_privacy_policy);
                String text = AccountCleaner.formatText(agreementDialog.activity.getString(
                        R.string.xn_u_agreement, "Example ID", userAgreement, privacyPolicy));
                SpannableString spannable = new SpannableString(text + " ");
                // Link ranges come from a case-insensitive search of the formatted text; for
                // example, a name found at index 10 with length 14 spans 10 to 24.
                int agreementStart = text.toLowerCase().indexOf(userAgreement.toLowerCase());
                spannable.setSpan(new DebouncedClickableSpan(agreementDialog.activity,
                                new AgreementClickListener(agreementDialog)),
                        agreementStart, userAgreement.length() + agreementStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int policyStart = text.toLowerCase().indexOf(privacyPolicy.toLowerCase());
                spannable.setSpan(new DebouncedClickableSpan(agreementDialog.activity,
                                new PolicyClickListener(agreementDialog)),
                        policyStart, privacyPolicy.length() + policyStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                agreementDialog.noteView.setText(spannable);
                // ClickableLinkMovement makes the spans respond to taps.
                agreementDialog.noteView.setMovementMethod(ClickableLinkMovement.getInstance());
            } else {
                // When no agreement is required, the agreement row is hidden.
                agreementDialog.dialog.findViewById(R.id.privacyL).setVisibility(View.GONE);
            }
        } else if (!shownDialog.isShowing()) {
            // Reshows the existing dialog instead of building a second one.
            agreementDialog.dialog.show();
        }
    }
}
