/*
 * Holds the views and callback of the name edit dialog and supplies its inner listeners:
 * NameFocusListener recolours the underline when focus changes, and NameCounterWatcher toggles the
 * clear icon and updates the length counter. The separate listener classes reach these views
 * through the public fields, so the fields must be assigned before those listeners run.
 */
package app.account.callback;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.transsion.itel.launcher.R;

import java.util.Locale;

import com.transsion.theme.common.dialog.PromptAlertDialog;

public class NameEditor {
    public Context context;
    public PromptAlertDialog dialog;
    public View underline;
    public EditText input;
    public TextView counterView;
    public View clearIcon;
    public Button confirmButton;

    public NameEditorCallback callback;

    public interface NameEditorCallback {
        void onCanceled();

        void onConfirmed(String name);
    }

    public class NameFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int color = hasFocus ? R.color.xn_line_s : R.color.xn_line;
            underline.setBackgroundColor(context.getResources().getColor(color));
        }
    }

    public class NameCounterWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon shows only when the text has a non-blank character, so text made only
            // of spaces hides it.
            if (count < 0 || s.toString().trim().length() <= 0) {
                clearIcon.setVisibility(View.INVISIBLE);
            } else {
                clearIcon.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The counter shows the full length, spaces included, against a fixed 50, e.g. "Ann "
         * reads "4 / 50".
         */
        @Override
        public void afterTextChanged(Editable s) {
            // 更新计数器
            counterView.setText(String.format(Locale.getDefault(), "%d / %d", s.toString().length(), 50));

        }
    }
}
