/*
 * Provides an account-id text field built from an inflated layout that holds an edit box, a
 * character counter, a clear-all button and an underline. The two-argument constructor reads the
 * hint and the underline's visibility from styled attributes. It then wires a clear handler, a
 * focus listener that recolors the underline, and a text watcher. The watcher shows the clear
 * button only while the trimmed text is non-empty, and rewrites the counter after each edit.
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

import com.transsion.xuanniao.account.comm.widget.InputStyleable;

import java.util.Locale;

public class AccountIdInput extends FrameLayout {
    public TextView counter;
    public EditText edit;
    public View deleteAllButton;

    public AccountIdInput(@NonNull Context context) {
        super(context);
    }

    public EditText getEdit() {
        return edit;
    }

    public String getText() {
        return edit.getText().toString();
    }

    /**
     * The cursor is placed after the last character so typing continues from there; the change
     * also runs the text watcher, which refreshes the counter and the clear button.
     */
    public void setText(String text) {
        edit.setText(text);
        Editable etext = edit.getText();
        edit.setSelection(etext.length());
    }

    /**
     * Only this constructor inflates the layout and assigns the view fields, so every findViewById
     * call must come after the inflate.
     */
    public AccountIdInput(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.xn_account_id_input, this, true);

        // index 1 holds the hint text, index 4 whether the underline is shown
        TypedArray a = context.obtainStyledAttributes(attrs, InputStyleable.ATTRS);
        String hintText = a.getString(1);
        boolean showLine = a.getBoolean(4, true);
        View view = findViewById(R.id.line);
        // INVISIBLE rather than GONE keeps the underline's space, so the layout height is the same
        // either way.
        view.setVisibility(showLine ? VISIBLE : INVISIBLE);
        if (hintText != null && !hintText.isEmpty()) {
            EditText edit = findViewById(R.id.edit);
            edit.setHint(hintText);
        }
        a.recycle();
        deleteAllButton = findViewById(R.id.xn_delete_all);
        deleteAllButton.setOnClickListener(new AccountIdClearListener(this));
        counter = findViewById(R.id.num);
        edit = findViewById(R.id.edit);
        edit.setOnFocusChangeListener(new LineFocusListener());
        edit.addTextChangedListener(new CounterTextWatcher());
    }

    public class CounterTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (count >= 0) {
                // Trimming makes whitespace-only text count as empty: "  " trims to "" and hides
                // the clear button.
                String text = s.toString().trim();
                if (text.length() > 0) {
                    deleteAllButton.setVisibility(View.VISIBLE);
                } else {
                    deleteAllButton.setVisibility(View.INVISIBLE);
                }
            } else {
                deleteAllButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter shows the untrimmed length against a fixed 50, e.g. "abc" gives "3 /
            // 50"; the default locale decides how the digits are written.
            counter.setText(String.format(Locale.getDefault(), "%d / %d", getText().length(), 50));
        }
    }

    public class LineFocusListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            View view = findViewById(R.id.line);
            int color = hasFocus ? R.color.xn_line_s : R.color.xn_line;
            view.setBackgroundColor(getResources().getColor(color));
        }
    }
}
