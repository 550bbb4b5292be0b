/*
 * Holds the views and listener of a text editing dialog so separate listener classes can share
 * them. FocusLineListener recolours the underline on focus, and CountTextWatcher drives the clear
 * button and the counter. ClearTextListener empties input, and ConfirmClickListener passes input
 * to listener.
 */
package app.account.callback;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.dialog.PromptAlertDialog;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;

import java.util.Locale;

/**
 * data holder class for editor UI
 */
public class EditorView {

    public PromptAlertDialog dialog;
    public TextView countText;
    public EditText input;
    public View underline;
    public Button confirmButton;
    public View clearButton;
    public EditorListener listener;
    public BaseActivity activity;

    public class FocusLineListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus picks the highlighted line colour, and losing it restores the plain
            // one.
            int resColor = hasFocus ? R.color.xn_line_s : R.color.xn_line;
            underline.setBackgroundColor(activity.getResources().getColor(resColor));
        }
    }

    public class CountTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button shows only while the text has a non-blank character; text of spaces
            // alone hides it.
            if (count >= 0 && s.toString().trim().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter counts every character, spaces included, against a fixed 50; typing abc
            // shows 3 / 50.
            int length = s.toString().length();
            String info = String.format(Locale.getDefault(), "%d / %d", length, 50);
            countText.setText(info);
        }
    }

    public interface EditorListener {
        void onCancel();

        void onConfirm(String text);
    }
}
