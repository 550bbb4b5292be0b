/*
 * Drives a consent dialog through up to three steps: a GDPR step, a smart-service step, and a
 * confirmation step shown when an update is refused. The starting step comes from the type, and
 * the agree and disagree handlers either advance the step or end the dialog. Each switch method
 * re-runs updateDisplayContent, which rebuilds the description, the body and the link-bearing
 * announcement from the prepare methods for the current step. Results go to a PolicyCallback, or
 * to a CardCallback for the card-switch type. The PromptAlertDialog builder is created on the
 * first show and reused afterwards.
 */
package com.bravotix.zeroscreen.view;

import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravotix.zeroscreen.util.BaseCardUtils;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.util.DensityUtils;

import com.transsion.theme.common.dialog.PromptAlertDialog;

/**
 * description：弹出policy的dialog，用于用户同意policy
 */
public class PolicyDialog {

    /**
     * Steps name the page currently shown; types are fixed per dialog and decide which pages and
     * callbacks apply.
     */
    private static final int STEP_GDPR = 1;

    private static final int STEP_SMART = 2;

    private static final int STEP_CONFIRM = 3;

    public static final int TYPE_NONE = 0;
    /**
     * GDPR协议引导
     */
    public static final int TYPE_ONLY_GDPR = 1;

    public static final int TYPE_ONLY_SMART = 2;

    public static final int TYPE_BOTH_SHOW = 3;

    /**
     * 卡片引导
     */
    public static final int TYPE_ITEM_SWITCH = 4;

    private PolicyCallback mPolicyCallback;

    private CardCallback mCardCallback;

    private PromptAlertDialog.DialogBuilder builder;

    private Context mContext;

    private int mType;

    /**
     * The current page, read by every prepare method and by both button handlers; it only moves
     * forward, from GDPR to SMART to CONFIRM.
     */
    private int mStep;

    /**
     * Marks a re-consent after a policy update. It adds the confirmation page when the smart step
     * is refused, and it is passed with mVersion to the smart and card callbacks.
     */
    private boolean isUpdate;

    private int mVersion;

    private final String mSmartPolicyUrl;

    private final String mSmartAgreeMentUrl;

    private TextView mPrivacyTv;

    private TextView mDescriptionTv;

    private TextView mAnnouncementTv;

    public PolicyDialog(@NonNull Context context, int type, String smartAgreeMentUrl, String smartPolicyUrl, boolean isUpdate, int version) {
        this.mContext = context;

        // Only the GDPR-bearing types start on the GDPR step; TYPE_NONE, TYPE_ONLY_SMART and
        // TYPE_ITEM_SWITCH all start on the smart step.
        if ((type == TYPE_BOTH_SHOW) || (type == TYPE_ONLY_GDPR)) {
            mStep = STEP_GDPR;
        } else {
            mStep = STEP_SMART;
        }
        this.mType = type;
        this.mSmartAgreeMentUrl = smartAgreeMentUrl;
        this.mSmartPolicyUrl = smartPolicyUrl;
        this.isUpdate = isUpdate;
        this.mVersion = version;
    }

    private void initDialogButtons(int positiveButton, int negativeBtn) {
        // Has no effect before show creates the builder. show calls it after creating one, and
        // switchToConfirm calls it again with a different negative label.
        if (builder != null) {
            builder.setPositiveButton(positiveButton, (dialogInterface, i) -> agreeBtnClick());
            builder.setNegativeButton(negativeBtn, (dialogInterface, i) -> disAgreeBtnClick());
        }
    }

