/*
 * Privacy consent dialog hosted as a fragment. createDialog chooses a portrait, landscape or
 * old-style layout, fills title, body and an announcement whose two policy phrases become
 * PolicySpan links, then builds the window with DialogBuilder. Buttons, the back key and links all
 * report to one static PrivacyListener shared by every instance. While the screen is pinned,
 * cancel and back are refused with a toast unless forceAccept is set. Configuration and
 * multi-window changes rebuild the dialog and reshow it through ReshowHandler, using the manager
 * and tag saved by showDialog.
 */
package com.transsion.transsion_gdpr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.transsion.itel.launcher.R;

import java.lang.ref.WeakReference;

public class PrivacyDialogFragment extends BaseDialogFragment {
    /**
     * Static, so one listener serves every instance and the static nested classes read it
     * directly; null until setListener runs.
     */
    private static PrivacyListener listener;
    /**
     * True while a rebuild's reshow is queued, so repeated configuration changes start only one;
     * message 0 clears it.
     */
    private boolean dismissing;
    /**
     * Manager and tag that ReshowHandler passes back to show; set by showDialog, with the manager
     * refreshed in recreateDialog.
     */
    private FragmentManager fragmentManager;
    private String tag;
    /**
     * Set only by the Activity overload of onAttach and handed to listener callbacks, so it may be
     * null.
     */
    private Activity activity;
    private ReshowHandler handler;
    private int themeResId;
    /**
     * Set in onAttach; createDialog, onStart and checkLockTask read it, so they need the fragment
     * attached first.
     */
    private Context context;
    /**
     * When true, cancel and back skip the screen-pin check and always dismiss.
     */
    private boolean forceAccept;

    public static PrivacyListener getListener() {
        return listener;
    }

    // Fallback listener so that the static listener is never null.
    @SuppressLint("ParcelCreator")
    private static class DefaultListener extends PrivacyButtonListener {
        @Override
        public void onAgree(Activity activity) {
        }

        @Override
        public void onCancel(Activity activity) {
        }
    }

