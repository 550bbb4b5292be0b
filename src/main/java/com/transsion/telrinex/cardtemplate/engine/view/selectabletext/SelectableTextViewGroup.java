/*
 * Binds one selectable row made of an image button and a text view. Each bind resets the text
 * style and selection, applies the line limit, picks the button drawable for the running OS, and
 * then sets the text and a removal click listener. ListItemClickListener is the callback that
 * listener is built with.
 */
package com.transsion.telrinex.cardtemplate.engine.view.selectabletext;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.WorkerThread;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.content.selectabletext.SelectableTextContent;
import com.transsion.telrinex.cardtemplate.customwidget.BasicTextView;
import com.transsion.telrinex.cardtemplate.layout.content.selectabletext.SelectableTextLyt;

import unnamed.CommonUtils;

public class SelectableTextViewGroup {
    public ImageButton mRadioButton;
    public BasicTextView mTextView;

    public SelectableTextViewGroup(View cardRootView) {
        mRadioButton = cardRootView.findViewById(R.id.sdk_koluncard_selectable_image_button);
        mTextView = cardRootView.findViewById(R.id.sdk_koluncard_selectable_text_view);
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(SelectableTextContent content, SelectableTextLyt lyt, ListItemClickListener listener, int position) {
        mTextView.applyBasicTextStyle(0, 3);
        mRadioButton.setSelected(false);

        if (lyt != null) {
            // A missing or non-positive limit falls back to one line, so 0 becomes 1 and 3 stays
            // 3. A null layout keeps the previous limit.
            int mMaxLines = (lyt.getMaxLines() > 0) ? lyt.getMaxLines() : 1;
            mTextView.setMaxLines(mMaxLines);
        }

        setRadioButtonBackground();
        setContents(content, listener, position);
    }

    @SuppressLint("WrongConstant")
    public void setContents(SelectableTextContent content, ListItemClickListener listener, int adapterPosition) {
        // Null content leaves the text and click listener from any earlier bind in place.
        if (content != null) {
            mTextView.setText(content.getText());
            mRadioButton.setOnClickListener(new ItemRemoveClickListener(this, listener, adapterPosition, content));
        }
    }

    public interface ListItemClickListener {
        boolean isRemovable();

        @WorkerThread
        void removeItem(int position, long id);
    }

    /**
     * Picks the selector drawable for the platform. When isXos() holds, the choice is 12-or-later
     * versus older. Otherwise the 13 check runs before the 12 check, so a device passing both gets
     * the 13 drawable.
     */
    public void setRadioButtonBackground() {
        mRadioButton.setSelected(false);

        if (CommonUtils.isXos()) {
            if (CommonUtils.isOs12OrLater()) {
                mRadioButton.setImageResource(R.drawable.sdk_koluncard_selector_radio_button_bg_xos_12_0);
            } else {
                mRadioButton.setImageResource(R.drawable.sdk_koluncard_selector_radio_button_bg_xos_8_6);
            }
        } else {
            if (CommonUtils.isOs13OrLater()) {
                mRadioButton.setImageResource(R.drawable.sdk_koluncard_selector_radio_button_bg_hios_13_0);
            } else if (CommonUtils.isOs12OrLater()) {
                mRadioButton.setImageResource(R.drawable.sdk_koluncard_selector_radio_button_bg_hios_12_0);
            } else {
                mRadioButton.setImageResource(R.drawable.sdk_koluncard_selector_radio_button_bg_hios_8_6);
            }
        }
    }
}
