/*
 * A bottom-anchored, full-width dialog that asks for one line of text and passes the result to an
 * OnTextConfirmListener. The constructor picks the theme and window layout before any views exist.
 * onCreate then inflates the layout, fills in the title and initial text, and wires both buttons
 * and a text watcher. The positive button stays disabled while the trimmed text is empty, and
 * onClick checks the same rule again before calling the listener and dismissing.
 */
package com.transsion.xlauncher.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.util.DensityUtils;

import app.resources2.AppStyles;
import app.resources2.LayoutIds;
import app.resources2.ViewIds;
import app.systembar.ScreenUtils;
import app.res.DrawableIds;

public class EditTextDialog extends Dialog implements View.OnClickListener {
    private OnTextConfirmListener listener;
    private Button positiveButton;
    private EditText editText;
    private TextView titleView;
    private String titleText;
    private String initialText;
    private Button negativeButton;
    private View dividerLine;

    public EditTextDialog(Context context, OnTextConfirmListener listener, String titleText, String initialText) {
        // The theme depends on whether the navigation bar is gone, and it must be passed to super,
        // so it is chosen before any field is set.
        super(context, DensityUtils.isNavigationBarGone(context) ? AppStyles.OS_Dialog_Alert_Nav : AppStyles.OS_Dialog_Alert);
        this.listener = listener;
        this.titleText = titleText;
        this.initialText = initialText;
        Window window = getWindow();
        if (window != null) {
            // Resize mode lets the window shrink above the soft keyboard, so the bottom-gravity
            // dialog and its input field stay visible while typing.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            // On waterfall screens the window background is replaced with a curved drawable, again
            // chosen by whether the navigation bar is gone.
            if (ScreenUtils.isWaterfallScreen(context)) {
                window.setBackgroundDrawable(DensityUtils.isNavigationBarGone(context) ? ContextCompat.getDrawable(context,
                        DrawableIds.os_dialog_background_nav_gone_curve) : ContextCompat.getDrawable(context,
                        DrawableIds.os_dialog_background_curve));
            }
        }
    }

    /**
     * Returns null until onCreate has run, because the field is only assigned there.
     */
    public EditText getEditText() {
        return editText;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.btn_negative) {
            dismiss();
        } else if (view.getId() == ViewIds.btn_positive) {
            // Ignores whitespace-only input, so "   " trims to "" and the click does nothing,
            // leaving the dialog open; this matches the disabled state kept by the text watcher.
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                return;
            }
            if (listener != null) {
                // The listener receives the untrimmed text, so leading or trailing spaces reach
                // the caller.
                listener.onClick(editText.getText().toString());
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.edit_text_dialog);

        editText = findViewById(ViewIds.edit_text_view);
        titleView = findViewById(ViewIds.title);
        titleView.setText(titleText);

        positiveButton = findViewById(ViewIds.btn_positive);
        positiveButton.setOnClickListener(this);
        negativeButton = findViewById(ViewIds.btn_negative);
        negativeButton.setOnClickListener(this);
        // Null or blank initial text leaves the field empty and starts the positive button
        // disabled. Otherwise the caret goes to the trimmed length, so "abc  " puts it at 3,
        // before the trailing spaces.
        if (initialText == null || TextUtils.isEmpty(initialText.trim())) {
            positiveButton.setEnabled(false);
        } else {
            editText.setText(initialText);
            editText.setSelection(editText.getText().toString().trim().length());
        }

        // 隐藏中间按钮
        findViewById(ViewIds.btn_neutral).setVisibility(View.GONE);
        // 隐藏中间的分割线
        dividerLine = findViewById(ViewIds.btn_divider_line);
        // The divider is null-checked because the layout may not contain it, unlike the neutral
        // button, which is hidden without a check.
        if (dividerLine != null) {
            dividerLine.setVisibility(View.GONE);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so the positive button is enabled exactly when the
                // trimmed text is non-empty.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    positiveButton.setEnabled(false);
                } else {
                    positiveButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void show() {
        super.show();

    }

    public interface OnTextConfirmListener {
        void onClick(String text);
    }
}
