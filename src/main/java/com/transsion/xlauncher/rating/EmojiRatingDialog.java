/*
 * Shows a rating dialog where the user picks an emoji grade and then either confirms or dismisses.
 * The positive button starts disabled. EmojiRatingLayout calls onGradeChanged, which stores the
 * grade, enables that button and picks the subtitle. On confirm, onClick sends a top grade to the
 * store listing and records this through RatingAutoShow. Any lower grade opens a feedback email
 * instead. In both cases the 1-5 value is reported to analytics together with the show reason held
 * by EmojiRatingHelper.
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

import app.ui.dialog.BaseDialog;
import app.systembar.DeviceUtils;

import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;

public class EmojiRatingDialog extends BaseDialog implements View.OnClickListener,
        EmojiRatingLayout.OnEmojiGradeChangedListener {

    /**
     * Stays null until the first onGradeChanged call; onClick reads it both to choose between
     * store and email and to produce the reported rate value.
     */
    private EmojiGrade grade;
    private TextView subtitleView;
    private Button positiveButton;
    private Button negativeButton;
    private Context ownerContext;

    /**
     * The context is also kept in ownerContext, which onClick passes to RatingAutoShow.
     */
    EmojiRatingDialog(Context context) {
        super(context);
        this.ownerContext= context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the layout or finding a view fails, onCreate does not throw: the error is
        // logged and the inherited suppressShow flag is set, and the button and subtitle fields
        // may stay null.
        try {
            setContentView(R.layout.emoji_rating_dialog_layout);

            TextView titleView = (TextView) findViewById(R.id.emoji_rating_dialog_title_tv);
            String appName = context.getString(R.string.application_name);
            String title = context.getString(R.string.emoji_rating_dialog_title, appName);
            titleView.setText(title);

            EmojiRatingLayout emojiRatingLayout = (EmojiRatingLayout) findViewById(R.id
                    .emoji_rating_dialog_emoji_layout);
            emojiRatingLayout.setOnEmojiGradeChanged(this);
            subtitleView = (TextView) findViewById(R.id.emoji_rating_dialog_subtitle_tv);

            positiveButton = (Button) findViewById(R.id.btn_positive);
            Button neutralButton = (Button) findViewById(R.id.btn_neutral);
            // The shared button layout has three buttons, and only the positive and negative ones
            // are used here.
            neutralButton.setVisibility(View.GONE);

            negativeButton = (Button) findViewById(R.id.btn_negative);

            // Keeping the positive button disabled until onGradeChanged runs means it cannot be
            // pressed before any grade has been picked.
            positiveButton.setEnabled(false);
            positiveButton.setOnClickListener(this);
            negativeButton.setOnClickListener(this);
        } catch (Exception e) {
            LauncherLog.d("EmojiRatingDialog:" + e);
            suppressShow = true;
        }
    }

    /**
     * A null or empty data string leaves the intent without a data URI; FLAG_ACTIVITY_NEW_TASK
     * lets startActivity work even when the dialog's context is not an Activity.
     */
    private Intent buildIntent(String action, String data) {
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(data)) {
            intent.setData(Uri.parse(data));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    // Maps the chosen grade to the 1-5 rate value reported to analytics.
    private String gradeToValue(EmojiGrade grade) {
        if (grade == null) {
            return null;
        }
        if (grade == EmojiGrade.VERY_BAD) {
            return "1";
        } else if (grade == EmojiGrade.BAD) {
            return "2";
        } else if (grade == EmojiGrade.COMMON) {
            return "3";
        } else if (grade == EmojiGrade.GOOD) {
            return "4";
        } else if (grade == EmojiGrade.VERY_GOOD) {
            return "5";
        }
        return null;
    }

    private void sendFeedbackEmail() {
        Intent intent = buildIntent(Intent.ACTION_SENDTO,
                "mailto:" + context.getString(R.string.email_launcher));

        // Add device model and version in the subject.
        String subjectModel = Build.MODEL;
        String subjectVersion = DeviceUtils.getVersionName(context);
        // With model "X1" and version "2.0" the prefix becomes "[X1] [2.0]" followed by the
        // resource description; if the model is empty, the version part keeps its leading space.
        String preSubjectString = "";
        if (!TextUtils.isEmpty(subjectModel)){
            preSubjectString += ("[" + subjectModel + "]");
        }
        if (!TextUtils.isEmpty(subjectVersion)){
            preSubjectString += (" [" + subjectVersion + "]");
        }

        preSubjectString += context.getString(R.string.emoji_rating_dialog_feedback_desc);
        intent.putExtra(Intent.EXTRA_SUBJECT, preSubjectString);

        try {
            // If no app can handle the mailto intent, startActivity throws; the error is only
            // logged, and the dialog has already been dismissed by then.
            context.startActivity(intent);
        } catch (Exception e) {
            LauncherLog.d("EmojiRatingDialog--Jump to email error:" + e);
        }
    }

    private void openMarketPage() {
        Intent intent = buildIntent(Intent.ACTION_VIEW,
                "market://details?id=" + context.getPackageName());
        // Restricting the intent to the Play Store package means it fails rather than opening a
        // chooser when that app is missing, and the exception is then caught below.
        intent.setPackage("com.android.vending");

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LauncherLog.d("EmojiRatingDialog--Jump to market error:" + e);
        }
    }

    @Override
    public void onGradeChanged(EmojiGrade grade) {
        // The first grade chosen enables the confirm button, and later changes simply keep it
        // enabled.
        positiveButton.setEnabled(true);
        // Only VERY_GOOD gets the store-oriented subtitle; every other grade shares the feedback
        // subtitle.
        if (grade == EmojiGrade.VERY_GOOD)
            subtitleView.setText(resources.getText(R.string.emoji_rating_dialog_subtitle_gp));
        else
            subtitleView.setText(resources.getText(R.string.emoji_rating_dialog_subtitle));

        this.grade = grade;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_positive:
                // The dialog is dismissed before any external activity is started, so it is
                // already closed whether or not the launch succeeds.
                dismiss();
                if (grade == EmojiGrade.VERY_GOOD) {
                    openMarketPage();
                    EmojiRatingHelper.logDebug( "  onClick  VERY_GOOD setIsAlreadyGoGPWithGradeVeryGood ");
                    // Records through RatingAutoShow that the user went to the store with a top
                    // grade, using the context that was kept at construction.
                    RatingAutoShow.setAlreadyGoGPWithGradeVeryGood(ownerContext);

                } else {
                    sendFeedbackEmail();
                }
                // The rate value is paired with whatever show reason EmojiRatingHelper currently
                // holds; a null grade gives a null value, and then nothing is reported.
                String gradeValue = gradeToValue(grade);
                EmojiRatingHelper.logDebug("  onClick  gradeValue =  "+gradeValue+"  will do postAthenaWithDialogClickInfo if not null");
                if (gradeValue != null) {
                    EmojiRatingHelper.reportDialogClick(EmojiRatingHelper.getDialogShowReason(), gradeValue);
                }

                break;
            // Dismissing with the negative button sends no analytics event.
            case R.id.btn_negative:
                dismiss();
                break;
        }
    }

}
