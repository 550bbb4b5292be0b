/*
 * Policy consent panel that shows a title, an optional description and content, and an
 * announcement with tappable agreement and privacy links, then routes the two button taps to
 * PolicyCallback or CardCallback. setConfigData picks a starting step from the type: types 1 and 3
 * start at step 1 and any other at step 2, while step 3 is the confirmation shown after declining
 * an update. Each step change calls updateContent to rebuild every text, and the dismiss listener
 * set by PolicyDialogController.showPolicy is called when the flow closes.
 */
package com.bravotix.zeroscreen.overlay.window;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bravotix.zeroscreen.util.BaseCardUtils;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.util.DensityUtils;

import app.util.CommonUtils;
import app.launcher.util.LauncherUtils;

public class PolicyWindow extends LinearLayout implements View.OnClickListener {
    private Context context;

    private TextView titleView;
    private TextView descriptionView;
    private TextView contentView;
    private TextView announcementView;
    private TextView positiveButton;
    private TextView negativeButton;

    private PolicyCallback policyCallback;
    private boolean isUpdate;
    private String agreementUrl;
    private String privacyUrl;
    private int sourceId;
    /**
     * Screen being shown: 1 for the zero-screen terms, 2 for the smart service terms, 3 for the
     * update decline confirmation; other values get the step 2 texts.
     */
    private int step;
    /**
     * Caller's type: 1 ends after step 1, 3 moves from step 1 to step 2, and 4 sends step 2 and 3
     * results to CardCallback instead of PolicyCallback.
     */
    private int type;

    private CardCallback cardCallback;

    private PolicyDialogController.OnDismissListener dismissListener;

    /**
     * Logs the callback before returning it, so a missing CardCallback shows up in the log as
     * null.
     */
    public CardCallback getCardCallback() {
        ZLog.d("PolicyDialog", "mCardCallback = " + cardCallback);
        return cardCallback;
    }

    public void setCardCallback(CardCallback cardCallback) {
        this.cardCallback = cardCallback;
    }

    public PolicyWindow(Context context) {
        this(context, null);
    }

    public PolicyWindow(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolicyWindow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The layout is inflated unattached and then added as this LinearLayout's only child.
        View dialogView = View.inflate(context, R.layout.zs_policy_dialog_layout, null);
        addView(dialogView);
        titleView = dialogView.findViewById(R.id.policyTitle);
        descriptionView = dialogView.findViewById(R.id.policyDescription);
        contentView = dialogView.findViewById(R.id.policyContent);
        announcementView = dialogView.findViewById(R.id.policyAnnouncement);
        positiveButton = dialogView.findViewById(R.id.btn_positive);
        negativeButton = dialogView.findViewById(R.id.btn_negative);
        positiveButton.setText(R.string.os_gdpr_accept_btn);
        negativeButton.setText(R.string.os_gdpr_cancel_btn);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        // Lets long content scroll inside its TextView.
        contentView.setMovementMethod(new ScrollingMovementMethod());
        announcementView.setClickable(true);
        // LinkMovementMethod is what lets the ClickableSpans in the announcement receive taps.
        announcementView.setMovementMethod(LinkMovementMethod.getInstance());
        boolean isCurveShape = LauncherUtils.hasWaterfallScreen(context);
        LinearLayout linearLayout = dialogView.findViewById(R.id.ll_policy);
        // The background is one of four drawables: a nav-gone variant when the navigation bar is
        // gone, and a curve variant on waterfall screens.
        if (!DensityUtils.isNavigationBarGone(context)) {
            linearLayout.setBackground(ContextCompat.getDrawable(context, isCurveShape ? R.drawable.os_dialog_background_curve
                    : R.drawable.os_dialog_background));
        } else {
            linearLayout.setBackground(ContextCompat.getDrawable(context, isCurveShape ? R.drawable.os_dialog_background_nav_gone_curve
                    : R.drawable.os_dialog_background_nav_gone));
        }
    }

    public PolicyCallback getPolicyCallback() {
        return policyCallback;
    }

    public void setPolicyCallback(PolicyCallback policyCallback) {
        this.policyCallback = policyCallback;
    }

    public void setOnDismissListener(PolicyDialogController.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Example: type 4 gives step 2, while type 1 or 3 gives step 1; every call resets the step and
     * redraws, even mid-flow.
     */
    public void setConfigData(int type, String agreementUrl, String privacyUrl, boolean isUpdate, int sourceId) {
        if (type == 3 || type == 1) {
            this.step = 1;
        } else {
            this.step = 2;
        }
        this.type = type;
        CommonUtils.zLogIntBuilder(CommonUtils.newBuilderWithString("setConfigData mStep: ").append(step).append("==type: "), this.type,
                "initGdprAndPermission");
        this.agreementUrl = agreementUrl;
        this.privacyUrl = privacyUrl;
        this.isUpdate = isUpdate;
        this.sourceId = sourceId;
        updateContent();
    }

    private void updateContent() {
        titleView.setText(preparePrivacyTitle());
        String description = preparePrivacyDescription();
        // Empty text hides the view with GONE so it takes no space, for example the description at
        // step 3 or at step 2 for an update.
        if (TextUtils.isEmpty(description)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(description);
        }
        String content = preparePrivacyContent();
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }
        // The announcement is always shown and always rebuilt, since its links depend on step and
        // isUpdate.
        announcementView.setText(preparePrivacyAnnouncement());
    }

