/*
 * Shows which third-party sign-ins (type codes 1, 2, 7 and 8, labelled Facebook, Google, LINE and
 * VK) are bound to the account, and starts binding or unbinding for each. onCreate builds the
 * TripartiteListPresenter, fills in its accountId and isProcessing flag from the launch intent or
 * the stored account, registers itself as the presenter's view and asks it to load the list.
 * Binding leaves the app: onTokenReceived opens an auth page in a browser, and the result comes
 * back as a "palmid" VIEW intent that handleAuthCallback parses. thirdType and thirdToken link
 * those two halves and are saved across recreation. The caller gets RESULT_OK on back or up only
 * when the presenter's thirdListLoaded flag is set.
 */
package com.transsion.xuanniao.account.bind.third.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.model.data.AccountRes;
import com.transsion.xuanniao.account.model.data.LoginThird;
import com.transsion.xuanniao.account.pwd.view.VerifyPwdActivity;

import app.account.bind.third.listener.ApplyTokenClickListener;
import app.account.bind.third.listener.DialogDismissListener;
import app.account.bind.third.listener.EmailBindClickListener;
import app.account.bind.third.listener.PhoneBindClickListener;
import app.account.bind.third.listener.UnbindConfirmListener;
import app.account.bind.third.mvp.TripartiteListPresenter;
import app.account.bind.third.mvp.TripartiteListView;
import account.auth.AuthConfig;
import account.verify.state.DebouncedClickListener;
import account.sdk.lib.core.common.util.AccountUtils;
import account.sdk.lib.core.common.key.AccountManager;
import palm.client.util.AccountCleaner;
import tech.belraria.lib.tracking.AccountTracker;
import com.transsion.theme.common.dialog.PromptAlertDialog;


public class TripartiteListActivity extends BaseActivity implements TripartiteListView {
    /**
     * Created in onCreate. Every other method reads its accountId, isProcessing and
     * thirdListLoaded fields, so none of them may run before onCreate.
     */
    public TripartiteListPresenter bindState;
    /**
     * Stays null until onTokenReceived runs or a saved state restores it. handleAuthCallback
     * treats null as no bind in progress and sends the user to password verification instead of
     * reading the result.
     */
    public String thirdToken;// 记录授权 token
    public int thirdType;// 记录进入第三方授权页时的第三方类型，绑定失败时用于提示

    /**
     * Maps the type code to a display name and offers to open authorization. The positive button
     * passes the same code to ApplyTokenClickListener, and the negative button only closes the
     * dialog. Any code other than 2, 7 or 8 keeps the Facebook title set by the first assignment.
     */
    public static void showBindDialog(TripartiteListActivity activity, int thirdType) {
        String thirdName = activity.getString(R.string.xn_facebook_title);
        if (thirdType == 1) {
            thirdName = activity.getString(R.string.xn_facebook_title);
        } else if (thirdType == 2) {
            thirdName = activity.getString(R.string.xn_google_title);
        } else if (thirdType == 7) {
            thirdName = activity.getString(R.string.xn_line_app_title);
        } else if (thirdType == 8) {
            thirdName = activity.getString(R.string.xn_vk_app_title);
        }
        PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(activity, R.style.dialog_soft_input);
        builder.params.title = activity.getString(R.string.xn_binding_authorization);
        // The same name fills both format arguments of the tips string. For example, type 7 puts
        // the LINE title in both places.
        builder.params.message = AccountCleaner.formatText(activity.getStringSafe(R.string.xn_binding_third_tips, thirdName, thirdName));
        builder.setPositiveButton(activity.getString(R.string.xn_open), new ApplyTokenClickListener(activity, thirdType));
        builder.setNegativeButton(activity.getString(R.string.xn_cancel), null);
        builder.show();
    }

    /**
     * Chooses between two dialogs using isProcessing, which onCreate sets from whether the account
     * has a phone or an email. If the flag is true, the user confirms the unbind through
     * UnbindConfirmListener. If it is false, a tracking event is logged and a safety note offers
     * to bind a phone, bind an email, or dismiss.
     */
    public static void showUnbindDialog(TripartiteListActivity activity, int thirdType, String thirdName) {
        if (activity.bindState.isProcessing) {
            PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(activity, R.style.dialog_soft_input);
            builder.params.title = activity.getStringSafe(R.string.xn_unbound_title, thirdName);
            builder.params.message = activity.getStringSafe(R.string.xn_unbound_msg, thirdName);
            builder.setPositiveButton(activity.getString(R.string.xn_unbound_go), new UnbindConfirmListener(activity, thirdType));
            builder.setNegativeButton(activity.getString(R.string.xn_unbound_not_now), null);
            builder.show();
        } else {
            AccountTracker tracker = AccountTracker.getInstance(activity);
            Bundle bundle = new Bundle();
            bundle.putString("source", "ULT");
            tracker.trackAccount("bind_noti_show", bundle);
            PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(activity, R.style.dialog_soft_input);
            builder.params.title = activity.getString(R.string.xn_safe_note);
            builder.setLayout(R.layout.xn_unbundling_dialog);
            // The listeners are attached to views inside the returned dialog, so the custom layout
            // must contain bindingPhone, bindingEmail and unboundNow. Each listener except the
            // dismiss one also receives the activity.
            PromptAlertDialog dialog = builder.show();

            dialog.findViewById(R.id.bindingPhone).setOnClickListener(new PhoneBindClickListener(activity, dialog));
            dialog.findViewById(R.id.bindingEmail).setOnClickListener(new EmailBindClickListener(activity, dialog));
            dialog.findViewById(R.id.unboundNow).setOnClickListener(new DialogDismissListener(dialog));
        }
    }

