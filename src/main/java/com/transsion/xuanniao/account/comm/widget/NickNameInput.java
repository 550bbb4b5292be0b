/*
 * A nickname field with an underline that changes color with focus, a clear-all button, and a
 * character counter. The AttributeSet constructor reads the hint and underline options, then
 * connects the button and the listeners. The text watcher shows the button only while the text has
 * non-blank content, and after each change it rewrites the counter against a fixed total of 50.
 */
package com.transsion.xuanniao.account.comm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;

import java.util.Locale;

import com.transsion.xuanniao.account.comm.widget.InputStyleable;

public class NickNameInput extends FrameLayout {
    public EditText edit;
    public View deleteAllButton;

    public EditText getEdit() {
        return edit;
    }

    public String getText() {
        return edit.getText().toString();
    }

    public void setText(String text) {
        edit.setText(text);
        Editable ea = edit.getText();
        edit.setSelection(ea.length());
    }

    public NickNameInput(@NonNull Context context) {
        super(context);
    }

    public NickNameInput(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.xn_nickname_input, this, true );

        // Index 1 gives the hint, and index 4 gives a flag, true by default, that makes the
        // underline visible or invisible.
        TypedArray ta = context.obtainStyledAttributes(attrs, InputStyleable.ATTRS);
        String hint = ta.getString(1);
        boolean line = ta.getBoolean(4, true);
        findViewById(R.id.line).setVisibility(line?VISIBLE:INVISIBLE);
        if (hint != null && !hint.isEmpty()) {
            EditText editHint = findViewById(R.id.edit);
            editHint.setHint(hint);
        }
        ta.recycle();

        deleteAllButton = findViewById(R.id.xn_delete_all);
        // The clear listener is given this whole view, not only the button.
        deleteAllButton.setOnClickListener(new NickNameClearListener(this));
        edit = findViewById(R.id.edit);
        edit.setOnFocusChangeListener(new FocusHighlightListener());
        edit.addTextChangedListener(new NameCountWatcher());
    }

    public class FocusHighlightListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            View line = findViewById(R.id.line);
            int colorId = hasFocus ? R.color.xn_line_s : R.color.xn_line;
            line.setBackgroundColor(getResources().getColor(colorId));
        }
    }

    public class NameCountWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Text made only of whitespace counts as empty, so "   " hides the button and " a "
            // shows it.
            if(count>=0 && charSequence.toString().trim().length()>0) {
                deleteAllButton.setVisibility(VISIBLE);
            }else {
                deleteAllButton.setVisibility(INVISIBLE);
            }
        }
        @Override
        public void afterTextChanged(Editable editable) {
            TextView num = findViewById(R.id.num);
            // The counter shows the raw length, spaces included, over 50; "Ann " displays as "4 /
            // 50".
            num.setText(String.format(Locale.getDefault(), "%d / %d", editable.toString().length(), 50));
        }
    }
}
