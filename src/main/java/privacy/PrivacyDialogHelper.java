/*
 * Builds a non-cancelable privacy update dialog once and shows the same instance again on later
 * calls. Accept reports the stored agreement and privacy versions and records the agreement.
 * Refuse reports the same versions and, when a callback is set, logs the user out through the
 * UserCenterActivity presenter. Two text views get clickable links, placed by finding the link
 * words inside the formatted text. loadPolicy fetches policy URLs from the server when no local
 * URL exists.
 */
package privacy;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.dialog.PromptAlertDialog;
import com.transsion.xuanniao.account.center.view.UserCenterActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.help.view.WebViewActivity;
import com.transsion.xuanniao.account.model.data.CloudConfigRes;
import com.transsion.xuanniao.account.model.data.PolicyRes;

import account.sdk.lib.core.common.prefs.PrefsFactory;
import account.verify.state.ClickableLinkMovement;
import account.verify.state.DebouncedClickableSpan;
import account.sdk.lib.core.common.util.AccountUtils;

import app.net.client.ApiCallback;
import app.net.client.RequestSender;

import app.util.CommonUtils;

import palm.client.util.AccountCleaner;

import tech.belraria.lib.tracking.AccountTracker;

import java.util.HashMap;

/**
 * Shows the privacy update dialog and opens the agreement and policy pages.
 */
public class PrivacyDialogHelper {

    /**
     * Also serves as the Context for strings, prefs and tracking. It must be a UserCenterActivity
     * whenever callback is non-null, because refuse casts it.
     */
    public BaseActivity activity;

    /**
     * Only checked against null; a non-null value turns refuse into a logout.
     */
    public Callback callback;

    /**
     * Written by the usage and policy link listeners: the elapsedRealtime in milliseconds of the
     * last accepted link tap, starting at 0.
     */
    public long lastClickTime;

    /**
     * Null until the first showUpdateDialog call; after that the same dialog is shown again rather
     * than rebuilt.
     */
    public PromptAlertDialog dialog;

