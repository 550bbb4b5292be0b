/*
 * Drives the account login screen. onCreate reads UI options from a style, creates a
 * LoginPresenter pointed back at this activity, and reports an entry event. It then either
 * finishes at once, when preferences mark the user as logged in, or builds the views and handles
 * the launching intent. The presenter does the network work and calls back through the LoginView
 * methods here (captcha, code sent, limits, login result), which update error views and button
 * states. Every text edit runs updateErrorViews, updateGetCodeButton and updateLoginButton in that
 * order. finishLogin ends the flow either by answering a pending authorization request or by
 * opening UserCenterActivity.
 */
package com.transsion.xuanniao.account.login.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.hoffnung.tpms_sdk.TpmsSdk;
import com.transsion.athena.track.user.profile.UserProfile;
import com.transsion.itel.launcher.R;
import com.transsion.palmsdk.PalmAuthParam;
import com.transsion.palmsdk.PalmID;
import com.transsion.palmsdk.data.PalmAuthRequest;
import com.transsion.xuanniao.account.center.view.UserCenterActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.widget.AccountInput;
import com.transsion.xuanniao.account.comm.widget.CaptchaCodeInput;
import com.transsion.xuanniao.account.comm.widget.ErrorView;
import com.transsion.xuanniao.account.comm.widget.PasswordInput;
import com.transsion.xuanniao.account.comm.widget.SmsCodeInput;
import com.transsion.xuanniao.account.help.view.PrivacyCenterActivity;
import com.transsion.xuanniao.account.help.view.WebViewActivity;
import com.transsion.xuanniao.account.model.data.AccountRes;
import com.transsion.xuanniao.account.model.data.CloudConfigRes;
import com.transsion.xuanniao.account.model.data.Config;
import com.transsion.xuanniao.account.model.data.ConfigReq;
import com.transsion.xuanniao.account.model.data.CountryData;
import com.transsion.xuanniao.account.model.data.LoginRes;
import com.transsion.xuanniao.account.model.data.LoginThird;
import com.transsion.xuanniao.account.model.data.PolicyRes;
import com.transsion.xuanniao.account.model.data.SmsCodeEvent;
import com.transsion.xuanniao.account.pwd.view.SelectResetMethodActivity;

import account.auth.AuthConfig;
import app.account.broadcast.PalmIdBroadcaster;
import account.sdk.lib.core.common.key.AccountManager;
import account.module.internal.core.common.download.DownloadCallback;
import account.module.internal.core.common.download.DownloadTask;
import account.module.internal.core.login.listener.BootSkipConfirmListener;
import account.module.internal.core.login.listener.CloseClickListener;
import app.ui.dialog.NetworkDialog;
import app.net.client.HttpProxy;
import account.sdk.lib.core.common.util.AccountUtils;
import account.verify.state.ClickableLinkMovement;
import account.verify.state.DebouncedClickListener;
import account.verify.state.DebouncedClickableSpan;
import account.login.ui.AccountInputListener;
import account.login.ui.AgreementCheckListener;
import account.login.ui.CaptchaInputListener;
import account.login.ui.CountryChangeListener;
import account.login.ui.DeveloperPolicyClickListener;
import account.login.ui.PrivacyCenterListener;
import account.login.ui.PrivacyCheckListener;
import account.login.ui.PrivacyPolicyClickListener;
import account.login.ui.PrivacyPolicyLinkListener;
import account.login.ui.SmsCodeInputListener;
import account.login.ui.LoginSmsFocusCallback;
import account.login.ui.ThirdPartyCancelListener;
import account.login.ui.ThirdPartyOpenListener;
import account.login.ui.TpmsCallbackStub;
import account.login.ui.UserAgreementClickListener;
import account.login.ui.UserAgreementLinkListener;
import account.country.presenter.CloudConfigCallback;
import account.country.presenter.PolicyDataCallback;
import account.country.presenter.LoginPresenter;
import account.country.presenter.LoginView;
import app.account.data.LoadCountryDataTask;
import app.account.sdk.core.model.config.CloudConfigModel;

import palm.client.util.AccountCleaner;

import app.util.CommonUtils;
import analytics.EventTracker;
import internal.shared.helper.keyboard.KeyboardHelper;
import com.transsion.widgetslib.dialog.PromptDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import tech.belraria.lib.device.DeviceUtils;
import tech.belraria.lib.tracking.AccountTracker;

/**
 * @Description 登陆页面
 */
public class LoginActivity extends BaseActivity implements LoginView {
    /**
     * Created in onCreate with its view set to this activity; onDestroy clears that link, so
     * presenter callbacks after destroy find no view.
     */
    public LoginPresenter presenter;
    public AccountInput accountInput;
    public CaptchaCodeInput captchaInput;
    public PasswordInput passwordInput;
    public SmsCodeInput smsCodeInput;
    /**
     * Built once in onCreate from styled attributes, or from defaults if reading them throws; read
     * by setupViews and by the loading-dialog methods.
     */
    public UiConfig uiConfig;

    /**
     * Each error view can carry a tag holding the input text that caused the error, so
     * updateErrorViews hides it as soon as the user edits that input.
     */
    public ErrorView codeError, pwdError;
    public TextView codeHelpTips, pwdHelpTips;
    public TextView forgotPwdView;
    public Button loginButton, switchModeButton;
    public ScrollView scrollView;
    public CheckBox agreementCheck, agreementCheck2;
    public ViewGroup privacyLayout, privacyLayout2;

    /**
     * Request codes matched in onActivityResult; of these, only requestFindPwd is started from
     * this class, by the forgot-password click.
     */
    public int requestCountry = 1101;
    public int requestLoginDone = 1102;
    public int requestFindPwd = 1103;
    public int requestFinish = 1104;
    public int requestRebuild = 1105;

    /**
     * Set by setupViews and cleared by finishLogin. State save, state restore and onResume skip
     * their view work while it is false, because the view fields may still be null.
     */
    public boolean isInitialized = false;
    /**
     * These two flags make sure showLoginHelp builds the help link into each tips view only once;
     * nothing in this class sets them back to false.
     */
    public boolean pwdLimitShown = false;
    public boolean codeLimitShown = false;
    /**
     * Pending authorization from a calling app, looked up by the id in the "auth_request" extra or
     * in saved state. While non-null, the screen shows the authorize layout and finishLogin
     * answers this request.
     */
    public PalmAuthRequest authRequest;
    /**
     * 7 by default and 8 when setupViews finds LoginThird.isVKSupport true; it picks the icon, the
     * tracking event and the dialog title for the otherLogin button.
     */
    public int otherLoginType = 7;
    public AlertDialog dialog;
    /**
     * Set by onStop when it closes the account suggestion popup, so onResume can reopen that popup
     * once.
     */
    public boolean resumeFocusPending = false;
    /**
     * Written by onTokenApplied before the browser opens and kept across recreation, so
     * handleIntent can finish the third-party login when the palmid link comes back.
     */
    public int thirdType;
    public String thirdToken;
    /** When the account field last gained or lost focus. */
    public long focusTime;

