/*
 * A plain text field with a hint, an optional underline, an optional maximum length, and an
 * underline whose color follows focus. The AttributeSet constructor reads these options and
 * attaches the focus listener, and the setters put the cursor at the end of the new text.
 */
package com.transsion.xuanniao.account.comm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;

import com.transsion.xuanniao.account.comm.widget.InputStyleable;

public class NormalInput extends FrameLayout {
    public EditText edit;

    public EditText getEdit() {
        return edit;
    }

    public String getText() {
        return edit.getText().toString();
    }

    /**
     * The cursor position comes from the Editable after setting, so it lands at the end of
     * whatever the field actually holds.
     */
    public void setText(String text) {
        edit.setText(text);
        Editable ea = edit.getText();
        edit.setSelection(ea.length());
    }

    public void setTextMoveCursorLast(@NonNull  String text) {
        // Unlike setText, the cursor index is the length of the string that was passed in, not the
        // length of the stored text.
        edit.setText(text);
        edit.setSelection(text.length());
    }

    public NormalInput(@NonNull Context context) {
        super(context);
    }

    public NormalInput(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.xn_normal_input, this, true );

        TypedArray ta = context.obtainStyledAttributes(attrs, InputStyleable.ATTRS);
        String hint = ta.getString(1);
        boolean line = ta.getBoolean(4, true);
        findViewById(R.id.line).setVisibility(line?VISIBLE:INVISIBLE);
        EditText editText = findViewById(R.id.edit);
        if (hint != null && !hint.isEmpty()) {
            editText.setHint(hint);
        }
        // Index 3 is a maximum length that defaults to -1, meaning no limit. A value of 0 or more
        // installs a LengthFilter, so 20 caps input at 20 characters.
        int maxLength = ta.getInteger(3, -1);
        if(maxLength>=0) {
            InputFilter filter = new InputFilter.LengthFilter(maxLength);
            // setFilters replaces every filter already on the EditText, including any declared in
            // the layout.
            editText.setFilters(new InputFilter[]{filter});
        }
        ta.recycle();

        edit = findViewById(R.id.edit);
        edit.setOnFocusChangeListener(new FocusLineListener());
    }

    public class FocusLineListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            View line = findViewById(R.id.line);
            int colorId = hasFocus ? R.color.xn_line_s : R.color.xn_line;
            line.setBackgroundColor(getResources().getColor(colorId));
        }
    }
}