    /**
     * Step 1 and step 3 have fixed titles; any other step uses the update title or, for a
     * first-time request, the smart title filled with the service name.
     */
    private String preparePrivacyTitle() {
        CommonUtils.zLogIntBuilder(CommonUtils.newBuilderWithString("preparePrivacyTitle mStep: "), step, "initGdprAndPermission");
        String target;
        Resources res = getContext().getResources();
        if (step == 1) {
            target = res.getString(R.string.policy_zero_title);
        } else if (step == 3) {
            target = res.getString(R.string.policy_update_confirm_title);
        } else {
            if (isUpdate) {
                target = res.getString(R.string.policy_update_title);
            } else {
                target = res.getString(R.string.policy_smart_title, res.getString(R.string.policy_smart_service));
            }
        }
        return target;
    }

    /**
     * Returns an empty string for step 3 and for updates outside step 1, which updateContent turns
     * into a hidden view.
     */
    private String preparePrivacyDescription() {
        String target;
        Resources res = getContext().getResources();
        if (step == 1) {
            target = res.getString(R.string.policy_zero_description);
        } else if (step == 3) {
            target = "";
        } else {
            if (isUpdate) {
                target = "";
            } else {
                target = res.getString(R.string.policy_smart_description);
            }
        }
        return target;
    }

    /**
     * For a first-time smart request the content joins two strings with a blank line; updates at
     * step 2 have no content.
     */
    private String preparePrivacyContent() {
        String target;
        Resources res = getContext().getResources();
        if (step == 1) {
            target = res.getString(R.string.os_gdpr_privacy_content);
        } else if (step == 3) {
            target = res.getString(R.string.policy_update_confirm_content);
        } else {
            if (isUpdate) {
                target = "";
            } else {
                target = res.getString(R.string.policy_smart_content_normal,
                        res.getString(R.string.policy_smart_service))
                        + "\n\n" + res.getString(R.string.policy_smart_content_normal_ext);
            }
        }
        return target;
    }