    /**
     * Reads UI options before super.onCreate, then sets up the presenter, an optional cloud config
     * refresh, the auth request and the entry event, and only then chooses between finishing and
     * building the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            int[] attrs = {R.attr.actionbar_show_back, R.attr.actionbar_show_faq, R.attr.actionbar_title_res,
                    R.attr.loading_res, R.attr.show_dialog_style,
                    R.attr.ext_agreement_res, R.attr.ext_agreement_url, R.attr.ext_privacy_res, R.attr.ext_privacy_url,
                    R.attr.ext_developer_res, R.attr.ext_developer_url};
            // obtainStyledAttributes expects the attribute ids in ascending order
            Arrays.sort(attrs);
            // Because attrs was sorted, the indices passed to the getters below are positions in
            // the sorted array, not in the order the ids are written above; adding or reordering
            // ids means rechecking every index.
            final TypedArray array = obtainStyledAttributes(R.style.XNLoginUI, attrs);
            uiConfig = new UiConfig(array.getBoolean(0, true), array.getBoolean(1, true),
                    array.getResourceId(2, 0),
                    array.getResourceId(9, 0), array.getBoolean(10, false),
                    array.getResourceId(3, 0),
                    array.getResourceId(4, 0), array.getResourceId(7, 0), array.getResourceId(8, 0),
                    array.getResourceId(5, 0), array.getResourceId(6, 0));
            array.recycle();
        } catch (Exception e) {
            Log.d("com.palm.id.log", Log.getStackTraceString(e));
            // The fallback shows the back button and the FAQ icon and leaves every resource id at
            // 0, which setupViews and showLoadingDialog treat as no custom title, dialog or extra
            // agreement.
            uiConfig = new UiConfig(true, true, 0, 0, false, 0, 0, 0, 0, 0, 0);
        }
        super.onCreate(savedInstanceState);

        presenter = new LoginPresenter();
        presenter.view = this;
        // loginFlag comes from the "isFinish" extra and decides in finishLogin whether to return a
        // result to the caller or open the user center.
        presenter.loginFlag = getBooleanExtraSafe("isFinish");
        presenter.isLoginTimeout = getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE)
                .getBoolean("is_login_time_out", false);
        // Cloud config is fetched only when CloudConfigRes.needRefresh says so and a usable
        // network exists; the response goes to CloudConfigCallback together with the presenter.
        if (CloudConfigRes.needRefresh(this)) {
            ContextWrapper wrapper = presenter.getLoginActivity();
            if (isNetworkConnected(wrapper)) {
                // Created lazily, so a model already held by the presenter is reused.
                if (presenter.configModel == null) {
                    presenter.configModel = new CloudConfigModel();
                }
                LoginActivity activity = presenter.getLoginActivity();
                CloudConfigCallback callback = new CloudConfigCallback(presenter, presenter.getLoginActivity(),
                        CloudConfigRes.class);
                ConfigReq req = ConfigReq.generateReq(activity);
                if (isNetworkConnected(activity)) {
                    new HttpProxy().postAsync(activity, AccountUtils.buildUrl("/app/cloud/config"), req, callback);
                } else {
                    // Without a connection no request is sent; the loading dialog is dismissed and
                    // the shared network dialog is shown instead.
                    if (activity instanceof BaseActivity) {
                        activity.dismissLoadingDialog();
                    }
                    if (activity instanceof Activity) {
                        NetworkDialog.SingletonHolder.instance.showNetworkDialog(activity);
                    }
                }
            }
        }
        //get pal_auth_request
        String request = getIntent().getStringExtra("auth_request");
        // The intent extra wins; the saved id is used only after recreation and only when the
        // extra is empty.
        if (savedInstanceState != null && TextUtils.isEmpty(request)) {
            request = savedInstanceState.getString("auth_request", null);
        }
        authRequest = com.transsion.palmsdk.auth.AuthRequestManager.getInstance(this).getRequest(request);
        presenter.refreshState();
        AccountTracker tracker = AccountTracker.getInstance(this);
        String source = getSource();
        // Login status for the entry event: 0 with no account or when not marked logged in, 2 when
        // logged in, and 1 only when logged in with nickname, avatar, a password and a phone or
        // email, plus at least one of categories 1 to 3 synced. Example: a complete profile whose
        // category 3 row reads "true" gives 1; the same profile with all three rows "false" gives
        // 2.
        int status = 0;
        AccountRes res = AccountManager.Holder.INSTANCE.getAccount(this);

        if (res != null) {
            if (getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE).getBoolean("is_logged_in", false)) {
                status = 2;
                if (!(TextUtils.isEmpty(res.nickname) || TextUtils.isEmpty(res.avatarUrl))) {
                    if (res.existPassword && (!TextUtils.isEmpty(res.phone) || !TextUtils.isEmpty(res.email))) {
                        boolean isOpen = false;
                        Cursor cursor = null;
                        try {
                            cursor = DeviceUtils.queryCloudSyncState(this);
                            boolean contact = false;
                            boolean block = false;
                            boolean wlan = false;
                            // The category of each row picks which flag its sync_state sets;
                            // Boolean.valueOf yields true only for "true" in any letter case, so
                            // any other value counts as off.
                            while (null != cursor && cursor.moveToNext()) {
                                if (1 == cursor.getInt(cursor.getColumnIndex("category"))) {
                                    String cat = cursor.getString(cursor.getColumnIndex("sync_state"));
                                    contact = Boolean.valueOf(cat);
                                }
                                if (2 == cursor.getInt(cursor.getColumnIndex("category"))) {
                                    String cat = cursor.getString(cursor.getColumnIndex("sync_state"));
                                    block = Boolean.valueOf(cat);
                                }
                                if (3 == cursor.getInt(cursor.getColumnIndex("category"))) {
                                    String cat = cursor.getString(cursor.getColumnIndex("sync_state"));
                                    wlan = Boolean.valueOf(cat);
                                }
                            }
                            isOpen = contact || block || wlan;
                            if (null != cursor && !cursor.isClosed()) {
                                cursor.close();
                            }
                        } catch (Throwable throwable) {
                            // The cursor is closed on both paths and the error rethrown, so a
                            // failed query still ends onCreate with that error.
                            if (null != cursor && !cursor.isClosed()) {
                                cursor.close();
                            }
                            throw throwable;
                        }

                        if (isOpen) {
                            status = 1;
                        } else {
                            status = 2;
                        }
                    }
                }
            }
        }

        // A second query builds the sync map for the event: category 1 maps to Contacts, 2 to
        // Block and 3 to WLAN, each 1 only when sync_state equals "true" exactly, with case
        // counted here. Gson turns a map holding Contacts 1 and WLAN 0 into a JSON object with
        // those two keys.
        HashMap<String, Integer> sync = new HashMap<>();
        Cursor cursor = DeviceUtils.queryCloudSyncState(this);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                String cat = cursor.getString(cursor.getColumnIndex("sync_state"));
                // category is read as text and parsed, so a non-numeric value throws
                // NumberFormatException out of onCreate.
                int category = Integer.parseInt(cursor.getString(cursor.getColumnIndex("category")));
                if (category == 1) {
                    sync.put("Contacts", "true".equals(cat) ? 1 : 0);
                    continue;
                }
                if (category == 2) {
                    sync.put("Block", "true".equals(cat) ? 1 : 0);
                    continue;
                }
                if (category == 3) {
                    sync.put("WLAN", "true".equals(cat) ? 1 : 0);
                }
            }
            cursor.close();
        }
        String extSync = new Gson().toJson(sync);
        Bundle args = new Bundle();
        args.putString("source", source);
        args.putInt("login_status", status);
        args.putString("syn_status", extSync);
        tracker.trackAccount("palmid_enter", args);

        // A logged-in user does not get the form: finishLogin ends the activity without setupViews
        // running, so every view field stays null.
        if (getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE).getBoolean("is_logged_in", false)) {
            finishLogin();
        } else {
            setupViews();
            handleIntent(getIntent());
        }
    }

    /**
     * Counts the device as online only when an active network exists and uses Wi-Fi, cellular, VPN
     * or Ethernet transport; a null context or manager, no active network, missing capabilities or
     * any exception gives false.
     */
    private static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        try {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return false;
            }
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the "source" extra, or "ExternalCall" when that extra is missing or empty; used for
     * the entry event and for the login-show report.
     */
    public final String getSource() {
        presenter.refreshState();
        String source = getStringExtraSafe("source");
        if (TextUtils.isEmpty(source)) {
            source = "ExternalCall";
        }
        return source;
    }

