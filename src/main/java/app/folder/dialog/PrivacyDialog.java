/*
 * Bottom-anchored consent dialog for terms and privacy. onCreate sizes the window to the screen
 * width minus 16dp on each side. It fills the description's two placeholders with the
 * user-agreement and privacy-policy titles. It then turns every occurrence of those titles into a
 * coloured, non-underlined link that opens a language-specific web page through startIntentUri.
 * Agree posts an analytics click event and then forwards the click to the optional extra listener.
 * Cancel only dismisses.
 */
package app.folder.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.transsion.itel.launcher.R;

import analytics.AthenaTracker;
import app.util.CommonUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

public class PrivacyDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Holds the description text that receives the clickable spans in onCreate.
     */
    private TextView privacyText;
    /**
     * Invoked only for the agree button, after the analytics event. The agree branch does not
     * dismiss, so closing is left to this listener or the caller.
     */
    private View.OnClickListener extraClickListener;

    public PrivacyDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Parses the URL as an intent URI. It then clears the component and selector so only the
     * browsable category and data decide the target. NEW_TASK lets the call start from a
     * non-activity context. Parse or launch failures are caught and ignored, so a tap that cannot
     * open anything leaves the dialog unchanged.
     */
    public void startIntentUri(Context context, String url) { // 跳转到第三方浏览器打开协议
        if (context != null && url != null) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Returns a null or empty source as is. A null or empty replacement removes the placeholder.
     * Every literal occurrence is replaced: "See {$targetName}" with "Terms" gives "See Terms".
     */
    public String replacePlaceholder(String source, String placeholder, String replacement) {
        if (TextUtils.isEmpty(source)) {
            return source;
        }

        if (TextUtils.isEmpty(replacement)) {
            replacement = "";
        }

        return source.replace(placeholder, replacement);
    }

    public void setExtraClickListener(View.OnClickListener listener) {
        this.extraClickListener = listener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // Both buttons are wired to this listener in onCreate. Any other view id falls through
        // without effect.
        switch (v.getId()) {
            case R.id.btn_cancel: {
                dismiss();
            }
            break;

            case R.id.btn_agree: {
                // The JSON extra names the page and dialog type. If building it throws, the trace
                // is printed and the event is still posted without extraValue.
                Bundle param = CommonUtils.newBundleString("value", "R_FL_X_X"); // Agree on terms of Service and Privacy Policy.
                param.putString("buttonType", String.valueOf(3));
                try {
                    JSONObject object = new JSONObject();
                    object.put("cur_page", "launcher");
                    object.put("dialog_type", 0);
                    param.putString("extraValue", object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AthenaTracker.postEvent(1044, "ps_common_click", param);

                if (extraClickListener != null) {
                    extraClickListener.onClick(v);
                }
            }
            break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the layout's own background show, with a 0.7 dim
        // behind it.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setDimAmount(0.7f);
            setCancelable(true);
            setCanceledOnTouchOutside(true);

            // Example: a 1080px-wide screen at density 3 gives 16dp = 48px, so the width is 1080 -
            // 96 = 984px.
            int dialogWidth = DensityUtil.getScreenWidth() - DensityUtil.dip2px(16) * 2;

            // Applied before setContentView so the window already has its final width and bottom
            // gravity when the layout is inflated.
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = dialogWidth;
            layoutParams.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(layoutParams);
        }
        setContentView(R.layout.dialog_cloud_folder_palm_privacy);

        View layoutPrivacy = findViewById(R.id.layout_privacy);
        privacyText = layoutPrivacy.findViewById(R.id.tv_privacy);
        TextView btnAgree = layoutPrivacy.findViewById(R.id.btn_agree);
        TextView btnCancel = layoutPrivacy.findViewById(R.id.btn_cancel);
        btnAgree.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        String desc = getContext().getString(R.string.text_cloud_privacy_policy_desc);
        String privacyPolicy = getContext().getString(R.string.text_cloud_privacy_policy);
        String userAgreement = getContext().getString(R.string.text_cloud_user_agreement);
        // Fills {$targetName} with the user-agreement title and {$target2Name} with the
        // privacy-policy title.
        desc = replacePlaceholder(desc, "{$targetName}", userAgreement);
        desc = replacePlaceholder(desc, "{$target2Name}", privacyPolicy);

        // A negative start index searches from the beginning. If the privacy-policy title is
        // absent, no spans are added and the text view keeps its layout text.
        boolean isHasPrivacyPolicy = desc.indexOf(privacyPolicy, -1) == -1 ? false : true;
        if (isHasPrivacyPolicy) {
            SpannableStringBuilder builder = new SpannableStringBuilder(desc);

            String userAgreementMode = userAgreement;
            // The title text is compiled as a regular expression, and every match in the builder
            // gets its own span.
            Pattern userAgreementPattern = Pattern.compile(userAgreementMode);
            Matcher userAgreementMatcher = userAgreementPattern.matcher(builder);
            while (userAgreementMatcher.find()) {
                int start = userAgreementMatcher.start();
                int end = userAgreementMatcher.end();
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The URL is built at tap time, so it uses whatever default language is
                        // current then.
                        String url = CommonUtils.newBuilderWithString("https://cdn.vendor.example/PalmStore/index.html?type=terms&lang=").append(Locale.getDefault().getLanguage()).toString();
                        startIntentUri(getContext(), url);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint paint) {
                        super.updateDrawState(paint);
                        // Drops the default link underline and colours the title from a resource
                        // colour.
                        paint.setUnderlineText(false);
                        paint.setColor(getContext().getColor(R.color.cloud_dialog_bg_color));
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            String privacyPolicyMode = privacyPolicy;
            // Same span treatment as the user agreement, but the link carries the policy type.
            Pattern privacyPolicyPattern = Pattern.compile(privacyPolicyMode);
            Matcher privacyPolicyMatcher = privacyPolicyPattern.matcher(builder);
            while (privacyPolicyMatcher.find()) {
                int start = privacyPolicyMatcher.start();
                int end = privacyPolicyMatcher.end();
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        String url = CommonUtils.newBuilderWithString("https://cdn.vendor.example/PalmStore/index.html?type=policy&lang=").append(Locale.getDefault().getLanguage()).toString();
                        startIntentUri(getContext(), url);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint paint) {
                        super.updateDrawState(paint);
                        paint.setUnderlineText(false);
                        paint.setColor(getContext().getColor(R.color.cloud_dialog_bg_color));
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // LinkMovementMethod is what routes taps on the text to the ClickableSpans. The
            // transparent highlight hides the pressed-link background.
            privacyText.setText(builder);
            privacyText.setMovementMethod(LinkMovementMethod.getInstance());
            privacyText.setHighlightColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
