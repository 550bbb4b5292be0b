package com.transsion.widgetslib.widget.editext;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text box with a line under it for an error or the length limit. The line turns red for an
 * error; setHasContent marks the box as filled.
 */
public class OSMaterialEditText extends LinearLayout {

    private final ExtendedEditText editText;
    private final TextView messageView;
    private String maxLengthTip;
    private int maxLength;

    public OSMaterialEditText(Context context) {
        this(context, null);
    }

    public OSMaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new ExtendedEditText(context);
        messageView = new TextView(context);
        messageView.setVisibility(GONE);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ExtendedEditText getEditText() {
        return editText;
    }

    public View getRootLayout() {
        return this;
    }

    /** Limits the text to maxLength characters; the tip, if any, shows once the limit is reached. */
    public void setMaxLength(int maxLength, String tip) {
        maxLengthTip = tip;
        this.maxLength = maxLength;
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    /** Shows the message in red under the box; an empty message hides it. */
    public void setErrorMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(GONE);
        } else {
            messageView.setTextColor(Color.RED);
            messageView.setText(message);
            messageView.setVisibility(VISIBLE);
        }
    }

    /** Turns the line under the box red while in the error state, and back after. */
    public void setErrorState(boolean isError) {
        editText.setBackgroundTintList(isError ? android.content.res.ColorStateList.valueOf(Color.RED) : null);
    }

    /** Marks the box as filled; a filled box at its limit shows the length tip. */
    public void setHasContent(boolean hasContent, boolean animate) {
        editText.setActivated(hasContent);
        if (hasContent && !TextUtils.isEmpty(maxLengthTip) && maxLength > 0
                && editText.getText().length() >= maxLength) {
            messageView.setTextColor(editText.getCurrentHintTextColor());
            messageView.setText(maxLengthTip);
            messageView.setVisibility(VISIBLE);
        }
    }
}