    /**
     * Each of the four rows shows the bound text with bindState.accountId when its hasThirdTypeN
     * check passes, and the unbound text otherwise. The facebook row is updated even when onCreate
     * has hidden it.
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public void onListUpdated() {
        // facebook
        TextView facebookStatus = findViewById(R.id.facebookStatus);
        if (bindState.hasThirdType1()) {
            facebookStatus.setText(getStringSafe(R.string.xn_bound_to, bindState.accountId));
        } else {
            facebookStatus.setText(getString(R.string.xn_unbind));
        }
        // google
        TextView googleStatus = findViewById(R.id.googleStatus);
        if (bindState.hasThirdType2()) {
            googleStatus.setText(getStringSafe(R.string.xn_bound_to, bindState.accountId));
        } else {
            googleStatus.setText(getString(R.string.xn_unbind));
        }
        // vk
        TextView vkStatus = findViewById(R.id.vkStatus);
        if (bindState.hasThirdType8()) {
            vkStatus.setText(getStringSafe(R.string.xn_bound_to, bindState.accountId));
        } else {
            vkStatus.setText(getString(R.string.xn_unbind));
        }
        // line
        TextView lineStatus = findViewById(R.id.lineStatus);
        if (bindState.hasThirdType7()) {
            lineStatus.setText(getStringSafe(R.string.xn_bound_to, bindState.accountId));
        } else {
            lineStatus.setText(getString(R.string.xn_unbind));
        }
    }

    @Override
    public void onTokenReceived(int thirdType, String token) {
        // Type and token are stored before the browser opens. onSaveInstanceState then keeps them,
        // so the callback can be matched even if the activity is recreated while the user is away.
        this.thirdType = thirdType;
        this.thirdToken = token;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Chrome is preferred when installed. Otherwise the intent has no package and any app
            // that handles VIEW for the URL may open it.
            if (AccountUtils.isAppInstalled(this, "com.android.chrome")) {
                intent.setPackage("com.android.chrome");
            }
            // Example with type 2 and token t: the base URL +
            // "/auth-page/authBind?actionType=1&authType=2&authToken=t&clientId=<sdkName>&pkgName=<this
            // package>".
            intent.setData(Uri.parse(AccountUtils.buildUrl("")
                    + "/auth-page/authBind"
                    + "?actionType=1"
                    + "&authType=" + thirdType
                    + "&authToken=" + token
                    + "&clientId=" + AuthConfig.SingletonHolder.instance.sdkName
                    + "&pkgName=" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            showToast(getString(R.string.xn_browser_unavailable));
            Log.d("com.palm.id.log", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 1001 and 1002 are handled the same way. On success they set isProcessing, so a
        // later unbind shows the confirm dialog, and thirdListLoaded, so leaving returns
        // RESULT_OK.
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    bindState.isProcessing = true;
                    bindState.thirdListLoaded = true;
                }
                break;
            case 1002:
                if (resultCode == RESULT_OK) {
                    bindState.isProcessing = true;
                    bindState.thirdListLoaded = true;
                }
                break;
            // 密码验证
            case 1007:
                // 1007 is the password check started by handleAuthCallback. Any result other than
                // OK closes the screen.
                if (resultCode != RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // Without the flag the result stays at the platform default, RESULT_CANCELED.
        if (bindState.thirdListLoaded) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xn_activity_tripartite_list);
        bindState = new TripartiteListPresenter();
        bindState.view = this;

        Intent intent = getIntent();
        // Intent extras take priority over the stored account. If there are no extras and no
        // stored account, accountId stays unset, which later makes handleAuthCallback finish
        // instead of verifying.
        if (intent.hasExtra("accountId")) {
            bindState.accountId = intent.getStringExtra("accountId");
            bindState.isProcessing = intent.getBooleanExtra("havePhoneOrEmail", false);
        } else {
            AccountRes accountRes = AccountManager.Holder.INSTANCE.getAccount(this);
            if (accountRes != null) {
                bindState.accountId = accountRes.username;
                // The flag is true when either contact field is non-empty. For example, an empty
                // email with a phone number still gives true.
                bindState.isProcessing = !(TextUtils.isEmpty(accountRes.email) && TextUtils.isEmpty(accountRes.phone));
            }
        }
        bindState.loadThirdList();

        getActionBar().setTitle(getString(R.string.xn_bind_third));
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // When LoginThird.isFbSupport returns false, the facebook row is hidden and gets no
        // listener. The other three rows are always shown.
        if (LoginThird.isFbSupport(this)) {
            // Each row gets its own listener instance. They all share one dispatch that branches
            // on the clicked view's id.
            findViewById(R.id.facebookL).setOnClickListener(new BindClickListener());
        } else {
            findViewById(R.id.facebookL).setVisibility(View.GONE);
        }
        findViewById(R.id.googleL).setOnClickListener(new BindClickListener());
        findViewById(R.id.vkL).setOnClickListener(new BindClickListener());
        findViewById(R.id.lineL).setOnClickListener(new BindClickListener());
        ((OverBoundNestedScrollView) findViewById(R.id.scrollView)).setupOverBound();

        AccountTracker.getInstance(this).trackAccount("third_party_account_show", null);
        // Runs last, after bindState is set up, because the activity may be launched fresh by the
        // palmid callback itself. A recreated activity already handled its intent.
        if (savedInstanceState == null) {
            handleAuthCallback(intent);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The intent goes straight to handleAuthCallback without setIntent, so getIntent() still
        // returns the launch intent.
        handleAuthCallback(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button uses the same result rule as onBackPressed and then finishes. The
        // superclass result is still returned.
        if (item.getItemId() == android.R.id.home) {
            if (bindState.thirdListLoaded) {
                setResult(RESULT_OK);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // If no type was saved, getInt gives 0, and a missing token comes back as null. This runs
        // after onCreate, which skips handleAuthCallback for recreated instances, so the restored
        // token is in place before any later onNewIntent.
        thirdType = savedInstanceState.getInt("tpThirdType");
        thirdToken = savedInstanceState.getString("tpThirdToken");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tpThirdType", thirdType);
        outState.putString("tpThirdToken", thirdToken);
    }

    /**
     * Returns early unless the intent is a VIEW with the "palmid" scheme, so normal launches pass
     * through untouched. With a token it reads status and shows the error cases. Without a token
     * it asks for a password first.
     */
    public final void handleAuthCallback(Intent intent) {
        Uri uri = intent.getData();
        if (!Intent.ACTION_VIEW.equals(intent.getAction()) || uri == null || !TextUtils.equals("palmid", uri.getScheme())) {
            return;
        }
        if (thirdToken != null) {
            try {
                // A missing or non-numeric status makes parseInt throw. The catch below turns that
                // into the network toast. Example: status=0, errCode=400010, errMessage=x with
                // thirdType 8 shows the already-bound dialog naming VK.
                int status = Integer.parseInt(uri.getQueryParameter("status"));
                // 1:成功
                if (status == 1) {
                    // On success the presenter reloads the list. The existing token is kept.
                    bindState.loadThirdList();
                } else {
                    String errCode = uri.getQueryParameter("errCode");
                    String errMsg = uri.getQueryParameter("errMessage");
                    Log.d("com.palm.id.log", "handleThirdH5Bind errCode = " + errCode);
                    // An empty message is checked before the code, so a 400010 with no errMessage
                    // still gets only the network toast.
                    if (TextUtils.isEmpty(errMsg)) {
                        showToast(getString(R.string.xn_net_unavailable));
                    } else if ("400010".equals(errCode)) {
                        // 该第三方账号已经被其它账号绑定
                        String thirdTypeStr = "";
                        // An unmapped type leaves the name empty in the dialog message.
                        switch (thirdType) {
                            case 1:
                                thirdTypeStr = "Facebook";
                                break;
                            case 2:
                                thirdTypeStr = "Google";
                                break;
                            case 7:
                                thirdTypeStr = "LINE";
                                break;
                            case 8:
                                thirdTypeStr = "VK";
                                break;
                        }
                        PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(this, R.style.dialog_soft_input);
                        builder.params.title = getString(R.string.xn_cannot_bind);
                        builder.params.message = AccountCleaner.formatText(getStringSafe(R.string.xn_bound_note, thirdTypeStr));
                        builder.setPositiveButton(getString(R.string.xn_got_it), null);
                        builder.show();
                    } else {
                        // The server's message is shown to the user unchanged.
                        showToast(errMsg);
                    }
                }
            } catch (Exception e) {
                Log.d("com.palm.id.log", Log.getStackTraceString(e));
                showToast(getString(R.string.xn_net_unavailable));
            }
        } else {
            // 没有授权 token 时，先验证密码
            if (TextUtils.isEmpty(bindState.accountId)) {
                // With no account id there is nothing to verify against, so the screen closes.
                finish();
            } else {
                Intent verifyIntent = new Intent(this, VerifyPwdActivity.class);
                verifyIntent.putExtra("source", "BT");
                verifyIntent.putExtra("havePhoneOrEmail", bindState.isProcessing);
                // This extra is a string resource id, an int, not the text itself.
                verifyIntent.putExtra("operation", R.string.xn_bind_third);
                verifyIntent.putExtra("accountId", bindState.accountId);
                // The result is handled under request code 1007 in onActivityResult.
                startActivityForResult(verifyIntent, 1007);
            }
        }
    }

