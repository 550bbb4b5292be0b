package com.transsion.telrinex.cardtemplate.engine.view.mixtype;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.content.mix.ReminderInfo;
import com.transsion.telrinex.cardtemplate.customwidget.BasicTextView;
import com.transsion.telrinex.cardtemplate.layout.content.mix.ReminderInfoLyt;

/**
 * The reminder block at the end of the mix content: two texts, side by side or one over the
 * other, each with its own size index, weight and visibility.
 */
public class ReminderInfoViewGroup {
    public View mLayoutView;
    public BasicTextView mTextOne;
    public BasicTextView mTextTwo;

    public ReminderInfoViewGroup(View cardRootView) {
        mLayoutView = cardRootView.findViewById(R.id.sdk_koluncard_reminder_info_layout);
        mTextOne = cardRootView.findViewById(R.id.sdk_koluncard_reminder_info_text_one);
        mTextTwo = cardRootView.findViewById(R.id.sdk_koluncard_reminder_info_text_two);
    }

    public void onBindViews(ReminderInfoLyt lyt) {
        if (lyt == null || mLayoutView == null) {
            return;
        }
        mLayoutView.setVisibility(View.VISIBLE);
        if (mLayoutView instanceof LinearLayout) {
            ((LinearLayout) mLayoutView).setOrientation(lyt.isLayoutVertical()
                    ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        }
        bindText(mTextOne, lyt.isTextOneInvisible(), lyt.isTextOneBold(), lyt.getTextOneSize());
        bindText(mTextTwo, lyt.isTextTwoInvisible(), lyt.isTextTwoBold(), lyt.getTextTwoSize());
    }

    public void onBindViews(ReminderInfo reminderInfo) {
        if (reminderInfo == null || mLayoutView == null) {
            return;
        }
        mTextOne.setText(reminderInfo.getTextOne());
        mTextTwo.setText(reminderInfo.getTextTwo());
    }

    private static void bindText(BasicTextView textView, boolean invisible, boolean bold, int sizeIndex) {
        textView.setVisibility(invisible ? View.GONE : View.VISIBLE);
        textView.applyBasicTextStyle(0, sizeIndex);
        textView.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
    }
}