    /**
     * Inflates the login layout and wires every widget; onActivityResult calls it again for
     * requestRebuild. The input fields must be found before the watchers and listeners are
     * attached and before the countdown and limit timers are restored at the end.
     */
    public final void setupViews() {
        setContentView(R.layout.xn_activity_login);
        isInitialized = true;
        // In eject mode the action bar is left as it is; otherwise it gets the custom bar with
        // title and FAQ button.
        if (!uiConfig.ejectMode) {
            ActionBar actionBar = getActionBar();
            // The mask includes show-title and show-home, so those two are switched off while the
            // custom view is switched on.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
            actionBar.setCustomView(R.layout.xn_action_bar);
            presenter.refreshState();
            if (uiConfig.showBackButton) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            TextView titleView = actionBar.getCustomView().findViewById(com.bumptech.glide.R.id.title);
            // A title resource of 0 falls back to the app name string.
            if (uiConfig.titleRes != 0) {
                titleView.setText(uiConfig.titleRes);
            } else {
                titleView.setText(AccountCleaner.formatText(getString(R.string.xn_app_name)));
            }

            View faqBtn = actionBar.getCustomView().findViewById(R.id.questionImage);
            // With showAbout false the FAQ button is made invisible but keeps its space in the
            // bar.
            if (uiConfig.showAbout) {
                faqBtn.setOnClickListener(new PrivacyCenterListener(this));
            } else {
                faqBtn.setVisibility(View.INVISIBLE);
            }
        }
        bindAppTitle();

        // When the layout has the authorize block, an auth request shows it with the calling app's
        // label and icon and hides the normal login block; without a request the reverse happens
        // and the logo gets this app's icon. A failed package lookup only logs, leaving the
        // layout's default label and icon.
        View authorizeL = findViewById(R.id.rlAuthorize);
        if (authorizeL != null) {
            if (authRequest != null) {
                findViewById(R.id.rlLogin).setVisibility(View.INVISIBLE);
                authorizeL.setVisibility(View.VISIBLE);
                String pkgName = authRequest.getAuthParam().getPackageName();
                PackageManager packageManager = getPackageManager();
                ApplicationInfo appInfo;
                try {
                    appInfo = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                    ((TextView) findViewById(R.id.tvAppName)).setText(AccountCleaner.formatText(getString(R.string.sdk_text_login, packageManager.getApplicationLabel(appInfo))));
                    ((ImageView) findViewById(R.id.ivAppIcon)).setImageDrawable(packageManager.getApplicationIcon(appInfo));
                } catch (Exception ex) {
                    Log.d("com.palm.id.log", ex.getMessage() + ex);
                    ex.printStackTrace();
                }
            } else {
                findViewById(R.id.rlLogin).setVisibility(View.VISIBLE);
                authorizeL.setVisibility(View.INVISIBLE);
                PackageManager packageManager = getPackageManager();
                ApplicationInfo appInfo;
                try {
                    appInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    ((ImageView) findViewById(R.id.logo)).setImageDrawable(packageManager.getApplicationIcon(appInfo));
                } catch (Exception ex) {
                    Log.d("com.palm.id.log", ex.getMessage() + ex);
                    ex.printStackTrace();
                }
            }
        }

        View closeButton = findViewById(R.id.ivClose);
        if (closeButton != null) {
            closeButton.setOnClickListener(new CloseClickListener(this));
        }

        scrollView = findViewById(com.bumptech.glide.R.id.scrollView);
        presenter.refreshState();
        loginButton = findViewById(R.id.loginOrRegister);
        if (loginButton != null) {
            loginButton.setOnClickListener(new LoginOnClickListener());
        }
        switchModeButton = findViewById(R.id.switchLoginMode);
        if (switchModeButton != null) {
            switchModeButton.setOnClickListener(new LoginOnClickListener());
        }
        View googleLogin = findViewById(R.id.googleLogin);
        if (googleLogin != null) {
            googleLogin.setOnClickListener(new LoginOnClickListener());
        }
        View facebookLogin = findViewById(R.id.facebookLogin);
        if (facebookLogin != null) {
            // The facebookLogin button is removed from the layout entirely when
            // LoginThird.isFbSupport is false.
            if (LoginThird.isFbSupport(this)) {
                facebookLogin.setOnClickListener(new LoginOnClickListener());
            } else {
                facebookLogin.setVisibility(View.GONE);
            }
        }

        // Third-party buttons stay only when the auth param enables them: the request's param when
        // an auth request exists, otherwise the global one from PalmID, where a null param counts
        // as disabled.
        boolean isHaveThirdLoginEnable;
        if (authRequest != null) {
            isHaveThirdLoginEnable = authRequest.getAuthParam().isEnabled();
        } else {
            PalmAuthParam authParam = PalmID.peekInstance(this).getAuthParam();
            isHaveThirdLoginEnable = authParam != null && authParam.isEnabled();
        }
        if (!isHaveThirdLoginEnable) {
            View partyDivision = findViewById(R.id.partyLoginDivision);
            if (partyDivision != null) {
                partyDivision.setVisibility(View.GONE);
            }
            View partyLoginL = findViewById(R.id.partyLoginL);
            if (partyLoginL != null) {
                partyLoginL.setVisibility(View.GONE);
            }
        }
        if (LoginThird.isVKSupport(this)) {
            otherLoginType = 8;
        } else {
            otherLoginType = 7;
        }
        ImageView otherLogin = findViewById(R.id.otherLogin);
        if (otherLogin != null) {
            otherLogin.setOnClickListener(new LoginOnClickListener());
            if (otherLoginType == 7) {
                otherLogin.setImageResource(R.drawable.xn_line_bg);
            } else if (otherLoginType == 8) {
                otherLogin.setImageResource(R.drawable.xn_vk_bg);
            }
        }
        forgotPwdView = findViewById(R.id.forgotPwd);
        // In phone-only mode the mode switch and the forgot-password link are hidden, leaving code
        // login as the only way in.
        if (isOnlyPhoneLogin()) {
            switchModeButton.setVisibility(View.GONE);
            forgotPwdView.setVisibility(View.INVISIBLE);
        } else if (forgotPwdView != null) {
            forgotPwdView.setOnClickListener(new LoginOnClickListener());
        }
        pwdHelpTips = findViewById(R.id.pwdHelpTips);
        codeHelpTips = findViewById(R.id.codeHelpTips);

        agreementCheck = findViewById(R.id.agreementCheck);
        // The first checkbox is the one checkAgreement reads before any login starts; the second
        // gets its own listener.
        agreementCheck.setOnCheckedChangeListener(new PrivacyCheckListener(this));
        agreementCheck2 = findViewById(R.id.agreementCheck2);
        if (agreementCheck2 != null) {
            agreementCheck2.setOnCheckedChangeListener(new AgreementCheckListener(this));
        }
        presenter.refreshState();
        privacyLayout = findViewById(R.id.privacyL);
        privacyLayout2 = findViewById(R.id.privacyL2);
        TextView agreementView = findViewById(R.id.agreement);
        TextView agreementView2 = findViewById(R.id.agreement2);
        String userAgreement = getString(R.string.xn_user_agreement);
        String privacyPolicy = getString(R.string.xn_privacy_policy);
        String and = getString(R.string.xn_and);
        // Builds the agreement sentence from the base string with the user agreement and privacy
        // policy. Only when both extra agreement ids and both extra privacy ids are non-zero does
        // it append ", extra agreement and extra privacy", and the developer policy is added only
        // inside that case. Example: base text plus extras "Terms" and "Data Policy" gains ",
        // Terms and Data Policy" when the and string is "and".
        String text = getStringSafe(R.string.xn_agreement_privacy, userAgreement, privacyPolicy);
        String developmentPolicy = null, infoText = null, infoPolicy = null;
        try {
            int uAgreement = uiConfig.resAgreement;
            int pPolicy = uiConfig.resPrivacy;
            int iPolicy = uiConfig.resDeveloper;
            if (uAgreement != 0 && uiConfig.urlAgreement != 0 && pPolicy != 0 && uiConfig.urlPrivacy != 0) {
                infoText = getString(uAgreement);
                infoPolicy = getString(pPolicy);
            }
            if (null != infoText && null != infoPolicy) {
                text += ", " + infoText + " " + and + " " + infoPolicy;
                if (iPolicy != 0) {
                    developmentPolicy = getString(iPolicy);
                    text += " " + and + " " + developmentPolicy;
                }
            }
        } catch (Exception e) {
            Log.d("com.palm.id.log", Log.getStackTraceString(e));
        }
        text = AccountCleaner.formatText(text);
        SpannableString spanText = new SpannableString(CommonUtils.concat(text, " "));
        int fromIndex = text.toLowerCase().indexOf(userAgreement.toLowerCase());
        try {
            spanText.setSpan(new DebouncedClickableSpan(this, new UserAgreementClickListener(this)), fromIndex,
                    fromIndex + userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int fromIndex1 = text.toLowerCase().indexOf(privacyPolicy.toLowerCase());
            spanText.setSpan(new DebouncedClickableSpan(this, new PrivacyPolicyClickListener(this)), fromIndex1,
                    fromIndex1 + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            Log.d("com.palm.id.log", Log.getStackTraceString(e));
        }
        // The extra spans are set only when the extra phrases were appended to the text above.
        if (null != infoText && null != infoPolicy) {
            try {
                fromIndex = text.toLowerCase().indexOf(infoText.toLowerCase());
                spanText.setSpan(new DebouncedClickableSpan(this, new UserAgreementLinkListener(this)), fromIndex, fromIndex + infoText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                fromIndex = text.toLowerCase().indexOf(infoPolicy.toLowerCase());
                spanText.setSpan(new DebouncedClickableSpan(this, new PrivacyPolicyLinkListener(this)), fromIndex, fromIndex + infoPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                Log.d("com.palm.id.log", Log.getStackTraceString(e));
            }
            if (null != developmentPolicy) {
                fromIndex = text.toLowerCase().indexOf(developmentPolicy.toLowerCase());
                spanText.setSpan(new DebouncedClickableSpan(this, new DeveloperPolicyClickListener(this)), fromIndex, fromIndex + developmentPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Both agreement views get the same spannable; the link movement method is what makes the
        // spans react to taps.
        if (agreementView != null) {
            agreementView.setText(spanText);
            agreementView.setMovementMethod(ClickableLinkMovement.getInstance());
        }
        if (agreementView2 != null) {
            agreementView2.setText(spanText);
            agreementView2.setMovementMethod(ClickableLinkMovement.getInstance());
        }

        KeyboardHelper.bindHideKeyboard(scrollView);
        accountInput = findViewById(R.id.accountInput);
        passwordInput = findViewById(R.id.passwordInput);
        captchaInput = findViewById(R.id.captchaInput);
        smsCodeInput = findViewById(R.id.codeInput);
        codeError = findViewById(R.id.loginByCodeError);
        pwdError = findViewById(R.id.loginByPwdError);

        // In phone-only mode the account field accepts phone numbers only, matching the hidden
        // mode switch above.
        if (isOnlyPhoneLogin()) {
            accountInput.setOnlyPhoneNum();
        }
        // Each of the four inputs gets its own watcher, so any edit refreshes the error views and
        // both buttons.
        accountInput.edit.addTextChangedListener(new LoginTextWatcher());
        captchaInput.edit.addTextChangedListener(new LoginTextWatcher());
        passwordInput.edit.addTextChangedListener(new LoginTextWatcher());
        smsCodeInput.editText.addTextChangedListener(new LoginTextWatcher());

        smsCodeInput.setSmsCodeListener(new SmsCodeInputListener(this));
        smsCodeInput.setEditFocus(new LoginSmsFocusCallback(this));
        accountInput.setInputListener(new CountryChangeListener(this));
        captchaInput.setCaptchaListener(new CaptchaInputListener(this));
        accountInput.setEditFocus(new AccountInputListener(this));
        // The countdown resumes from the last send time saved by resetCodeState.
        smsCodeInput.resumeCountDown(getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE)
                .getLong("key_login_count", 0L));
        // A captcha is fetched only when no ticket exists yet and the device is online.
        if (TextUtils.isEmpty(presenter.captchaTicket)) {
            boolean isNetConn = isNetworkConnected(this);
            if (isNetConn) {
                presenter.requestCaptcha(null);
            }
        }

        // Requests the public key only when none has been applied yet and the device is online.
        if (!AccountManager.Holder.INSTANCE.isKeyApplied(this)) {
            boolean isNetConn = isNetworkConnected(this);
            if (isNetConn) {
                presenter.applyPublicKey("");
            }
        }
        // A stored non-zero timestamp restarts the password lock countdown, and the same for the
        // captcha lock below, so both limits carry over when the screen is left and reopened.
        long t = getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE).getLong("key_login_pwd_limit", 0L);
        if (t > 0) {
            presenter.startPasswordLimit(t);
        }
        long c = getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE).getLong("key_captcha_limit_login", 0L);
        if (c > 0) {
            presenter.startCaptchaLimit(c);
        }
        // When the screen was opened after a login timeout, the notification with id 2 is
        // cancelled.
        if (presenter.isLoginTimeout) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
        }
        // Country data loads on a separate thread and reaches the presenter through
        // PolicyDataCallback.
        LoginActivity activity = presenter.getLoginActivity();
        PolicyDataCallback countryCallback = new PolicyDataCallback(presenter, presenter.getLoginActivity(), CountryData.class);
        new Thread(new LoadCountryDataTask(activity, countryCallback)).start();
    }

    /**
     * Sets the note title text; onActivityResult runs it again for request 60001 when that result
     * is RESULT_OK.
     */
    public final void bindAppTitle() {
        TextView note = findViewById(R.id.noteTitle);
        note.setText(AccountCleaner.formatText(getString(R.string.xn_login_app)));
    }

    /**
     * Appends a clickable help phrase after the help text and a space; the span starts at
     * text.length(), so it covers exactly the appended phrase and opens PrivacyCenterActivity.
     * Example: "Need help?" plus the space is 11 characters, so the link runs from 11 to 11 plus
     * the phrase length.
     */
    public final void showLoginHelp(TextView textView) {
        String text = getString(R.string.xn_login_help) + " ";
        String clickText = getString(R.string.xn_view_help);
        SpannableString spanText = new SpannableString(CommonUtils.concat(text, clickText));

        int fromIndex = text.length();
        try {
            spanText.setSpan(new DebouncedClickableSpan(this,
                            new DebouncedClickableSpan.SpanClickCallback() {
                                @Override
                                public void onClick(@NonNull View view) {
                                    Intent intent = new Intent(LoginActivity.this,
                                            PrivacyCenterActivity.class);
                                    LoginActivity.this.startActivity(intent);
                                }
                            }),
                    fromIndex, fromIndex + clickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            Log.d("com.palm.id.log", Log.getStackTraceString(e));
        }
        textView.setText(spanText);
        textView.setMovementMethod(ClickableLinkMovement.getInstance());
    }

    /**
     * The getters below hand current field contents to the presenter and need setupViews to have
     * run, since the input fields are null before it.
     */
    @Override
    public String getPhoneNumber() {
        return accountInput.getText();
    }

    @Override
    public String getPassword() {
        return passwordInput.getText();
    }

    @Override
    public String getVerificationCode() {
        return smsCodeInput.getText();
    }

    @Override
    public String getCaptchaCode() {
        return captchaInput.getText();
    }

    @Override
    public int getAccountType() {
        return accountInput.getType();
    }

    @Override
    public boolean needCaptchaV2() {
        // True while the captcha field is visible, which showCaptcha and onCaptchaRequired decide.
        return captchaInput.getVisibility() == View.VISIBLE;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * When presenter.verifyCodeMode is set, the code layout is shown: a valid phone number (type 3) or
     * an address matching the pattern, plus at least 4 code characters. In password mode, type 3
     * needs a phone number, type 2 an address, and any other type needs more than 3 characters. A
     * non-empty password and no password lock are required in every password case.
     */
    public final void updateLoginButton() {
        boolean sent = true;
        if (presenter.verifyCodeMode) {
            boolean count = false;
            count = accountInput.getType() == 3 ? AccountUtils.isPhoneNumber(accountInput.getText()) && smsCodeInput.getText().length() >= 4
                    : accountInput.getText().matches("^([A-Za-z0-9_\\-.])+@([A-Za-z0-9_\\-])+\\.(([A-Za-z])+\\.)?([A-Za-z]{2,6})$") && smsCodeInput.getText().length() >= 4;
            // While the presenter reports the captcha as empty, an active captcha lock also keeps
            // the button disabled.
            if (presenter.isCaptchaEmpty()) {
                sent = !presenter.isCaptchaLimited() && count;
            } else {
                sent = count;
            }
        } else {
            // In password mode a password lock disables the button for every account type.
            boolean count = false;
            if (accountInput.getType() == 3) {
                count = AccountUtils.isPhoneNumber(accountInput.getText()) && passwordInput.getText().length() > 0 && !presenter.isPasswordLimited();
            } else if (accountInput.getType() == 2) {
                count = accountInput.getText().matches("^([A-Za-z0-9_\\-.])+@([A-Za-z0-9_\\-])+\\.(([A-Za-z])+\\.)?([A-Za-z]{2,6})$") && passwordInput.getText().length() > 0 && !presenter.isPasswordLimited();
            } else {
                count = accountInput.getText().length() > 3 && passwordInput.getText().length() > 0 && !presenter.isPasswordLimited();
            }
            if (presenter.isCaptchaMissing()) {
                sent = !presenter.isCaptchaLimited() && count;
            } else {
                sent = count;
            }
        }
        // A visible captcha adds one more rule in both modes: fewer than 4 characters disables the
        // button whatever else held.
        if (captchaInput.getVisibility() == View.VISIBLE) {
            sent = captchaInput.getText().length() < 4 ? false : sent;
        }
        if (loginButton != null) {
            loginButton.setEnabled(sent);
        }
    }

    /**
     * Enables get-code only when no countdown runs, no captcha lock is active, the account is a
     * valid phone number for type 3 or matches the address pattern otherwise, and a visible
     * captcha has 4 or more characters. Example: counting is true after resetCodeState, so the
     * button stays off until the countdown ends.
     */
    public final void updateGetCodeButton() {
        boolean sent = false;
        boolean isUserId = false;
        if (smsCodeInput.counting || presenter.isCaptchaLimited()) {
            sent = false;
        } else {
            if (accountInput.getType() == 3) {
                isUserId = AccountUtils.isPhoneNumber(accountInput.getText());
            } else {
                isUserId = accountInput.getText().matches("^([A-Za-z0-9_\\-.])+@([A-Za-z0-9_\\-])+\\.(([A-Za-z])+\\.)?([A-Za-z]{2,6})$");
            }

            if (captchaInput.getVisibility() == View.VISIBLE) {
                isUserId = captchaInput.getText().length() >= 4 && isUserId;
            }
            sent = isUserId;
        }
        smsCodeInput.setGetCodeEnable(sent);
    }

    /**
     * Shows only the error view of the current mode and hides the other mode's views. An error
     * stays visible while its input still equals the text stored in its tag, so editing that input
     * clears it; lock states keep it visible regardless. Example: after a wrong code "1234" the
     * tag is "1234", and typing "1235" hides the error.
     */
    public final void updateErrorViews() {
        if (presenter.verifyCodeMode) {
            if (codeError != null) {
                boolean shown = false;
                if (captchaInput.getText().equals(codeError.getTag(R.id.captchaInput))) {
                    shown = true;
                } else if (smsCodeInput.getText().equals(codeError.getTag(R.id.codeInput))) {
                    shown = true;
                } else if (presenter.isCaptchaEmpty() && presenter.isCaptchaLimited()) {
                    shown = true;
                }
                codeError.setVisibility(shown ? View.VISIBLE : View.GONE);
            }
            if (codeHelpTips != null) {
                // Help tips keep whatever visibility the shown flags give them, so once shown they
                // stay visible in this mode.
                codeHelpTips.setVisibility(codeLimitShown ? View.VISIBLE : View.GONE);
            }
            if (pwdError != null) {
                pwdError.setVisibility(View.GONE);
            }
            if (pwdHelpTips != null) {
                pwdHelpTips.setVisibility(View.GONE);
            }
        } else {
            if (pwdError != null) {
                boolean shown = false;
                if (captchaInput.getText().equals(pwdError.getTag(R.id.captchaInput))) {
                    shown = true;
                } else if ((passwordInput.getText() + accountInput.getText()).equals(pwdError.getTag(R.id.passwordInput))) {
                    shown = true;
                } else if (presenter.isPasswordLimited()) {
                    shown = true;
                } else if (presenter.isCaptchaMissing() && presenter.isCaptchaLimited()) {
                    shown = true;
                }
                pwdError.setVisibility(shown ? View.VISIBLE : View.GONE);
            }
            if (pwdHelpTips != null) {
                pwdHelpTips.setVisibility(pwdLimitShown ? View.VISIBLE : View.GONE);
            }
            if (codeError != null) {
                codeError.setVisibility(View.GONE);
            }
            if (codeHelpTips != null) {
                codeHelpTips.setVisibility(View.GONE);
            }
        }
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onCodeSent(boolean success, long count) {
        // With success, the password error view gets the lock message with the time formatted from
        // count and the help link once; in code mode only the text changes and visibility stays as
        // updateErrorViews left it. Without success, the password error is cleared and hidden and
        // the login button rechecked.
        if (success) {
            if (!presenter.verifyCodeMode) {
                if (pwdError != null) {
                    pwdError.setVisibility(View.VISIBLE);
                }
                if (pwdHelpTips != null) {
                    pwdHelpTips.setVisibility(View.VISIBLE);
                }
            }
            if (pwdHelpTips != null && !pwdLimitShown) {
                showLoginHelp(pwdHelpTips);
                pwdLimitShown = true;
            }
            if (pwdError != null) {
                pwdError.setErrorText(getStringSafe(R.string.xn_pwd_limit, AccountUtils.formatTime(count)));
            }
        } else {
            if (pwdError != null) {
                pwdError.setTag(R.id.passwordInput, "-1");
                pwdError.setErrorText("");
                pwdError.setVisibility(View.GONE);
            }
            updateLoginButton();
        }
    }

    /**
     * Runs after a code is sent: toast, a fresh countdown, get-code disabled, and the send time
     * saved under key_login_count, which setupViews hands to resumeCountDown on the next launch.
     * For type 3 accounts sms_req_count is also bumped; it starts at 1 when missing, so the first
     * send stores 2, and onLoginResult sets it back to 1.
     */
    @Override
    public void resetCodeState() {
        showToast(getString(R.string.xn_sent));
        smsCodeInput.resetCountDown();
        smsCodeInput.startCountDown();
        smsCodeInput.setGetCodeEnable(false);
        int req = 0;

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = null;
        if (accountInput.getType() == 3) {
            req = prefs.getInt("sms_req_count", 1);
            req += 1;
            editor = prefs.edit();
            editor.putInt("sms_req_count", req);
        }
        long now = System.currentTimeMillis();
        // One editor collects both writes so they are applied together.
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putLong("key_login_count", now);
        editor.apply();
    }

    /**
     * Stores the third-party type and token first, because the browser round trip may recreate
     * this activity and handleIntent needs both values when the palmid link returns.
     */
    @Override
    public void onTokenApplied(int authType, String token) {
        thirdType = authType;
        thirdToken = token;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A specific browser package is used when it is installed; otherwise the system picks
            // a handler, and when none exists the browser-unavailable toast is shown.
            if (AccountUtils.isAppInstalled(this, "com.android.chrome")) {
                intent.setPackage("com.android.chrome");
            }
            intent.setData(Uri.parse(AccountUtils.buildUrl("") + "/auth-page/authBind?actionType=0&authType=" + authType + "&authToken=" + token + "&clientId=" + AuthConfig.SingletonHolder.instance.sdkName + "&pkgName=" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            showToast(getString(R.string.xn_browser_unavailable));
            Log.d("com.palm.id.log", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onPolicyLoaded(PolicyRes result, String type) {
        // Type "usage" opens the user agreement URL; any other type opens the privacy policy URL.
        if ("usage".equals(type)) {
            WebViewActivity.openUrl(this, R.string.xn_user_agreement, result.usageUrl);
        } else {
            WebViewActivity.openUrl(this, R.string.xn_privacy_policy, result.privacyUrl);
        }
    }

    @Override
    public void showCaptcha(String codeKey, Bitmap image) {
        captchaInput.setImageBitmap(image);
        // The captcha field is shown only when codeKey is empty; a non-empty key hides it. Both
        // buttons are rechecked afterwards because a visible captcha adds the 4-character rule.
        if (TextUtils.isEmpty(codeKey)) {
            captchaInput.setVisibility(View.VISIBLE);
        } else {
            captchaInput.setVisibility(View.GONE);
        }
        if (presenter.isCaptchaEmpty()) {
            AccountTracker.getInstance(this).trackAccount("pic_verify_show", null);
        }
        updateGetCodeButton();
        updateLoginButton();
    }

    @Override
    public void onCaptchaRequired() {
        captchaInput.setVisibility(View.VISIBLE);
        updateGetCodeButton();
        updateLoginButton();
    }

    @Override
    public void onNeedVerify() {
        if (codeHelpTips != null) {
            if (!codeLimitShown) {
                showLoginHelp(codeHelpTips);
                codeLimitShown = true;
            }
            codeHelpTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void setCaptchaLimit(boolean show, long count) {
        // With show true, the frequency message with the formatted time goes into the current
        // mode's error view, and only when that mode's captcha condition holds; with show false
        // both error views are cleared and hidden. Get-code is rechecked either way because the
        // captcha lock gates it.
        if (show) {
            if (presenter.verifyCodeMode) {
                if (presenter.isCaptchaEmpty() && codeError != null) {
                    codeError.setErrorText(getStringSafe(R.string.xn_frequent_count, AccountUtils.formatTime(count)));
                    codeError.setVisibility(View.VISIBLE);
                }
            } else if (presenter.isCaptchaMissing() && pwdError != null) {
                pwdError.setErrorText(getStringSafe(R.string.xn_frequent_count, AccountUtils.formatTime(count)));
                pwdError.setVisibility(View.VISIBLE);
            }
        } else {
            if (pwdError != null) {
                pwdError.setErrorText("");
                pwdError.setVisibility(View.GONE);
            }
            if (codeError != null) {
                codeError.setErrorText("");
                codeError.setVisibility(View.GONE);
            }
        }
        updateGetCodeButton();
    }

    @Override
    public void showPasswordLimit(long frozenUntil) {
        // Whole seconds left until frozenUntil, truncated. Example: 125,999 ms ahead gives 125 s,
        // shown as 2 minutes and 5 seconds; a time already past shows 0 and 0.
        long seconds = (frozenUntil - System.currentTimeMillis()) / 1000L;
        int minutes;
        int remainSeconds;
        if (seconds > 0L) {
            minutes = (int) (seconds / 60L);
            remainSeconds = (int) (seconds % 60L);
        } else {
            remainSeconds = 0;
            minutes = 0;
        }
        PromptDialog.Builder builder = new PromptDialog.Builder(this, R.style.dialog_soft_input);
        String content = getString(R.string.xn_frozen_tips, minutes, remainSeconds);
        builder.params.message = content;
        builder.setPositiveButton(getString(R.string.xn_confirm), null);
        builder.show();
        // Also marks the password error with the current password and account, so it stays until
        // one of them is edited.
        showPasswordInput();
        // The help link is built once; later calls only make the tips visible again.
        if (pwdHelpTips != null) {
            if (!pwdLimitShown) {
                showLoginHelp(pwdHelpTips);
                pwdLimitShown = true;
            }
            pwdHelpTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dialog with the day-limit message; onSmsLimitReached below shows the month-limit message in
     * the same form.
     */
    @Override
    public void onSmsExceeded() {
        PromptDialog.Builder builder = new PromptDialog.Builder(this, R.style.dialog_soft_input);
        builder.params.title = getString(R.string.xn_frequent_operation);
        builder.params.message = getString(R.string.xn_limit_day);
        builder.setPositiveButton(getString(R.string.xn_confirm), null);
        builder.show();
    }

    @Override
    public void onSmsLimitReached() {
        PromptDialog.Builder builder = new PromptDialog.Builder(this, R.style.dialog_soft_input);
        builder.params.title = getString(R.string.xn_frequent_operation);
        builder.params.message = getString(R.string.xn_limit_month);
        builder.setPositiveButton(getString(R.string.xn_confirm), null);
        builder.show();
    }

    /**
     * With a custom dialog layout the same AlertDialog is reused: created once, not cancelable by
     * back or outside taps, and dismissed first if already showing so that show starts it again.
     */
    @Override
    public void showLoadingDialog(String msg) {
        if (uiConfig.dialogResId == 0) {
            super.showLoadingDialog(msg);
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (dialog == null) {
                dialog = new AlertDialog.Builder(this).create();
                dialog.setContentView(uiConfig.dialogResId);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
            dialog.show();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // Mirrors showLoadingDialog: the base dialog when no custom layout id is set, otherwise
        // the reused custom dialog.
        if (uiConfig.dialogResId == 0) {
            super.dismissLoadingDialog();
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void showPasswordInput() {
        // In password mode shows the account-or-password error and tags it with password and
        // account joined, the same key updateErrorViews compares against.
        if (!presenter.verifyCodeMode) {
            if (pwdError != null) {
                pwdError.setVisibility(View.VISIBLE);
                pwdError.setErrorText(getString(R.string.xn_account_pwd_error));
                pwdError.setTag(R.id.passwordInput, passwordInput.getText() + accountInput.getText());
            }
        }
    }

    @Override
    public void clearCodeInput() {
        // In code mode shows the wrong-code error and tags it with the entered code, so editing
        // the code hides it.
        if (codeError != null && presenter.verifyCodeMode) {
            codeError.setVisibility(View.VISIBLE);
            codeError.setErrorText(getString(R.string.xn_code_error));
            codeError.setTag(R.id.codeInput, smsCodeInput.getText());
        }
    }

    /**
     * Maps types 1, 2, 7 and 8 to a title string and asks the user to confirm opening that
     * service; both listeners get the title, and the confirm listener also gets the type.
     */
    public static void showThirdPartyLoginDialog(LoginActivity loginActivity, int type) {
        int titleId = 0;
        switch (type) {
            case 1:
                titleId = R.string.xn_facebook_title;
                break;
            case 2:
                titleId = R.string.xn_google_title;
                break;
            case 7:
                titleId = R.string.xn_line_app_title;
                break;
            case 8:
                titleId = R.string.xn_vk_app_title;
                break;
            default:
                break;
        }
        String title = loginActivity.getString(titleId);
        PromptDialog.Builder builder = new PromptDialog.Builder(loginActivity, R.style.dialog_soft_input);
        builder.params.title = loginActivity.getString(R.string.xn_login_note);
        builder.params.message = AccountCleaner.formatText(loginActivity.getStringSafe(R.string.xn_need_open, loginActivity.getString(titleId)));
        builder.setPositiveButton(loginActivity.getString(R.string.xn_confirm), new ThirdPartyOpenListener(loginActivity, title, type));
        builder.setNegativeButton(loginActivity.getString(R.string.xn_cancel), new ThirdPartyCancelListener(loginActivity, title));
        builder.show();
    }

    /**
     * Only the first agreement checkbox gates login; when unchecked the user gets a toast and the
     * caller gets false.
     */
    public static boolean checkAgreement(LoginActivity loginActivity) {
        if (!loginActivity.agreementCheck.isChecked()) {
            loginActivity.showToast(loginActivity.getString(R.string.xn_read_agreement));
            return false;
        }
        return true;
    }

    @Override
    public void onLoginResult(String from, LoginRes result) {
        AccountManager accountManager = AccountManager.Holder.INSTANCE;
        AccountRes res = accountManager.getAccount(presenter.getLoginActivity());
        if (TextUtils.isEmpty(res != null ? res.nickname : "")) {
            accountManager.getAccount(presenter.getLoginActivity());
        } else {
            accountManager.getAccount(presenter.getLoginActivity());
        }
        accountManager.loadConfig(this);
        accountManager.getConfig();
        presenter.refreshState();
        finishLogin();

        Bundle args = new Bundle();
        args.putBoolean("notify", true);
        args.putBoolean("is_login", true);
        AccountCleaner.clear();
        PalmIdBroadcaster.sendPalmIdChange(this, args);
        Context appContext = getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("sms_req_count", 1);
        if (!AccountCleaner.haveAgreedBrand) {
            editor.putBoolean("have_agree_brand", true);
        }
        editor.apply();
        AccountTracker.getInstance(this);
        // The analytics user id is the account id passed through DeviceUtils.sha256, not the raw
        // id.
        UserProfile.setUserId((short) 0, DeviceUtils.sha256(result.account.xuanniaoId));
        SharedPreferences s = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        String extPpv = s.getString("ext_privacy_policy_version", "");
        String extUav = s.getString("ext_user_agreement_version", "");
        String extDpv = s.getString("ext_developer_policy_version", "");
        AccountTracker tracker = AccountTracker.getInstance(this);
        // Stored policy versions win; the bundled string resources are the fallback when no
        // version is stored yet.
        String privacyVersion = prefs.getString("privacy_version", appContext.getString(R.string.xn_privacy_version));
        String agreementVersion = prefs.getString("user_agreement_version", appContext.getString(R.string.xn_user_agreement_version));
        Bundle versions = CommonUtils.bundleOf("pv", privacyVersion, "uav", agreementVersion);
        versions.putString("ext_pv", extPpv);
        versions.putString("ext_uav", extUav);
        versions.putString("ext_dpv", extDpv);
        tracker.trackAccount("login_success", versions);

        Context context = getApplicationContext();
        // TpmsSdk is initialised on first use, and any failure there only logs, since login has
        // already completed.
        try {
            if (TpmsSdk.getInstance() == null) {
                TpmsSdk.init(context);
            }
            TpmsSdk.getInstance().report(2, "host_palm_app", context.getPackageName(), new TpmsCallbackStub());
        } catch (Exception ex) {
            Log.d("com.palm.id.log", Log.getStackTraceString(ex));
        }

    }

    @Override
    public void onAccountLoaded(AccountRes res) {
        if (res != null) {
            AccountManager.Holder.INSTANCE.saveAccount(this, res);
            String avatarUrl = res.avatarUrl;
            DownloadCallback callback = new DownloadCallback() {
                @Override
                public void onComplete(String path) {
                    Bundle args = new Bundle();
                    args.putBoolean("notify", false);
                    Context appContext = LoginActivity.this.getApplicationContext();
                    AccountCleaner.clear();
                    PalmIdBroadcaster.sendPalmIdChange(appContext, args);
                }
            };
            if (!TextUtils.isEmpty(avatarUrl) && avatarUrl.lastIndexOf("/") != -1 && getFilesDir() != null) {
                String fileName = avatarUrl.substring(avatarUrl.lastIndexOf("/"));
                File dir = new File(AccountCleaner.getStorageDir(this).getAbsolutePath() + "/OriPicture/avatar");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String path = dir.getPath() + "/" + fileName;
                new Thread(new DownloadTask(null, avatarUrl, path, callback)).start();
            } else {
                callback.onComplete(null);
            }
        }
    }

    /**
     * A request whose param says phone-only wins; otherwise the global PalmID param decides, and
     * no param at all means false. A request param saying false still falls through to the global
     * check.
     */
    public final boolean isOnlyPhoneLogin() {
        if (authRequest != null) {
            if (authRequest.getAuthParam().isOnlyPhoneNum()) {
                return true;
            }
        }
        PalmAuthParam authParam = PalmID.peekInstance(this).getAuthParam();
        if (authParam != null) {
            return authParam.isOnlyPhoneNum();
        }
        return false;
    }

    /**
     * Sets the country code prefix, and only when the account field is empty uses the last login
     * stored as JSON under last_login_req to report the login-show label, highlight the last
     * third-party button and prefill the account.
     */
    @Override
    public void refreshPolicy() {
        accountInput.setCc(presenter.getFullCountryCode());
        if (!TextUtils.isEmpty(accountInput.getText())) {
            return;
        }
        // lt stays -1 when there is no stored history; type and name are read only when lt is 0.
        int lt = -1;
        int type = 0;
        String name = "";
        try {
            String userHisStr = getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE)
                    .getString("last_login_req", "");
            if (userHisStr.length() > 0) {
                JSONObject lastLogin = new JSONObject(userHisStr);
                lt = lastLogin.getInt("lt");
                if (lt == 0) {
                    name = lastLogin.getString("ac");
                    type = lastLogin.getInt("ct");
                }
                // Label example: lt 0 with ct 0 and ac "44-12345" gives "PV", an "@" in ac gives
                // "EV"; with ct not 0 the labels become "EP", "PP" or "IP". lt 1 gives "FB", lt 2
                // "GO", anything else an empty label.
                AccountTracker.getInstance(this).reportLoginShow(getSource(), lt == 0 ? (
                        type == 0 ? (name.contains("@") ? "EV" :
                                (name.contains("-") ? "PV" : "")) :
                                (name.contains("@") ? "EP" :
                                        (name.contains("-") ? "PP" : "IP"))) :
                        (lt == 1 ? "FB" : (
                                lt == 2 ? "GO" : "")));
            } else {
                AccountTracker.getInstance(this).reportLoginShow(getSource(), null);
                return;
            }
        } catch (Exception e) {
            // Malformed JSON or a missing key ends the method quietly, leaving the field empty.
            return;
        }
        // A third-party history marks the matching button's badge visible and the others
        // invisible; the otherH badge compares lt with otherLoginType, so 7 or 8 must match the
        // current icon.
        if (lt > 0) {
            View googleH = findViewById(R.id.googleH);
            if (googleH != null) {
                googleH.setVisibility(lt == 2 ? View.VISIBLE : View.INVISIBLE);
            }
            View facebookH = findViewById(R.id.facebookH);
            if (facebookH != null) {
                if (LoginThird.isFbSupport(this)) {
                    facebookH.setVisibility(lt == 1 ? View.VISIBLE : View.INVISIBLE);
                } else {
                    facebookH.setVisibility(View.GONE);
                }
            }
            View otherH = findViewById(R.id.otherH);
            if (otherH != null) {
                otherH.setVisibility(lt == otherLoginType ? View.VISIBLE : View.INVISIBLE);
            }
        }
        if (lt == 0 && name.length() > 0) {
            // A name with a dash and no @ is split into country code and number. Example:
            // "44-12345" sets country code "44" and fills "12345". Other names are filled only
            // outside phone-only mode.
            if (name.contains("-") && !name.contains("@")) {
                String[] pp = name.split("-");
                presenter.countryCode = (pp[0]);
                accountInput.setCc(presenter.getFullCountryCode());
                accountInput.setText(pp[1]);
            } else if (!isOnlyPhoneLogin()) {
                accountInput.setText(name);
            }
            if (type == 1) {
                if (!isOnlyPhoneLogin()) {
                    // Flips rather than sets the mode, so this enters code mode only when the
                    // screen was in password mode at this point.
                    presenter.verifyCodeMode = (!presenter.verifyCodeMode);
                    switchLoginMode(presenter.verifyCodeMode);
                }
            }
        }
    }

    @Override
    public void onCaptchaFailed() {
        captchaInput.setImageResource(R.drawable.xn_reduction);
    }

    public class LoginTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Edits in any watched field recompute error views first and then both buttons.
         */
        @Override
        public void afterTextChanged(Editable s) {
            updateErrorViews();
            updateGetCodeButton();
            updateLoginButton();
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (isInitialized) {
            accountInput.setText(savedInstanceState.getString("account"));
            smsCodeInput.setText(savedInstanceState.getString("verificationCode"));
            passwordInput.setText(savedInstanceState.getString("pwd"));
            LoginPresenter presenter = this.presenter;
            if (savedInstanceState.containsKey("lp_ticket")) {
                presenter.captchaTicket = savedInstanceState.getString("lp_ticket");
            }
            if (savedInstanceState.containsKey("lp_captcha_code")) {
                presenter.captchaCode = savedInstanceState.getString("lp_captcha_code");
            }
            if (savedInstanceState.containsKey("lp_login_code")) {
                presenter.verifyCodeMode = savedInstanceState.getBoolean("lp_login_code");
            }
            captchaInput.setText(savedInstanceState.getString("imageCaptcha"));
            agreementCheck.setChecked(savedInstanceState.getBoolean("isChecked"));
            switchLoginMode(presenter.verifyCodeMode);
            thirdType = savedInstanceState.getInt("tpThirdType");
            thirdToken = savedInstanceState.getString("tpThirdToken");

        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves field text, presenter captcha state, mode, agreement state and the third-party
        // pair; nothing is saved once finishLogin has cleared isInitialized.
        super.onSaveInstanceState(outState);
        if (isInitialized) {
            outState.putString("account", accountInput.getText());
            outState.putString("verificationCode", smsCodeInput.getText());
            outState.putString("pwd", passwordInput.getText());
            LoginPresenter presenter = this.presenter;
            outState.putString("lp_ticket", presenter.captchaTicket);
            outState.putString("lp_captcha_code", presenter.captchaCode);
            outState.putBoolean("lp_login_code", presenter.verifyCodeMode);
            outState.putString("imageCaptcha", captchaInput.getText());
            outState.putBoolean("isChecked", agreementCheck.isChecked());
            // The auth request id is saved so onCreate can look the request up again when the
            // intent extra is empty.
            if (authRequest != null) {
                outState.putString("auth_request", authRequest.getRequestId());
            }
            outState.putInt("tpThirdType", thirdType);
            outState.putString("tpThirdToken", thirdToken);

        }
    }

    @Override
    public void onResume() {
        if (isInitialized) {
            // A login finished elsewhere while this screen was hidden ends it on return.
            if (getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE).getBoolean("is_logged_in", false)) {
                finishLogin();
            }
            // The suggestion popup closed by onStop reopens once, and only when the account field
            // still has focus and holds type 2.
            if (accountInput != null && accountInput.getEdit().hasFocus() && accountInput.getType() == 2) {
                if (resumeFocusPending) {
                    resumeFocusPending = false;
                    accountInput.showAssociation();
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (accountInput != null) {
            accountInput.setCanShowPopView(hasFocus);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        boolean keyBoardHide;
        Rect rect = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // Ratio of visible frame height to decor view height. Example: 1,600 of 2,000 pixels gives
        // 0.8, at least 0.7, so the scroll view loses focus; 1,000 of 2,000 gives 0.5 and focus is
        // kept.
        double scale = (double) (rect.bottom - rect.top) / view.getHeight();
        keyBoardHide = scale < 0.7;
        if (!keyBoardHide) {
            if (scrollView != null) {
                scrollView.clearFocus();
            }
        }

        if (accountInput != null) {
            boolean popWinShowing = accountInput.popupWindow != null && accountInput.popupWindow.isShowing();
            if (popWinShowing) {
                resumeFocusPending = true;
                accountInput.dismissPopup();
            }
        }
        // Unregistering here pairs with the register in onStart, so SMS code events arrive only
        // while the activity is started.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the limit timers and detaches the view, then resets the countdown so no timer
        // outlives the screen.
        if (presenter != null) {
            presenter.cancelLimitTimers();
            presenter.view = null;
        }
        if (this.smsCodeInput != null) {
            this.smsCodeInput.resetCountDown();
        }
    }

    /**
     * {@link SmsCodeEvent#code}
     */
    @Subscribe
    public void onSmsCodeReceived(SmsCodeEvent event) {
        Log.d("com.palm.id.log", "onSmsCodeReceived LoginActivity");
        // Ignored in password mode. The code fills the field only while the countdown runs, but a
        // login is attempted whenever the agreement box is checked.
        if (presenter == null || !presenter.verifyCodeMode) {
            return;
        }
        if (smsCodeInput != null && smsCodeInput.counting) {
            smsCodeInput.setText(event.code);
            AccountTracker.getInstance(this).reportLoginAutofill("LoginActivity");
        }
        if (agreementCheck.isChecked()) {
            presenter.login();
        }
    }

    @Override
    public void onRequestStarted() {
        // In code mode shows the captcha error and tags it with the current captcha text, so
        // editing the captcha hides it.
        if (codeError != null) {
            if (presenter.verifyCodeMode) {
                codeError.setVisibility(View.VISIBLE);
                codeError.setErrorText(getString(R.string.xn_captcha_error));
                codeError.setTag(R.id.captchaInput, captchaInput.getText());
            }
        }
    }

    @Override
    public void onRequestFinished() {
        // The same captcha error handling for password mode, using the password error view.
        if (!presenter.verifyCodeMode) {
            if (pwdError != null) {
                pwdError.setVisibility(View.VISIBLE);
                pwdError.setErrorText(getString(R.string.xn_captcha_error));
                pwdError.setTag(R.id.captchaInput, captchaInput.getText());
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A link returning while this activity still exists arrives here instead of in onCreate.
        handleIntent(intent);
    }

    /**
     * Parses the result of a third-party login authorization returned through the palmid scheme.
     */
    public final void handleIntent(Intent intent) {
        Uri uri = intent.getData();
        // Acts only on a VIEW intent with the palmid scheme and only after onTokenApplied stored a
        // token. Status 1 completes the login with the stored pair; any other status, or a missing
        // or unparsable one, shows the network toast.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && uri != null && TextUtils.equals("palmid", uri.getScheme()) && thirdToken != null) {
            try {
                int authResult = Integer.parseInt(uri.getQueryParameter("status"));
                if (authResult == 1) {
                    presenter.loginWithThirdParty(thirdType, thirdToken);
                } else {
                    Log.d("com.palm.id.log", "uri = " + uri);
                    showToast(getString(R.string.xn_net_unavailable));
                }
            } catch (Exception e) {
                Log.d("com.palm.id.log", Log.getStackTraceString(e));
                showToast(getString(R.string.xn_net_unavailable));
            }
        }
    }

    /**
     * Immutable UI options read from the XNLoginUI style; a resource id of 0 means that option is
     * not set.
     */
    public static class UiConfig {
        public final boolean showBackButton;
        public final boolean showAbout;
        public final int titleRes;
        public final int dialogResId;
        public final boolean ejectMode;
        public final int resAgreement;
        public final int urlAgreement;
        public final int resPrivacy;
        public final int urlPrivacy;
        public final int resDeveloper;
        public final int urlDeveloper;

        public UiConfig(boolean showBackButton, boolean showAbout, int titleRes, int dialogResId, boolean ejectMode,
                        int resAgreement, int urlAgreement, int resPrivacy, int urlPrivacy, int resDeveloper, int urlDeveloper) {
            this.showBackButton = showBackButton;
            this.showAbout = showAbout;
            this.titleRes = titleRes;
            this.dialogResId = dialogResId;
            this.ejectMode = ejectMode;
            this.resAgreement = resAgreement;
            this.urlAgreement = urlAgreement;
            this.resPrivacy = resPrivacy;
            this.urlPrivacy = urlPrivacy;
            this.resDeveloper = resDeveloper;
            this.urlDeveloper = urlDeveloper;
        }
    }

    /**
     * One instance per button. onFastClick handles the mode switch, and onDebouncedClick handles
     * the other buttons by view id.
     */
    public class LoginOnClickListener extends DebouncedClickListener {

        @Override
        public void onFastClick(View view) {
            if (view.getId() == R.id.switchLoginMode) {
                presenter.verifyCodeMode = !presenter.verifyCodeMode;
                switchLoginMode(presenter.verifyCodeMode);
            }
        }

        @Override
        public void onDebouncedClick(View v) {
            if (v.getId() == R.id.loginOrRegister) {
                if (presenter.verifyCodeMode) {
                    AccountTracker tracker = AccountTracker.getInstance(LoginActivity.this);
                    // Code-mode logins are tracked as "Phone" or "Mail" according to the account
                    // text.
                    String value = accountInput.isPhone(accountInput.getText()) ? "Phone" : "Mail";
                    CommonUtils.trackEvent(tracker, "login_type", value, "login_cl");
                }
                if (checkAgreement(LoginActivity.this)) {
                    presenter.login();
                }
            } else if (v.getId() == R.id.googleLogin) {
                AccountTracker.getInstance(LoginActivity.this).trackAccount("login_by_google_cl", null);
                // The start time is recorded before the agreement check, so a click refused for
                // the agreement still updates it.
                presenter.requestStartTime = System.currentTimeMillis();
                if (checkAgreement(LoginActivity.this)) {
                    showThirdPartyLoginDialog(LoginActivity.this, 2);
                }
            } else if (v.getId() == R.id.facebookLogin) {
                AccountTracker.getInstance(LoginActivity.this).trackAccount("login_by_facebook_cl", null);
                presenter.requestStartTime = System.currentTimeMillis();
                if (checkAgreement(LoginActivity.this)) {
                    showThirdPartyLoginDialog(LoginActivity.this, 1);
                }
            } else if (v.getId() == R.id.otherLogin) {
                if (otherLoginType == 7) {
                    AccountTracker.getInstance(LoginActivity.this).trackAccount("login_by_line_cl", null);
                } else if (otherLoginType == 8) {
                    AccountTracker.getInstance(LoginActivity.this).trackAccount("login_by_vk_cl", null);
                }
                presenter.requestStartTime = System.currentTimeMillis();
                if (checkAgreement(LoginActivity.this)) {
                    showThirdPartyLoginDialog(LoginActivity.this, otherLoginType);
                }
            } else if (v.getId() == R.id.bootBack) {
                AccountTracker.getInstance(LoginActivity.this).trackAccount("oobe_palmid_cl",
                        CommonUtils.bundleOf("page", "login", "button", "back"));
                LoginActivity.this.finish();
            } else if (v.getId() == R.id.bootSkip) {
                AccountTracker.getInstance(LoginActivity.this).trackAccount("oobe_palmid_cl",
                        CommonUtils.bundleOf("page", "login", "button", "skip"));
                PromptDialog.Builder builder = new PromptDialog.Builder(LoginActivity.this, R.style.dialog_soft_input);
                builder.params.title = getString(R.string.xn_login_note);
                builder.params.message = getString(R.string.xn_boot_success_tips);
                // Skipping shows a dialog, and BootSkipConfirmListener runs only when the user
                // confirms it.
                builder.setPositiveButton(getString(R.string.xn_got_it), new BootSkipConfirmListener(LoginActivity.this));
                builder.show();
            } else if (v.getId() == R.id.forgotPwd) {
                AccountTracker.getInstance(LoginActivity.this).trackAccount("forgot_password_cl", null);
                Intent intent = new Intent(LoginActivity.this, SelectResetMethodActivity.class);
                presenter.refreshState();
                // A RESULT_OK return from the reset flow is handled in onActivityResult, which
                // fills the account field with the returned phone or email.
                startActivityForResult(intent, requestFindPwd);
            }
        }
    }

    public final void switchLoginMode(boolean switchToCode) {
        // Relogin events are tracked only when the screen was opened after a login timeout.
        boolean showHis = presenter.isLoginTimeout;
        if (switchToCode) {
            if (showHis) {
                AccountTracker.getInstance(this).trackAccount("relogin_by_sms_show", null);
            }
            AccountTracker.getInstance(this).trackAccount("login_by_sms_cl", null);
            // Code mode hides the password field and the forgot-password link, and the account
            // field stops accepting user names unless phone-only mode restricts it further.
            passwordInput.setVisibility(View.INVISIBLE);
            smsCodeInput.setVisibility(View.VISIBLE);
            if (isOnlyPhoneLogin()) {
                accountInput.setOnlyPhoneNum();
            } else {
                accountInput.setSupportUserName(false);
                accountInput.setHint(getString(R.string.xn_email_phone_hint));
            }
            if (forgotPwdView != null) {
                forgotPwdView.setVisibility(View.INVISIBLE);
            }
            if (loginButton != null) {
                loginButton.setText(getString(R.string.xn_login_or_register));
            }
            if (switchModeButton != null) {
                switchModeButton.setText(getString(R.string.xn_login_by_pwd));
            }
            AccountUtils.setPasswordMode(LoginActivity.this, false);
        } else {
            if (showHis) {
                AccountTracker.getInstance(this).trackAccount("relogin_by_password_show", null);
            }
            AccountTracker.getInstance(this).trackAccount("login_by_password_cl", null);
            passwordInput.setVisibility(View.VISIBLE);
            smsCodeInput.setVisibility(View.INVISIBLE);
            accountInput.setSupportUserName(true);
            accountInput.setHint(getString(R.string.xn_account_hint));
            if (forgotPwdView != null) {
                forgotPwdView.setVisibility(View.VISIBLE);
            }
            if (loginButton != null) {
                loginButton.setText(getString(R.string.xn_login));
            }
            if (switchModeButton != null) {
                switchModeButton.setText(getString(R.string.xn_login_by_code));
            }
            // Entering password mode fetches a captcha when the presenter reports one missing and
            // no ticket exists yet.
            if (presenter.isCaptchaMissing() && presenter.captchaTicket == null) {
                Log.d("com.palm.id.log", "pwd x acquireCaptcha");
                presenter.requestCaptcha(null);
            }
            AccountUtils.setPasswordMode(LoginActivity.this, true);
        }
        // Buttons and errors are recomputed last, after the visibility changes, because they read
        // which fields and mode are active.
        accountInput.setLogoColor(false);
        updateLoginButton();
        updateErrorViews();
        updateGetCodeButton();
    }

    @Override
    public boolean isOutsideEditText(View v, MotionEvent event) {
        // Touches on the checkboxes, any edit field or the privacy layouts count as inside; only a
        // touch outside all of them returns true.
        boolean inside = isTouchInside(agreementCheck, event) || isTouchInside(agreementCheck2, event);
        if (!inside) {
            inside = captchaInput != null && isTouchInside(captchaInput.getEdit(), event);
        }
        if (!inside) {
            inside = accountInput != null && isTouchInside(accountInput.getEdit(), event);
        }
        if (!inside) {
            inside = passwordInput != null && isTouchInside(passwordInput.getEdit(), event);
        }
        if (!inside) {
            inside = smsCodeInput != null && isTouchInside(smsCodeInput.getEdit(), event);
        }
        if (!inside) {
            inside = isTouchInside(privacyLayout, event);
            inside = inside || isTouchInside(privacyLayout2, event);
        }
        return !inside;
    }

    public final void finishLogin() {
        // Ends the login flow by answering the caller or opening the user center, then finishes in
        // every case.
        AccountManager accountManager = AccountManager.Holder.INSTANCE;
        // Cleared first so onResume and state saving stop using the views while the activity
        // finishes.
        isInitialized = false;
        if (presenter.loginFlag) {
            setResult(Activity.RESULT_OK);
            if (authRequest != null) {
                AccountRes res = accountManager.getAccount(this);
                Bundle result = new Bundle();
                try {
                    if (res != null) {
                        JSONObject userInfo = new JSONObject();
                        userInfo.put("nickName", res.nickname);
                        userInfo.put("userName", res.username);
                        userInfo.put("avatarUrl", res.avatarUrl);
                        result.putString("user_info", userInfo.toString());
                        // linked_id is the hashCode of the account id text, so callers receive a
                        // number string rather than the id.
                        result.putString("linked_id", String.valueOf(res.xuanniaoId.hashCode()));
                        result.putString("linked_pkg", getPackageName());
                        result.putString("linked_bd", AccountCleaner.getBrand());
                    }
                    JSONObject tokenInfo = new JSONObject();
                    accountManager.loadConfig(this);
                    Config config = accountManager.getConfig();
                    // Config is loaded before each read; a missing config gives an empty token,
                    // and a missing account gives a null open_id.
                    tokenInfo.put("access_token", config != null ? config.token : "");
                    accountManager.loadConfig(this);
                    Config config1 = accountManager.getConfig();
                    tokenInfo.put("refresh_token", config1 != null ? config1.refreshToken : "");
                    tokenInfo.put("open_id", res != null ? res.openId : null);
                    result.putString("token_info", tokenInfo.toString());
                } catch (Exception ex) {
                    Log.d("com.palm.id.log", Log.getStackTraceString(ex));
                }
                Bundle args = new Bundle();
                args.putString("appid", authRequest.getAuthParam().getClientId());
                args.putString("version", "2.0.0.38");
                args.putString("ti_s_result", "success");
                EventTracker tracker = new EventTracker("sdk_auth_result", 7710);
                tracker.withParams(args, null);
                tracker.send();
                // The request is answered and then cleared, so a later cancelAuthAndFinish no
                // longer cancels it.
                authRequest.succeed(result);
                authRequest = null;
            }
        } else {
            // Without loginFlag, the user center opens with CLEAR_TOP, and a "Settings" source
            // adds a tracking event.
            Intent intent = new Intent(LoginActivity.this, UserCenterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            if ("Settings".equals(getStringExtraSafe("source"))) {
                AccountTracker.getInstance(LoginActivity.this).trackAccount("setting_entrance_cl", null);
            }
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("com.palm.id.log", "onActivityResult requestCode = " + requestCode + ", " + resultCode);

        if (requestCode == requestCountry) {
            if (resultCode == Activity.RESULT_OK) {
                // A chosen country updates the presenter, the account prefix and the saved
                // country_code and country_name; the English name is looked up only when country
                // data has loaded.
                presenter.countryCode = data.getStringExtra("key_cc");
                if (presenter.countryData != null) {
                    presenter.countryName = CountryData.getEnName(this, data.getStringExtra("key_name"), presenter.countryData.countries);
                }
                CommonUtils.trackEvent(AccountTracker.getInstance(this), "country", presenter.getCountryCode(), "select_mcc_cl");
                accountInput.setCc(presenter.getFullCountryCode());
                SharedPreferences userInfo = getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
                String maxMinCountry = presenter.getCountryCode();
                SharedPreferences.Editor editor = userInfo.edit();
                editor.putString("country_code", maxMinCountry);
                editor.putString("country_name", presenter.countryName);
                editor.apply();
            }
        } else if (requestCode != 9001) {
            if (requestCode == requestLoginDone) {
                finishLogin();
            } else if (requestCode == requestFinish) {
                finish();
            } else if (requestCode == requestRebuild) {
                setupViews();
            } else if (requestFindPwd == requestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    showToast(getString(R.string.xn_find_pwd_success));
                    if (data != null) {
                        String phone = data.getStringExtra("phone");
                        String email = data.getStringExtra("email");
                        if (!TextUtils.isEmpty(phone)) {
                            accountInput.setText(phone);
                        }
                        if (!TextUtils.isEmpty(email)) {
                            accountInput.setText(email);
                        }
                    }
                }
            } else if (requestCode == 60001 && resultCode == Activity.RESULT_OK) {
                bindAppTitle();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, so cancelAuthAndFinish is called with false: it cancels
        // a pending auth request without a second finish.
        super.onBackPressed();
        presenter.refreshState();
        cancelAuthAndFinish(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button cancels a pending auth request and finishes, then the base class
            // also gets the item.
            cancelAuthAndFinish(true);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancels a pending authorization request.
     * If true, then finish; otherwise, continue
     */
    public void cancelAuthAndFinish(boolean isActionBtn) {
        if (authRequest != null) {
            try {
                authRequest.cancel();
            } catch (Exception e) {
                Log.d("com.palm.id.log", Log.getStackTraceString(e));
            }
        }
        if (isActionBtn) {
            finish();
        }
    }

}