    private View initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.scene_policy_dialog_layout, null);

        mDescriptionTv = contentView.findViewById(R.id.policyDescription);
        mPrivacyTv = contentView.findViewById(R.id.policyContent);
        mAnnouncementTv = contentView.findViewById(R.id.policyAnnouncement);
        // The body scrolls on its own, and the announcement needs LinkMovementMethod so that its
        // ClickableSpans receive taps.
        mPrivacyTv.setMovementMethod(new ScrollingMovementMethod());

        mAnnouncementTv.setClickable(true);
        mAnnouncementTv.setMovementMethod(LinkMovementMethod.getInstance());
        updateDisplayContent();

        return contentView;
    }

    private void agreeBtnClick() {
        // On the GDPR step, agreeing with TYPE_BOTH_SHOW keeps the dialog open and turns it into
        // the smart step; with TYPE_ONLY_GDPR it closes.
        if (mStep == STEP_GDPR) {
            getPolicyCallback().onZsGdprAgree();
            if (mType == TYPE_BOTH_SHOW) {
                switchSmartContent();
            } else if (mType == TYPE_ONLY_GDPR) {
                dismiss();
            }
        } else {
            // On the smart or confirmation step, agreeing always ends the dialog. It reports to
            // the card callback for TYPE_ITEM_SWITCH and to the policy callback otherwise, and
            // skips either one when it is unset.
            if (TYPE_ITEM_SWITCH == mType) {
                CardCallback callback = getCardCallback();
                if (callback != null) {
                    callback.onCardOpen(isUpdate, mVersion);
                }
            } else {
                PolicyCallback callback = getPolicyCallback();
                if (callback != null) {
                    callback.onSmartAgree(isUpdate, mVersion);
                }
            }
            dismiss();
        }
    }

    private void disAgreeBtnClick() {
        if (TYPE_ITEM_SWITCH == mType) {
            // Refusing an update on the smart step keeps the dialog open and moves to the
            // confirmation page. Refusing there, or refusing a first-time consent, reports
            // onCardClose and closes the dialog.
            if (STEP_SMART == mStep && isUpdate) {
                switchToConfirm();
            } else {
                CardCallback callback = getCardCallback();
                if (callback != null) {
                    callback.onCardClose(isUpdate, mVersion);
                }
                dismiss();
            }
        } else {
            // With no policy callback set, no step change happens and the dialog just closes.
            PolicyCallback callback = getPolicyCallback();
            if (callback != null) {
                if (mStep == STEP_GDPR) {
                    callback.onZsGdprDisAgree();
                } else if (mStep == STEP_SMART) {
                    // Example: an updated smart policy refused once goes to CONFIRM and stays
                    // open. Refused again, mStep is CONFIRM, so the last branch reports
                    // onSmartDisAgree and the dialog closes.
                    if (isUpdate) {
                        switchToConfirm();
                        return;
                    } else {
                        callback.onSmartDisAgree(isUpdate, mVersion);
                    }
                } else {
                    callback.onSmartDisAgree(isUpdate, mVersion);
                }
            }
            dismiss();
        }
    }

    public PolicyCallback getPolicyCallback() {
        return mPolicyCallback;
    }

    public CardCallback getCardCallback() {
        ZLog.d("PolicyDialog", new StringBuilder("mCardCallback = ").append(mCardCallback).toString());
        return mCardCallback;
    }

    public void setPolicyCallback(PolicyCallback callback) {
        this.mPolicyCallback = callback;
    }

    public void setCardCallback(CardCallback callback) {
        this.mCardCallback = callback;
    }

    public void show() {
        // The builder is kept across calls, so the buttons, title and view are applied to it again
        // on each show.
        if (builder == null) {
            builder = new PromptAlertDialog.DialogBuilder(mContext, 0);
        }

        initDialogButtons(R.string.os_gdpr_accept_btn, R.string.os_gdpr_cancel_btn);
        // The title is taken from the step that is current when show runs.
        builder.params.title = preparePrivacyTitle();
        builder.setView(initView());
        builder.params.cancelable = true;
        // The back key can cancel the dialog, but a touch outside it cannot.
        builder.params.canceledOnTouchOutside = false;
        // Buttons do not close the dialog by themselves; agreeBtnClick and disAgreeBtnClick
        // decide, which lets the same dialog move between steps.
        builder.params.dismissOnButtonClick = false;
        builder.create().show();

        // Cancelling counts as a refusal. On an updated smart step it first jumps to CONFIRM, so
        // the refusal is final and closes the dialog instead of opening the confirmation page.
        builder.dialog.setOnCancelListener(dialogInterface -> {
            if (mStep == STEP_SMART && isUpdate) {
                mStep = STEP_CONFIRM;
            }
            disAgreeBtnClick();
        });
    }

    public void dismiss() {
        if (builder != null) {
            Dialog dialog = builder.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public boolean isShowing() {
        if (builder != null) {
            Dialog dialog = builder.dialog;
            if (dialog != null && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clickable span that opens its URL with ACTION_VIEW in a new task; a null URL does nothing,
     * and any launch failure is swallowed.
     */
    public static class LinkClickSpan extends ClickableSpan {
        private final String mUrl;
        private int mColor;
        private boolean mUnderLine;

        public LinkClickSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View view) {
            try {
                if (mUrl != null) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mUrl));
                    BaseCardUtils.startActivity(view.getContext(), view, intent);
                }
            } catch (Exception ignore) {
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The colour defaults to 0, which is transparent, and underline defaults to off unless
            // the setters are called.
            ds.setColor(mColor);
            ds.setUnderlineText(mUnderLine);
        }

        public void setUrlColor(int color) {
            mColor = color;
        }

        public void setUnderLine(boolean underLine) {
            mUnderLine = underLine;
        }
    }

    private void switchSmartContent() {
        mStep = STEP_SMART;
        updateDisplayContent();
    }

    private void switchToConfirm() {
        mStep = STEP_CONFIRM;
        updateDisplayContent();
        initDialogButtons(R.string.os_gdpr_accept_btn, R.string.policy_update_confirm_cancel);
    }

    /**
     * Checks the GDPR step first, then confirmation, then update versus first-time smart text;
     * preparePrivacyContent and preparePrivacyDescription use the same order.
     */
    private String preparePrivacyTitle() {
        Resources resources = mContext.getResources();
        if (mStep == STEP_GDPR) {
            return resources.getString(R.string.policy_zero_title);
        } else if (mStep == STEP_CONFIRM) {
            return resources.getString(R.string.policy_update_confirm_title);
        } else if (isUpdate) {
            return resources.getString(R.string.policy_update_title);
        } else {
            return resources.getString(R.string.policy_smart_title, resources.getString(R.string.policy_smart_service));
        }
    }

    private String preparePrivacyContent() {
        Resources resources = mContext.getResources();
        if (mStep == STEP_GDPR) {
            return resources.getString(R.string.os_gdpr_privacy_content);
        } else if (mStep == STEP_CONFIRM) {
            return resources.getString(R.string.policy_update_confirm_content);
        } else if (isUpdate) {
            // An updated smart step has no body; its text comes from the announcement instead, so
            // updateDisplayContent hides this view.
            return "";
        } else {
            return resources.getString(R.string.policy_smart_content_normal, resources.getString(R.string.policy_smart_service)) + "\n\n" +
            resources.getString(R.string.policy_smart_content_normal_ext);
        }
    }

    private String preparePrivacyDescription() {
        Resources resources = mContext.getResources();
        if (mStep == STEP_GDPR) {
            return resources.getString(R.string.policy_zero_description);
        } else if (mStep == STEP_CONFIRM) {
            // The confirmation and updated smart pages have no description, so that view is hidden
            // on them.
            return "";
        } else if (isUpdate) {
            return "";
        } else {
            return resources.getString(R.string.policy_smart_description);
        }
    }

    private String prepareAgreementUrl() {
        Resources resources = mContext.getResources();
        String strUrl = "";
        // GDPR links come from resources; the smart and confirmation pages use the URLs given to
        // the constructor.
        if (mStep == STEP_GDPR) {
            strUrl = resources.getString(R.string.os_gdpr_user_agreement_link);
        } else {
            strUrl = mSmartAgreeMentUrl;
        }

        return strUrl;
    }

    private String preparePolicyUrl() {
        Resources resources = mContext.getResources();
        String strUrl = "";
        if (mStep == STEP_GDPR) {
            strUrl = resources.getString(R.string.os_gdpr_default_privacy_link);
        } else {
            strUrl = mSmartPolicyUrl;
        }

        return strUrl;
    }

    private SpannableString prepareAnnouncementContent() {
        String strUserAgreement;
        String strPrivacyPolicy;
        String strPrivacyAnnouncement;

        Resources resources = mContext.getResources();

        // For an updated smart step, the announcement is the two update paragraphs, and the link
        // words are searched for within them. Otherwise it is the formatted GDPR announcement that
        // embeds both link words.
        if (isUpdate && mStep == STEP_SMART) {
            strUserAgreement = resources.getString(R.string.policy_gdpr_user_agreement);
            strPrivacyPolicy = resources.getString(R.string.policy_gdpr_privacy_policy);
            String strUpdate1 = resources.getString(R.string.policy_smart_content_update1, resources.getString(R.string.policy_smart_service));
            String strUpdate2 = resources.getString(R.string.policy_smart_content_update3, resources.getString(R.string.policy_agree_btn));
            strPrivacyAnnouncement = strUpdate1 + "\n\n" + strUpdate2;
        } else {
            strUserAgreement = resources.getString(R.string.os_gdpr_user_agreement);
            strPrivacyPolicy = resources.getString(R.string.os_gdpr_privacy_policy);
            strPrivacyAnnouncement = resources.getString(R.string.os_gdpr_privacy_announcement, strUserAgreement, strPrivacyPolicy);
        }

        SpannableString mSpannableString = new SpannableString(strPrivacyAnnouncement);

        // lastIndexOf puts each span on the last occurrence of its word. A result of -1 (absent)
        // or 0 (at the very start) adds no span, so that word stays plain text.
        int indexUserAgreement = strPrivacyAnnouncement.lastIndexOf(strUserAgreement);
        int indexPrivacyPolicy = strPrivacyAnnouncement.lastIndexOf(strPrivacyPolicy);
        if (indexUserAgreement > 0) {
            LinkClickSpan spanLink = new LinkClickSpan(prepareAgreementUrl());
            // Links take the theme colour and are drawn without an underline.
            spanLink.setUrlColor(DensityUtils.getThemeColor(mContext));
            spanLink.setUnderLine(false);
            mSpannableString.setSpan(spanLink, indexUserAgreement, indexUserAgreement + strUserAgreement.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (indexPrivacyPolicy > 0) {
            LinkClickSpan spanLink = new LinkClickSpan(preparePolicyUrl());
            spanLink.setUrlColor(DensityUtils.getThemeColor(mContext));
            spanLink.setUnderLine(false);
            mSpannableString.setSpan(spanLink, indexPrivacyPolicy, indexPrivacyPolicy + strPrivacyPolicy.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return mSpannableString;
    }

    private void updateDisplayContent() {
        // An empty description or body hides its view rather than leaving a blank gap; the
        // announcement text is reset every time.
        String description = preparePrivacyDescription();
        if (TextUtils.isEmpty(description)) {
            mDescriptionTv.setVisibility(View.GONE);
        } else {
            mDescriptionTv.setVisibility(View.VISIBLE);
            mDescriptionTv.setText(description);
        }

        String contentInfo = preparePrivacyContent();
        if (TextUtils.isEmpty(contentInfo)) {
            mPrivacyTv.setVisibility(View.GONE);
        } else {
            mPrivacyTv.setVisibility(View.VISIBLE);
            mPrivacyTv.setText(contentInfo);
        }

        mAnnouncementTv.setText(prepareAnnouncementContent());
    }

    /**
     * Receives the results of the GDPR and smart steps; the smart methods also carry isUpdate and
     * the version given to the constructor.
     */
    public interface PolicyCallback {
        void onZsGdprAgree();

        void onZsGdprDisAgree();

        void onSmartAgree(boolean isUpdate, int version);

        void onSmartDisAgree(boolean isUpdate, int version);
    }

    /**
     * Used in place of PolicyCallback when the type is TYPE_ITEM_SWITCH; open is reported on agree
     * and close on a final refusal.
     */
    public interface CardCallback {

        void onCardOpen(boolean isUpdate, int version);

        void onCardClose(boolean isUpdate, int version);
    }
}