    /**
     * Debounced row click handler. For each of the four rows it logs a click event, then opens the
     * unbind dialog if that type is bound, or the bind dialog if it is not. The type code passed
     * along is 1, 2, 8 or 7, matching showBindDialog's mapping. A view with any other id does
     * nothing.
     */
    public class BindClickListener extends DebouncedClickListener {
        // 埋点 status: 1 已绑定, 0 未绑定
        @Override
        public void onDebouncedClick(View v) {
            if (v.getId() == R.id.facebookL) {
                // Example: tapping the facebook row while unbound logs bind_facebook_cl with
                // status 0 and opens showBindDialog with type 1.
                if (bindState.hasThirdType1()) {
                    AccountTracker tracker = AccountTracker.getInstance(TripartiteListActivity.this);
                    Bundle bundle = new Bundle();
                    bundle.putInt("status", 1);
                    tracker.trackAccount("bind_facebook_cl", bundle);
                    showUnbindDialog(TripartiteListActivity.this, 1, getString(R.string.xn_facebook_title));
                } else {
                    AccountTracker tracker = AccountTracker.getInstance(TripartiteListActivity.this);
                    Bundle bundle = new Bundle();
                    bundle.putInt("status", 0);
                    tracker.trackAccount("bind_facebook_cl", bundle);
                    showBindDialog(TripartiteListActivity.this, 1);
                }
            } else if (v.getId() == R.id.googleL) {
                if (bindState.hasThirdType2()) {
                    AccountTracker tracker = AccountTracker.getInstance(TripartiteListActivity.this);
                    Bundle bundle = new Bundle();
                    bundle.putInt("status", 1);
                    tracker.trackAccount("bind_google_cl", bundle);
                    showUnbindDialog(TripartiteListActivity.this, 2, getString(R.string.xn_google_title));
                } else {
                    AccountTracker tracker = AccountTracker.getInstance(TripartiteListActivity.this);
                    Bundle bundle = new Bundle();
                    bundle.putInt("status", 0);
                    tracker.trackAccount("bind_google_cl", bundle);
                    showBindDialog(TripartiteListActivity.this, 2);
                }
            } else if (v.getId() == R.id.vkL) {
                // The vk row passes type 8 and the line row below passes 7. These numbers must
                // match the cases in showBindDialog and handleAuthCallback.
                if (bindState.hasThirdType8()) {
                    AccountTracker tracker = AccountTracker.getInstance(TripartiteListActivity.this);
                    Bundle bundle = new Bundle();
                    bundle.putInt("status", 1);
                    tracker.trackAccount("bind_vk_cl", bundle);
                    showUnbindDialog(TripartiteListActivity.this, 8, getString(R.string.xn_vk_app_title));
                } else {
                    AccountTracker tracker = AccountTracker.getInstance(TripartiteListActivity.this);
                    Bundle bundle = new Bundle();
                    bundle.putInt("status", 0);
                    tracker.trackAccount("bind_vk_cl", bundle);
                    showBindDialog(TripartiteListActivity.this, 8);
                }
            } else if (v.getId() == R.id.lineL) {
                if (bindState.hasThirdType7()) {
                    AccountTracker tracker = AccountTracker.getInstance(TripartiteListActivity.this);
                    Bundle bundle = new Bundle();
                    bundle.putInt("status", 1);
                    tracker.trackAccount("bind_line_cl", bundle);
                    showUnbindDialog(TripartiteListActivity.this, 7, getString(R.string.xn_line_app_title));
                } else {
                    AccountTracker tracker = AccountTracker.getInstance(TripartiteListActivity.this);
                    Bundle bundle = new Bundle();
                    bundle.putInt("status", 0);
                    tracker.trackAccount("bind_line_cl", bundle);
                    showBindDialog(TripartiteListActivity.this, 7);
                }
            }
        }
    }
}