    private void attachContext(Context context) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.gdprTheme});
        // Falls back to gdprDialogContent when the context theme lacks gdprTheme.
        themeResId = typedArray.getResourceId(0,R.style.gdprDialogContent);
        typedArray.recycle();
    }

    private void recreateDialog(boolean isInMultiWindowMode) {
        // Skips while a rebuild is pending or when the fragment has no manager. Messages run later
        // on the handler's looper in send order: 1 calls show, which removes whatever sits under
        // the stored tag and adds this fragment again, then 0 clears dismissing.
        if (dismissing) return;
        if (getFragmentManager() != null) {
            fragmentManager = getFragmentManager();
            onDismiss(dialog);
            createDialog(isInMultiWindowMode);
            if (handler == null) {
                handler = new ReshowHandler(this);
            }
            handler.sendEmptyMessage(1);
            // Set before either queued message runs, so a change arriving in between is ignored.
            dismissing = true;
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Theme and context are resolved here because createDialog needs both.
        attachContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        recreateDialog(false);
    }

    /**
     * Null keeps the current listener, and the fallback is installed only if none exists, so
     * afterwards the field is never null. Example: setListener(null) first gives DefaultListener;
     * a later setListener(x) replaces it.
     */
    public static void setListener(PrivacyListener newListener) {
        if (newListener != null) listener = newListener;
        if (listener == null) listener = new DefaultListener();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // Only entering multi-window mode rebuilds here.
        if (isInMultiWindowMode) {
            recreateDialog(true);
        }
    }

    /**
     * Spans only the first occurrence of linkContent, end exclusive: a 14-character phrase at
     * index 30 covers 30 to 44. Type 0 means user agreement and 1 privacy policy, as PolicySpan
     * maps them.
     */
    private void setLinkSpan(Spannable spannable, String informationAnnouncement, String linkContent, int policyType) {
        int startIndex = informationAnnouncement.indexOf(linkContent);
        int endIndex = startIndex + linkContent.length();
        PolicySpan userAgreementSpan = new PolicySpan(this, policyType);
        spannable.setSpan(userAgreementSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility", "StringFormatInvalid"})
    @Override
    public Dialog createDialog(boolean isInMultiWindow) {
        boolean isNewLayout = DeviceForm.isNewLayout();  // OS new layout: true, old layout: false
        int layoutPort = !isNewLayout ? R.layout.os_gdpr_dialog_fragment_privacy_old : R.layout.os_gdpr_dialog_fragment_privacy;

        // The landscape variant is used in multi-window or landscape unless DeviceForm.isFolded is
        // true. Example: new layout, landscape, not folded gives
        // os_gdpr_dialog_fragment_privacy_land; folded keeps the portrait one.
        int layoutResId = layoutPort;
        if (isInMultiWindow || context.getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE) {
            if (!DeviceForm.isFolded(context)) {
                if (isNewLayout) {  // OS new layout: true, old layout: false
                    layoutResId = R.layout.os_gdpr_dialog_fragment_privacy_land;
                } else {
                    layoutResId = R.layout.os_gdpr_dialog_fragment_privacy_land_old;
                }
            }
        }
        View containerView = View.inflate(new ContextThemeWrapper(context, themeResId), layoutResId, null);
        if (isNewLayout) {  // OS new layout: true, old layout: false
            // navigation_mode 2 is treated as gesture navigation, as in checkLockTask; the
            // background swap applies only in portrait.
            boolean isGesture = Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
            if (isGesture && context.getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_PORTRAIT) {
                containerView.setBackgroundResource(R.drawable.os_gdpr_dialog_background_nav);
            }
        }

        View rlButtom = containerView.findViewById(R.id.rl_button);
        if (rlButtom != null) {
            rlButtom.setPadding(rlButtom.getPaddingLeft(), containerView.getContext().getResources().getDimensionPixelOffset(R.dimen.os_dimen_rl_button_padding_top),
                    rlButtom.getPaddingRight(), containerView.getContext().getResources().getDimensionPixelOffset(R.dimen.os_dimen_rl_button_padding_bottom));
        }

        // Only a GradientDrawable inside an InsetDrawable gets the corner radius; other
        // backgrounds stay as inflated.
        Drawable drawable = containerView.getBackground();
        if (drawable instanceof InsetDrawable) {
            InsetDrawable insetDrawable = (InsetDrawable) drawable;
            drawable = insetDrawable.getDrawable();
            if (drawable instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                gradientDrawable.setCornerRadius(containerView.getContext().getResources().getDimensionPixelOffset(R.dimen.os_gdpr_dialog_bg_radius_os14));
            }
        }

        View splitLayout = containerView.findViewById(R.id.ll_spilt_line);
        if (splitLayout != null) splitLayout.setVisibility(View.GONE);

        View titleLayout = containerView.findViewById(R.id.rl_title);
        if (titleLayout != null) {
            // Edited in place without setLayoutParams; the tree is not attached yet, so the margin
            // is read at first layout.
            ViewGroup.MarginLayoutParams tlp = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
            tlp.bottomMargin = containerView.getContext().getResources().getDimensionPixelOffset(R.dimen.os_dimen_rl_title_margin_bottom);
        }

        // Every layout variant must define these ids, since the results are used without null
        // checks.
        TextView contentTv = containerView.findViewById(R.id.mWebview);
        TextView titleTv = containerView.findViewById(R.id.mtvTitle);
        TextView announcementTv = containerView.findViewById(R.id.tv_announcement);
        Button cancelButton = containerView.findViewById(R.id.mbtnCancel);
        Button okButton = containerView.findViewById(R.id.mbtnOk);
        String title = getString(R.string.os_gdpr_privacy_title);
        String content = getString(R.string.os_gdpr_privacy_content);
        String okText = getString(R.string.os_gdpr_accept_btn);
        String cancelText = getString(R.string.os_gdpr_cancel_btn);
        titleTv.setText(title);
        contentTv.setMovementMethod(new ScrollingMovementMethod());

        contentTv.setText(content);
        okButton.setText(okText);
        cancelButton.setText(cancelText);

        Resources resources = context.getResources();
        String language = resources.getConfiguration().locale.getLanguage();
        // Arabic keeps the layout's start alignment and direction; other languages pin the title
        // left with no end margin and force the button row left-to-right.
        if (!"ar".equals(language)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
            // Align the title to the left for non-Arabic languages.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.setMarginEnd(0);
            titleTv.setLayoutParams(layoutParams);
            View parentView = (View) containerView.findViewById(R.id.mbtnCancel).getParent();
            parentView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // Each phrase enters the text followed by a zero-width space, while the spans below search
        // for the bare phrase, so the space falls just outside each link.
        String informationAnnouncement = getString(
                R.string.os_gdpr_privacy_announcement,
                // A zero-width space is appended to each link text.
                getString(R.string.os_gdpr_user_agreement)+"\u200b",
                getString(R.string.os_gdpr_privacy_policy)+"\u200b");
        SpannableString privacy = new SpannableString(informationAnnouncement);

        setLinkSpan(privacy, informationAnnouncement, getString(R.string.os_gdpr_user_agreement), 0);
        setLinkSpan(privacy, informationAnnouncement, getString(R.string.os_gdpr_privacy_policy), 1);

        announcementTv.setText(privacy);
        announcementTv.setClickable(true);
        // LinkMovementMethod is what lets the PolicySpan links receive taps.
        announcementTv.setMovementMethod(LinkMovementMethod.getInstance());

        // One listener serves both buttons and tells them apart by view id.
        ClickListener clickListener = new ClickListener(this);

        cancelButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);

        // Show the entire dialog content.
        DialogBuilder builder = new DialogBuilder();
        builder.context = context;
        builder.setContentView(containerView);
        builder.setFullWidth();
        // Outside taps never dismiss this dialog; full width takes effect only on the old layout.
        Dialog dialog = builder.setCanceledOnTouchOutside(false).build();
        // Folded devices that are not tablets, or that DeviceForm reports as large folds, get a
        // centred dialog with the fold background, overriding DialogBuilder's gravity.
        if (DeviceForm.isFolded(context) && (!DeviceForm.isTablet(context) || DeviceForm.isFoldLarge(context))) {
            dialog.getWindow().setGravity(Gravity.CENTER);
            containerView.setBackgroundResource(R.drawable.os_dialog_background_fold);
        }
        dialog.getWindow().setTitle(context.getString(R.string.os_string_fold_dialog_title_verify));
        dialog.getWindow().getAttributes().setTitle(context.getString(R.string.os_string_fold_dialog_title_verify));

        // Back presses go through KeyDismissListener, which applies the screen-pin rule.
        dialog.setOnKeyListener(new KeyDismissListener(this));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("PrivacyDialog", "onStart: ");
        if (dialog != null) {
            Context context = this.context;
            // Applies in that same folded case, or in any non-portrait orientation on a
            // non-tablet: width becomes a fraction of the real display width. Example: 1080 pixels
            // with weight 0.6 gives 648.
            if ((DeviceForm.isFolded(context) && (!DeviceForm.isTablet(context) || DeviceForm.isFoldLarge(context)))
                    || (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT && !DeviceForm.isTablet(context))) {
                Dialog dialog = this.dialog;
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                TypedValue value = new TypedValue();
                // Read as a raw float weight, not a pixel dimension.
                context.getResources().getValue(R.dimen.os_dialog_large_screen_width_weight, value, true);
                float widthRatio = value.getFloat();
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getRealMetrics(metrics);
                int requiredWidth = (int) (metrics.widthPixels * widthRatio);
                params.width = requiredWidth;
                dialog.getWindow().setAttributes(params);
            }
        }
    }

    // Handles the cancel and accept buttons: dismisses the dialog and notifies the listener.
    private static class ClickListener implements View.OnClickListener {
        /**
         * Held weakly so the buttons do not keep the fragment alive; once it is collected, clicks
         * do nothing.
         */
        private final WeakReference<PrivacyDialogFragment> fragmentRef;

        ClickListener(PrivacyDialogFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            PrivacyDialogFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            if (v.getId() == R.id.mbtnCancel) {
                // Unless forceAccept is set, cancel is refused while the screen is pinned: the
                // dialog stays and no callback fires.
                if (!fragment.forceAccept) {
                    if (checkLockTask(fragment)) return;
                }
                // Dismisses before notifying; allowing state loss lets this run after instance
                // state was saved.
                fragment.dismissAllowingStateLoss();
                if (listener != null) listener.onCancel(fragment.activity);
            }
            else if(v.getId() == R.id.mbtnOk) {
                fragment.dismissAllowingStateLoss();
                if (listener != null) listener.onAgree(fragment.activity);
            }
        }
    }

    // Returns true and shows a hint when the screen is pinned (lock task mode).
    static boolean checkLockTask(PrivacyDialogFragment fragment) {
        ActivityManager activityManager = (ActivityManager) fragment.context.getSystemService(Context.ACTIVITY_SERVICE);
        // Any mode other than LOCK_TASK_MODE_NONE counts as pinned.
        boolean enable = activityManager.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
        if (enable) {
            boolean isGestureEnabled = Settings.Secure.getInt(fragment.context.getContentResolver(), "navigation_mode", 0) == 2;
            if (isGestureEnabled) {
                Toast.makeText(fragment.context, R.string.os_gdpr_tip_screen_pin_gesture, Toast.LENGTH_SHORT).show();
            } else Toast.makeText(fragment.context, R.string.os_gdpr_tip_screen_pin, Toast.LENGTH_SHORT).show();

        }
        return enable;
    }

    private static class KeyDismissListener implements DialogInterface.OnKeyListener {
        private final WeakReference<PrivacyDialogFragment> fragmentRef;

        KeyDismissListener(PrivacyDialogFragment fragment){
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            PrivacyDialogFragment fragment = fragmentRef.get();
            if (fragment == null) return false;
            // Only the release of a non-repeated back press acts, so each press fires once.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
                if (!fragment.forceAccept) {
                    // Returning true consumes the key so the pinned dialog stays open.
                    if (checkLockTask(fragment)) return true;
                }
                fragment.dismissAllowingStateLoss();
                if (listener != null) listener.onCancel(fragment.activity);

            }
            return false;
        }
    }

    /**
     * Runs on the looper of the thread that created it, holding the fragment weakly; message 1
     * reshows with the stored manager and tag, message 0 ends the pending rebuild, other codes do
     * nothing.
     */
    private static class ReshowHandler extends Handler {
        private final WeakReference<PrivacyDialogFragment> fragmentRef;
        ReshowHandler(PrivacyDialogFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PrivacyDialogFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            switch (msg.what) {
                case 0:
                    fragment.dismissing = false;
                    break;

                case 1:
                    fragment.show(fragment.fragmentManager, fragment.tag);
                    break;
            }
        }
    }

    /**
     * Link span for one phrase: type 0 reports onUserAgreementClick and 1 onPrivacyPolicyClick to
     * the static listener; other types, or no listener, do nothing.
     */
    public static class PolicySpan extends ClickableSpan {
        private final WeakReference<PrivacyDialogFragment> fragmentRef;
        private final int policyType;

        public PolicySpan(PrivacyDialogFragment fragment, int policyType) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.policyType = policyType;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (listener == null) return;
            switch (policyType) {
                case 0: {
                    listener.onUserAgreementClick(widget);
                    break;
                }
                case 1: {
                    listener.onPrivacyPolicyClick(widget);
                    break;
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Once the fragment is collected, the default link paint from super is kept.
            PrivacyDialogFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            // Colour comes from contentLinkTextColor in the fragment's theme style, or
            // os_gdpr_blue when the style lacks it.
            int[] contentLinkTextColor = new int[]{R.attr.contentLinkTextColor};
            TypedArray typedArray = fragment.context.obtainStyledAttributes(fragment.themeResId, contentLinkTextColor);
            int color = typedArray.getColor(0, fragment.context.getResources().getColor(R.color.os_gdpr_blue));
            typedArray.recycle();
            ds.setColor(color);
            ds.setUnderlineText(false); // Don't add underlines.
        }
    }

    public void showDialog(FragmentManager fragmentManager, String tag, boolean forceAccept) {
        // show commits before forceAccept and the reshow manager and tag are stored.
        this.show(fragmentManager, tag);
        this.forceAccept = forceAccept;
        // For handler
        this.fragmentManager = fragmentManager;
        this.tag = tag;
    }
}