    public void showUpdateDialog() {
        // The show event is tracked on every call, even when an existing dialog is only re-shown
        // or is already showing.
        CommonUtils.trackWithParam(AccountTracker.getInstance(activity),
                "version", CloudConfigRes.privacyVersion(activity),
                "agreement_up_show");

        if (dialog == null) {
            PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(activity, R.style.dialog_soft_input);
            builder.setLayout(R.layout.xn_privacy_update_dialog);
            builder.params.title = activity.getString(R.string.xn_privacy_update_title);

            builder.setPositiveButton(activity.getString(R.string.xn_accept), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    AccountTracker tracker = AccountTracker.getInstance(activity);
                    PrefsFactory agreementPrefs = PrefsFactory.getInstance(activity);
                    String defaultAgreementVersion = agreementPrefs.context.getString(R.string.xn_user_agreement_version);
                    // Reads the saved versions, falling back to the bundled string resources when
                    // nothing is stored.
                    String agreementVersion = agreementPrefs.preferences.getString("user_agreement_version", defaultAgreementVersion);
                    PrefsFactory privacyPrefs = PrefsFactory.getInstance(activity);
                    String defaultPrivacyVersion = privacyPrefs.context.getString(R.string.xn_privacy_version);
                    tracker.reportAgreementButtonClick("accept", agreementVersion,
                            privacyPrefs.preferences.getString("privacy_version", defaultPrivacyVersion));
                    // The agreement is recorded only on accept; a refusal with no callback only
                    // reports the click.
                    CloudConfigRes.privacyAgree(activity);
                }
            });
            builder.setNegativeButton(activity.getString(R.string.xn_refuse), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    AccountTracker tracker = AccountTracker.getInstance(activity);
                    PrefsFactory agreementPrefs = PrefsFactory.getInstance(activity);
                    String defaultAgreementVersion = agreementPrefs.context.getString(R.string.xn_user_agreement_version);
                    String agreementVersion = agreementPrefs.preferences.getString("user_agreement_version", defaultAgreementVersion);
                    PrefsFactory privacyPrefs = PrefsFactory.getInstance(activity);
                    String defaultPrivacyVersion = privacyPrefs.context.getString(R.string.xn_privacy_version);
                    tracker.reportAgreementButtonClick("deny", agreementVersion,
                            privacyPrefs.preferences.getString("privacy_version", defaultPrivacyVersion));
                    if (callback != null) {
                        // Refusing logs out of the user center that owns the callback.
                        UserCenterActivity userCenter = (UserCenterActivity) activity;
                        boolean force = userCenter.getResources().getBoolean(R.bool.sdk_logout_is_force);
                        userCenter.presenter.logout(force);
                    }
                }
            });

            // With both flags off, back presses and taps outside the dialog don't dismiss it.
            builder.params.cancelable = false;
            builder.params.canceledOnTouchOutside = false;
            // The text views are looked up after show(), when the dialog's layout is in place.
            dialog = builder.show();

            TextView updateDetail = dialog.findViewById(R.id.updateDetail);
            Context context = activity;
            String firstLink = context.getString(R.string.xn_user_agreement);
            String secondLink = context.getString(R.string.xn_privacy_policy);
            String detail = context.getString(R.string.xn_privacy_update_detail, firstLink, secondLink);
            // Formatting happens before the link words are searched, so every index refers to the
            // formatted text.
            detail = AccountCleaner.formatText(detail);
            // The spannable text is detail plus one trailing space; indexes found in detail stay
            // valid because the space comes after them.
            SpannableString spannable = new SpannableString(CommonUtils.concatTwoStrings(detail, " "));

            // Case-insensitive search that compares lower-cased copies and uses the first match.
            // Example: "Read the User Agreement and Privacy Policy" with the link "user agreement"
            // gives firstStart 9 and a span of 9 to 23. If the word is absent, indexOf gives -1
            // and setSpan throws.
            int firstStart = detail.toLowerCase().indexOf(firstLink.toLowerCase());
            // ClickableLinkMovement later adds its own colour spans over this same range when the
            // link is touched.
            spannable.setSpan(new ForegroundColorSpan(context.getColor(R.color.os_platform_basic_color_selector)),
                    firstStart,
                    firstStart + firstLink.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The listener applies the shared two-second guard on top of whatever the span wrapper
            // does.
            spannable.setSpan(new DebouncedClickableSpan(context, new UsageClickListener(this, context)),
                    firstStart,
                    firstStart + firstLink.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int secondStart = detail.toLowerCase().indexOf(secondLink.toLowerCase());
            spannable.setSpan(new ForegroundColorSpan(context.getColor(R.color.os_platform_basic_color_selector)),
                    secondStart,
                    secondStart + secondLink.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(new DebouncedClickableSpan(context, new PolicyClickListener(this, context)),
                    secondStart,
                    secondStart + secondLink.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            updateDetail.setText(spannable);
            // Without a movement method the TextView would not route touches to the clickable
            // spans.
            updateDetail.setMovementMethod(ClickableLinkMovement.getInstance());

            TextView tips = dialog.findViewById(R.id.tips);
            // firstLink, detail, spannable and firstStart are reused to build the tips text.
            firstLink = context.getString(R.string.xn_privacy_help);
            detail = context.getString(R.string.xn_privacy_update_tips, firstLink);
            detail = AccountCleaner.formatText(detail);
            spannable = new SpannableString(CommonUtils.concatTwoStrings(detail, " "));

            firstStart = detail.toLowerCase().indexOf(firstLink.toLowerCase());
            spannable.setSpan(new ForegroundColorSpan(context.getColor(R.color.os_platform_basic_color_selector)),
                    firstStart,
                    firstStart + firstLink.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new DebouncedClickableSpan(context, new HelpClickListener(context)),
                    firstStart,
                    firstStart + firstLink.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tips.setText(spannable);
            tips.setMovementMethod(ClickableLinkMovement.getInstance());
        } else if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public PrivacyDialogHelper(BaseActivity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Sends the same request as PolicyPresenter.loadPolicy, but opens the result in
     * WebViewActivity instead of passing it to a view.
     */
    public void loadPolicy(String policyType) {
        activity.showLoadingDialog(activity.getString(R.string.xn_loading));

        String language = AccountUtils.getLanguage(activity);

        // Same rule as the presenter: "palmId" only in the tech.belraria.id package.
        String type = TextUtils.equals(activity.getPackageName(), "tech.belraria.id") ? "palmId" : "sdk";

        ApiCallback apiCallback = new ApiCallback(activity, policyType, PolicyRes.class) {
            @Override
            public void onResult(int stateCode, Object result, String extra) {
                PolicyRes policyRes = (PolicyRes) result;
                // The loading dialog shown at the start is dismissed before either page opens.
                activity.dismissLoadingDialog();
                // Only an extra of exactly "usage" opens usageUrl under the agreement title;
                // anything else, including null, opens privacyUrl.
                if ("usage".equals(extra)) {
                    WebViewActivity.openUrl(activity, R.string.xn_user_agreement, policyRes.usageUrl);
                } else {
                    WebViewActivity.openUrl(activity, R.string.xn_privacy_policy, policyRes.privacyUrl);
                }
            }

            @Override
            public void onRetry() {
                // A retry re-sends the request unconditionally with the same policyType.
                loadPolicy(policyType);
            }
        };

        RequestSender requestSender = new RequestSender(activity);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", type);
        paramsMap.put("language", language.replaceAll("\\+", "-"));
        paramsMap.put("brand", AccountCleaner.getBrand());
        requestSender.sendRequest("/app/policy/get", paramsMap, apiCallback);
    }

    /**
     * Marker with no methods; PrivacyDialogHelper only tests it for null.
     */
    public interface Callback {
    }
}
