/*
 * Shows a rating dialog with an emoji row, a subtitle and two buttons, the neutral one hidden.
 * Choosing an emoji enables the positive button and sets the subtitle; pressing that button
 * dismisses the dialog and either opens the store listing for VERY_GOOD or starts an email for any
 * other grade. The negative button only dismisses.
 */
package com.transsion.xlauncher.rating;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.transsion.itel.launcher.R;

import app.folder.dialog.CustomWidthDialog;
import app.folder.dialog.ThemedDialog;
import app.systembar.DeviceUtils;
import app.util.CommonUtils;

public class RatingDialog extends CustomWidthDialog implements View.OnClickListener, EmojiRatingLayout.OnEmojiGradeChangedListener {
    private TextView subtitleView;
    private Button positiveButton;
    private Button negativeButton;
    private EmojiGrade selectedGrade;

    RatingDialog(@NonNull Context context) {
        super(context, ThemedDialog.getDialogStyle(context));
    }

    /**
     * Empty or null data leaves the intent without a data URI. FLAG_ACTIVITY_NEW_TASK lets
     * startActivity work when ownerContext is not an Activity.
     */
    private Intent buildIntent(String action, String data) {
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(data)) {
            intent.setData(Uri.parse(data));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * EmojiRatingLayout calls this on each new choice; onClick later reads the grade stored here.
     */
    public void onGradeChanged(EmojiGrade emojiGrade) {
        positiveButton.setEnabled(true);
        if (emojiGrade == EmojiGrade.VERY_GOOD) {
            subtitleView.setText(resources.getText(R.string.emoji_rating_dialog_subtitle_gp));
        } else {
            subtitleView.setText(resources.getText(R.string.emoji_rating_dialog_subtitle));
        }
        selectedGrade = emojiGrade;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_positive:
                dismiss();
                Intent intent;
                if (selectedGrade == EmojiGrade.VERY_GOOD) {
                    intent = buildIntent(
                            Intent.ACTION_VIEW,
                            new StringBuilder("market://details?id=").append(
                                    ownerContext.getPackageName()).toString());
                    intent.setPackage("com.android.vending");
                    try {
                        ownerContext.startActivity(intent);
                    } catch (Exception e) {
                        CommonUtils.logErrorException("EmojiRatingDialog--Jump to market error:", e);
                    }
                } else {
                    intent = buildIntent(Intent.ACTION_SENDTO, "mailto:" + ownerContext.getString(R.string.email_launcher));
                    String string = Build.MODEL;
                    String appVersionName = DeviceUtils.getVersionName(ownerContext);
                    // For example, model X1 and version 2.0 give "[X1] [2.0]" before the feedback
                    // text. An empty model leaves a leading space, " [2.0]", and when both are
                    // empty only the text remains.
                    String prefix = "";
                    if (!TextUtils.isEmpty(string)) {
                        prefix = prefix + "[" + string + "]";
                    }
                    if (!TextUtils.isEmpty(appVersionName)) {
                        prefix = prefix + " [" + appVersionName + "]";
                    }
                    intent.putExtra(Intent.EXTRA_SUBJECT, new StringBuilder(prefix).append(ownerContext.getString(R.string.emoji_rating_dialog_feedback_desc)).toString());
                    try {
                        ownerContext.startActivity(intent);
                    } catch (Exception e) {
                        CommonUtils.logErrorException("EmojiRatingDialog--Jump to email error:", e);
                    }
                }
                break;
            case R.id.btn_negative:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure anywhere in setup is logged and sets showBlocked instead of propagating, so
        // views found before the failure stay assigned and later ones stay null.
        try {
            setContentView(R.layout.emoji_rating_dialog_layout);
            TextView tv_title = findViewById(R.id.emoji_rating_dialog_title_tv);
            String appName = ownerContext.getString(R.string.application_name);
            tv_title.setText(ownerContext.getString(R.string.emoji_rating_dialog_title, appName));
            EmojiRatingLayout emojiLayout = findViewById(R.id.emoji_rating_dialog_emoji_layout);
            emojiLayout.setOnEmojiGradeChanged(this);
            subtitleView = findViewById(R.id.emoji_rating_dialog_subtitle_tv);
            positiveButton = findViewById(R.id.btn_positive);
            View btn_neutral = findViewById(R.id.btn_neutral);
            btn_neutral.setVisibility(View.GONE);
            negativeButton = findViewById(R.id.btn_negative);
            // Stays disabled until onGradeChanged runs, so a positive press always follows a
            // chosen grade.
            positiveButton.setEnabled(false);
            positiveButton.setOnClickListener(this);
            negativeButton.setOnClickListener(this);
        } catch (Exception e) {
            CommonUtils.logErrorException("EmojiRatingDialog:", e);
            showBlocked = true;
        }

    }
}