    /**
     * Builds the announcement text and links the last occurrence of each title in it. Outside the
     * update-at-step-2 case, the os_gdpr titles are placed into the announcement template; in that
     * case the text is built from the update strings, and the policy_gdpr titles are linked only
     * if those strings contain them.
     */
    private SpannableString preparePrivacyAnnouncement() {
        Resources res = getContext().getResources();
        String agreementTitle = res.getString(R.string.policy_gdpr_user_agreement);
        String privacyTitle = res.getString(R.string.policy_gdpr_privacy_policy);
        String target = "";
        if (!isUpdate || step != 2) {
            agreementTitle = res.getString(R.string.os_gdpr_user_agreement);
            privacyTitle = res.getString(R.string.os_gdpr_privacy_policy);
            target = res.getString(R.string.os_gdpr_privacy_announcement, agreementTitle, privacyTitle);
        } else {
            target = res.getString(R.string.policy_smart_content_update1, res.getString(R.string.policy_smart_service))
                    + "\n\n" + res.getString(R.string.policy_smart_content_update3, res.getString(R.string.policy_agree_btn));
        }
        SpannableString spannableString = new SpannableString(target);
        // set clickable
        int start = target.lastIndexOf(agreementTitle);
        // Only a match after index 0 is linked: -1 means absent, and a title at the very start is
        // skipped too. Example: a title of length 14 found at 20 gets a span from 20 to 34.
        if (start > 0) {
            String url = agreementUrl;
            // Step 1 always links the bundled agreement link, ignoring agreementUrl.
            if (step == 1) {
                url = getContext().getResources().getString(R.string.os_gdpr_user_agreement_link);
            }
            LinkSpan clickableSpan = new LinkSpan(url);
            clickableSpan.setColor(res.getColor(R.color.os_color_primary, null));
            clickableSpan.setUnderline(false);
            int end = start + agreementTitle.length();
            spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        start = target.lastIndexOf(privacyTitle);
        if (start > 0) {
            String url = getContext().getResources().getString(R.string.os_gdpr_default_privacy_link);
            // The reverse rule applies for privacy: the bundled default is used only at step 1 and
            // privacyUrl at every other step, so a null privacyUrl gives a link that does nothing
            // when tapped.
            if (step != 1) {
                url = privacyUrl;
            }
            LinkSpan clickableSpan = new LinkSpan(url);
            clickableSpan.setColor(res.getColor(R.color.os_color_primary, null));
            clickableSpan.setUnderline(false);
            int end = start + privacyTitle.length();
            spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            CommonUtils.zLogIntBuilder(CommonUtils.newBuilderWithString("agreeBtnClick mStep: ").append(step).append("==mType: "), type,
                    "initGdprAndPermission");
            // At step 1 the PolicyCallback is called without a null check, so one must be set
            // before this panel reaches step 1.
            if (step == 1) {
                getPolicyCallback().onZsGdprAgree();
                // Type 3 stays open and shows step 2 next; type 1 closes here.
                if (type == 3) {
                    step = 2;
                    updateContent();
                } else if (type == 1) {
                    if (null != dismissListener) {
                        dismissListener.onDismiss();
                    }
                }
            } else {
                // At steps 2 and 3, accepting reports to the callback for the type, then always
                // dismisses.
                if (4 == type) {
                    CardCallback callback = getCardCallback();
                    if (null != callback) {
                        callback.onCardOpen(isUpdate, sourceId);
                    }
                } else {
                    PolicyCallback callback = getPolicyCallback();
                    if (null != callback) {
                        callback.onSmartAgree(isUpdate, sourceId);
                    }
                }

                if (null != dismissListener) {
                    dismissListener.onDismiss();
                }
            }
        } else if (v.getId() == R.id.btn_negative) {
            // For type 4 at update step 2, this moves to step 3 and relabels the buttons without
            // calling back; any other type 4 decline, including one at step 3, calls onCardClose
            // and dismisses.
            if (4 == type) {
                if (2 == step && isUpdate) {
                    //点了更新弹窗的禁用按钮后，更改窗口内容
                    step = 3;
                    updateContent();
                    positiveButton.setText(R.string.os_gdpr_accept_btn);
                    negativeButton.setText(R.string.policy_update_confirm_cancel);
                } else {
                    CardCallback callback = getCardCallback();
                    if (null != callback) {
                        callback.onCardClose(isUpdate, sourceId);
                    }
                    if (null != dismissListener) {
                        dismissListener.onDismiss();
                    }
                }

            } else {
                // Without a PolicyCallback the decline just dismisses, skipping even the step 3
                // confirmation.
                PolicyCallback callback = getPolicyCallback();
                if (null != callback) {
                    if (step == 1) {
                        callback.onZsGdprDisAgree();
                    } else if (2 == step) {
                        if (isUpdate) {
                            // Same move to step 3 as for type 4; the early return keeps the panel
                            // open.
                            step = 3;
                            updateContent();
                            positiveButton.setText(R.string.os_gdpr_accept_btn);
                            negativeButton.setText(R.string.policy_update_confirm_cancel);
                            return;
                        }

                        callback.onSmartDisAgree(isUpdate, sourceId);
                    } else {
                        // A decline at step 3 reports onSmartDisAgree with the saved isUpdate and
                        // sourceId before dismissing.
                        callback.onSmartDisAgree(isUpdate, sourceId);
                    }
                }
                if (null != dismissListener) {
                    dismissListener.onDismiss();
                }
            }

        }
    }

    //这个接口回调，用于业务做各个协议同意、不同意、和卡片按钮按下时，进行相关的业务逻辑
    public interface PolicyCallback {
        /* positiveButton selected*/
        void onZsGdprAgree();

        /* negativeButton selected*/
        void onZsGdprDisAgree();

        void onSmartAgree(boolean isUpdate, int sourceId);

        void onSmartDisAgree(boolean isUpdate, int sourceId);
    }

    //这个接口回调，用于点击卡片的按钮响应事件时，做进一步的业务逻辑
    public interface CardCallback {
        //卡片的同意按钮按下
        void onCardOpen(boolean isUpdate, int sourceId);

        //卡片的不同意按钮或者关闭按钮按下
        void onCardClose(boolean isUpdate, int sourceId);
    }

    /**
     * Clickable span that opens its url with ACTION_VIEW in a new task and draws with its own
     * color and underline setting instead of the link defaults.
     */
    public static class LinkSpan extends ClickableSpan {
        private boolean underline;
        private int color;
        private final String url;

        public LinkSpan(String url) {
            this.url = url;
        }

        public void setUnderline(boolean underLine) {
            this.underline = underLine;
        }

        public void setColor(int color) {
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            try {
                // A null url makes the tap a no-op; any exception from building or starting the
                // intent is logged and swallowed.
                if (null != url) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));

                    BaseCardUtils.startActivity(widget.getContext(), widget, intent);
                }
            } catch (Exception e) {
                ZLog.d("onClick LinkClickSpan Exception=", "" + e);
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // color stays 0, which is fully transparent, unless setColor was called.
            ds.setColor(color);
            ds.setUnderlineText(underline);
        }
    }
}
