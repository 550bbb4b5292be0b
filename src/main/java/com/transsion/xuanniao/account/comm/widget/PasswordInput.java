/*
 * A password field with a lock logo and an eye control, limited to 16 characters by an input
 * filter. The constructor inflates the layout, reads hint and underline options, and connects the
 * eye click handler, the focus listener and the filter chain. On focus change the listener
 * recolors the underline and tints both icons. When a FocusChangeCallback is set, the listener
 * also uses the owning SetPwdActivity to show or hide the password-mismatch error. needCheck and
 * openEye are plain flags set from outside; this view does not read them itself.
 */
package com.transsion.xuanniao.account.comm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.pwd.view.SetPwdActivity;

import account.pwd.verify.PwdInputListener;
import com.transsion.xuanniao.account.comm.widget.InputStyleable;

public class PasswordInput extends FrameLayout {
    public EditText edit;
    /**
     * Public mutable state with no reader in this class; the filter and the eye listener get this
     * view and can read it.
     */
    public boolean needCheck = false;
    public boolean openEye = false;
    public AppCompatImageView eyeView;
    public AppCompatImageView pwdLogo;
    public FocusChangeCallback focusChange;
    public void setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
    }

    public void setOpenEye(final boolean openEye) {
        this.openEye = openEye;
    }

    public class PasswordFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            View line = findViewById(R.id.line);
            int colorId = hasFocus ? R.color.xn_line_s : R.color.xn_line;
            line.setBackgroundColor(getResources().getColor(colorId));

            if(focusChange!=null) {
                // Any callback passed to setFocusChange must be a PwdInputListener, because it is
                // cast here to reach its activity.
                PwdInputListener pwdInputListener = (PwdInputListener) focusChange;
                SetPwdActivity activity = pwdInputListener.activity;
                // Show the mismatch error and disable saving when the passwords differ
                if (activity.mismatchShown) {
                    // The check runs again only after the activity has turned on mismatchShown. A
                    // mismatch shows the error text and disables the save button; otherwise the
                    // error view is hidden.
                    if (SetPwdActivity.isPasswordMismatch(activity)) {
                        activity.errorView.setVisibility(VISIBLE);
                        activity.errorView.setErrorText(activity.getString(R.string.xn_pwd_not_same));
                        activity.findViewById(R.id.savePwdBtn).setEnabled(false);
                    } else {
                        activity.errorView.setVisibility(GONE);
                    }
                }
            }
            // The logo and the eye get the same color in both states: the focused color with focus
            // and the normal color without it.
            pwdLogo.getDrawable().setTint(getResources().getColor(hasFocus ? R.color.xn_input_logo_color_s : R.color.xn_input_logo_color,null));

            eyeView.getDrawable().setTint(getResources().getColor(!hasFocus ? R.color.xn_input_logo_color : R.color.xn_input_logo_color_s,null));

        }
    }

    public void setPwdLogoVisible(int v) {
        pwdLogo.setVisibility(v);
    }

    /**
     * Declares no methods; it only serves as the type for the callback that the focus listener
     * casts.
     */
    public interface FocusChangeCallback{}

    public void setFocusChange(FocusChangeCallback change) {
        this.focusChange = change;
    }

    public FocusChangeCallback getFocusChange() {
        return focusChange;
    }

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

    public PasswordInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public PasswordInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater)getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.xn_password_input_layout, this, true );

            // Index 1 gives the hint, which is skipped when empty. Index 4 gives the underline
            // visibility, true by default.
            TypedArray ta = context.obtainStyledAttributes(attrs, InputStyleable.ATTRS);
            String hint = ta.getString(1);
            boolean line = ta.getBoolean(4, true);
            findViewById(R.id.line).setVisibility(line ? VISIBLE : INVISIBLE);
            EditText editText = findViewById(R.id.password_view);
            if (!TextUtils.isEmpty(hint)) {
                editText.setHint(hint);
            }
            ta.recycle();

        eyeView = findViewById(R.id.eyeView);
        edit = findViewById(R.id.password_view);
        pwdLogo = findViewById(R.id.pwdLogo);
        eyeView.setOnClickListener(new PasswordVisibilityListener(this));
        // Setting a typeface explicitly keeps the hint and text in sans-serif.
        edit.setTypeface(Typeface.SANS_SERIF);
        edit.setOnFocusChangeListener(new PasswordFocusListener());
        // PasswordInputFilter runs first and LengthFilter(16) second on what it lets through. This
        // array replaces any filters from the layout.
        edit.setFilters(new InputFilter[]{
                new com.transsion.xuanniao.account.comm.widget.PasswordInputFilter(this),
                new InputFilter.LengthFilter(16)
        });
    }

}
