/*
 * Inline privacy notice view. It inflates the agreement layout under a style read from the
 * gdprTheme attribute, then turns the user-agreement and privacy-policy phrases inside the
 * announcement string into clickable links. Link taps go to the listener given to
 * setCallbackListener, or to a built-in fallback when none is set. The agree and cancel buttons
 * are wired only once a non-null listener arrives. All three constructors end in the same
 * initView.
 */
package com.transsion.transsion_gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;

public class OSPrivacyPolicyView extends RelativeLayout {
    private TextView contentView;
    private Button cancelButton;
    private Button agreeButton;
    private PrivacyListener listener;
    /**
     * Fallback that link taps use while listener is null; its agree and cancel callbacks do
     * nothing.
     */
    private final PrivacyButtonListener defaultListener = new PrivacyButtonListener() {
        @Override
        public void onAgree(Activity activity) {
        }

        @Override
        public void onCancel(Activity activity) {
        }
    };


    public OSPrivacyPolicyView(Context context) {
        super(context);
        initView(context);
    }

    public OSPrivacyPolicyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OSPrivacyPolicyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // If the context theme lacks gdprTheme, gdprDialogContent is used, and the layout is
        // inflated through a wrapper carrying that style so its attributes resolve against it.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.gdprTheme});
        int themeResId = typedArray.getResourceId(0,R.style.gdprDialogContent);
        typedArray.recycle();
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context,themeResId);

        // Inflates with this view as root, so the layout's children become children of this
        // RelativeLayout and the lookups below find them.
        inflate(themeWrapper, R.layout.os_gdpr_user_agreement_layout,this);

        contentView = findViewById(R.id.contentTv);
        cancelButton = findViewById(R.id.cancelBtn);
        agreeButton = findViewById(R.id.agreeBtn);

        setupLinks();
    }

    private void setupLinks() {
        // Without the content TextView, no links are built and the text stays as inflated.
        if (contentView == null) return;

        Resources resources = getResources();

        String content = resources.getString(R.string.os_gdpr_privacy_announcement_splash);
        SpannableString privacy = new SpannableString(content);

        String userAgreement = resources.getString(R.string.os_gdpr_user_agreement);
        String privacyPolicy = resources.getString(R.string.os_gdpr_privacy_policy);

        // indexOf finds only the first occurrence, and a phrase missing from the announcement
        // simply gets no link. Example: a 14-character phrase at index 20 gives a span over
        // characters 20 to 33, end 34 exclusive.
        int userAgreementIndex = content.indexOf(userAgreement);
        if (userAgreementIndex != -1) {
            privacy.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            if (OSPrivacyPolicyView.this.listener != null) {
                                OSPrivacyPolicyView.this.listener.onUserAgreementClick(view);
                            }else{
                                defaultListener.onUserAgreementClick(view);
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // Draws the link in the paint's link colour without an underline.
                            ds.setColor(ds.linkColor);
                            ds.setUnderlineText(false);
                        }
                    },
                    userAgreementIndex,
                    userAgreementIndex + userAgreement.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        int privacyPolicyIndex = content.indexOf(privacyPolicy);
        if (privacyPolicyIndex != -1) {
            privacy.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            if (OSPrivacyPolicyView.this.listener != null) {
                                OSPrivacyPolicyView.this.listener.onPrivacyPolicyClick(view);
                            }else{
                                defaultListener.onPrivacyPolicyClick(view);
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(ds.linkColor);
                            ds.setUnderlineText(false);
                        }
                    },
                    privacyPolicyIndex,
                    privacyPolicyIndex + privacyPolicy.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        contentView.setText(privacy);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Buttons are wired only for a non-null listener; the handlers read the field when clicked and
     * always pass a null Activity.
     */
    public void setCallbackListener(PrivacyListener listener) {
        this.listener = listener;
        if (this.listener != null){
            agreeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OSPrivacyPolicyView.this.listener.onAgree(null);
                }
            });
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OSPrivacyPolicyView.this.listener.onCancel(null);
                }
            });
        }
    }

    public void setCustomConfig(@NonNull GdprConfig config) {
        throw null;
    }
}
