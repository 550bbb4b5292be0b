/*
 * Holds the state of an agreement prompt that its listener classes share: the host activity, the
 * agree button and the last link-tap time used for debouncing. shouldShowNote uses stored
 * preferences and the account brand id to decide whether the note should appear. markAgreed
 * records acceptance, so later checks return false. fetchPolicy asks the server for the policy
 * URLs and, once the response arrives, opens either the user agreement or the privacy policy in a
 * web view.
 */
package account.policy.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.help.view.WebViewActivity;
import com.transsion.xuanniao.account.model.data.PolicyRes;

import palm.client.util.AccountCleaner;
import app.net.client.ApiCallback;
import app.net.client.RequestSender;
import account.sdk.lib.core.common.key.AccountManager;
import account.sdk.lib.core.common.util.AccountUtils;
import com.transsion.theme.common.dialog.PromptAlertDialog;

import java.util.HashMap;

public class AgreementDialog {
    public PromptAlertDialog dialog;
    public Button agreeButton;
    public TextView noteView;
    /**
     * Time in milliseconds of the last link tap. Both link listeners read and overwrite it to
     * ignore taps that come within one second of each other.
     */
    public long lastClickTime = 0;
    public BaseActivity activity;

    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;

    public AgreementDialog(BaseActivity activity, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        this.activity = activity;
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
    }

    /**
     * Returns true only when notes are not disabled, the brand has not been agreed, the user is
     * logged in, and the brand id is empty or equal to the literal default below. Any exception
     * returns false. Example: logged in, not agreed, brand id "X" gives false.
     */
    public static boolean shouldShowNote(Context pt) {
        boolean isDefaultBrand = true;
        try {
            if (AccountCleaner.isNoteDisabled(pt)) {
                return false;
            }
            SharedPreferences prefer = pt.getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
            if (prefer.getBoolean("have_agree_brand", false)) {
                return false;
            }
            prefer = pt.getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
            if (!prefer.getBoolean("is_logged_in", false)) {
                return false;
            }
            String val = AccountManager.Holder.INSTANCE.getBrandId();
            Log.d("com.palm.id.log", "needShowNote brandId = " + val);
            if (!TextUtils.isEmpty(val) && !"Palm ID".equals(val)) {
                isDefaultBrand = false;
            }
        } catch (Exception e) {
            Log.d("com.palm.id.log", Log.getStackTraceString(e));
            isDefaultBrand = false;
        }

        return isDefaultBrand;
    }

    /**
     * apply updates the in-memory preferences immediately and writes to disk in the background, so
     * a following shouldShowNote call already sees the flag.
     */
    public void markAgreed(final Context context) {
        SharedPreferences prefer =
                context.getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putBoolean("have_agree_brand", true);
        editor.apply();
    }

    /**
     * eventId travels through the callback and picks the page: "usage" opens usageUrl, and any
     * other value opens privacyUrl. Either way the loading dialog shown here is dismissed in
     * onResult.
     */
    public void fetchPolicy(String eventId) {
        activity.showLoadingDialog(activity.getString(R.string.xn_loading));
        BaseActivity lang = activity;
        String pLang = AccountUtils.getLanguage(lang);

        String packageType = "sdk";
        // Only the app whose package matches this name reports the second type value; every other
        // host app reports "sdk".
        if (TextUtils.equals(activity.getPackageName(), "tech.belraria.id")) {
            packageType = "palmId";
        }
        ApiCallback callback = new ApiCallback<PolicyRes>(activity, eventId, PolicyRes.class) {
            @Override
            public void onResult(int id, PolicyRes data, String eventId) {
                if (activity != null) {
                    if ("usage".equals(eventId)) {
                        String url = data.usageUrl;
                        WebViewActivity.openUrl(
                                activity, R.string.xn_user_agreement, url);
                    } else {
                        String url = data.privacyUrl;
                        WebViewActivity.openUrl(
                                activity, R.string.xn_privacy_policy, url);
                    }
                    activity.dismissLoadingDialog();
                }
            }

            @Override
            public void onRetry() {
                if (activity == null) {
                    return;
                }
                // Retry sends the whole request again with the same eventId, which shows the
                // loading dialog once more.
                fetchPolicy(eventId);
            }
        };

        RequestSender sender = new RequestSender(lang);

        HashMap<String, String> map = new HashMap<>();
        map.put("type", packageType);
        // Plus signs in the language tag become hyphens; for example "zh+CN" becomes "zh-CN".
        map.put("language", pLang.replaceAll("\\+", "-"));
        map.put("brand", AccountCleaner.getBrand());

        sender.sendRequest("/app/policy/get", map, callback);
    }
}
