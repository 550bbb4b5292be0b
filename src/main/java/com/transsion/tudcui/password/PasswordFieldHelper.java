/*
 * Wires up a password field and its show/hide eye icon, both found inside the given root view.
 * setupPasswordField looks up the two views, blocks the text selection menu, filters typed
 * characters, checks length and letter/digit mix when focus leaves, and toggles visibility on icon
 * clicks. The listeners share the field, the icon and the passwordVisible flag, so
 * setupPasswordField must run before any of them can fire.
 */
package com.transsion.tudcui.password;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.transsion.core.CoreUtil;
import com.transsion.core.utils.ToastUtil;
import com.transsion.tudcui.DrawableIds;
import com.transsion.tudcui.IdRes;
import com.transsion.tudcui.StringRes;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 登录密码输入控件辅助类
public class PasswordFieldHelper {
    private final View rootView;
    private EditText passwordEdit;
    private ImageView eyeIcon;
    /**
     * Starts false to match the hidden state. The icon listener reads it to pick the next input
     * type and then flips it, so it stays in step only if nothing else changes the field's input
     * type.
     */
    private boolean passwordVisible = false;

    public PasswordFieldHelper(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Precondition: rootView must contain views with both IDs. If the field is missing, the cast
     * of null succeeds and setSelection throws NullPointerException.
     */
    public void setupPasswordField() {
        passwordEdit = (EditText) rootView.findViewById(IdRes.et_password);
        // Places the cursor after any text already in the field.
        passwordEdit.setSelection(passwordEdit.getText().length());
        passwordEdit.setLongClickable(false);
        passwordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Returning false from onCreateActionMode stops the selection menu from opening. Together
        // with disabling long click, this keeps cut, copy and paste off this field.
        passwordEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Runs only when focus leaves and the text is non-empty. Length is checked first,
                // and the letter/digit mix only if the length is at least 6. For example, "abc12"
                // gets the length toast, "ABCDEF1" gets the weak toast because it has no lowercase
                // letter, and "abc123" gets no toast.
                if (!b) {
                    String pwd = passwordEdit.getText().toString();
                    if ("".equals(pwd) || pwd == null)
                        return;
                    // True only if the text has at least one lowercase ASCII letter and at least
                    // one digit; uppercase letters do not count toward this.
                    Boolean pwdLevel = (pwd.matches(".*?[a-z]+.*?")
                            && pwd.matches(".*?[\\d]+.*?"));
                    if (pwd.length() < 6) {
                        String pwd_error = CoreUtil.getContext().getString(StringRes.regist_password_pwdlength_info_error);
                        ToastUtil.showToast(pwd_error);
                        return;
                    }
                    if (!pwdLevel) {
                        String pwd_error = CoreUtil.getContext().getString(StringRes.password_too_weak);
                        ToastUtil.showToast(pwd_error);
                    }
                }
            }
        });

        // 禁用密码框中文输入
        passwordEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                Pattern pattern;

                pattern = Pattern.compile("^[\u4e00-\u9fa5]+$");
                Matcher matcher = pattern.matcher(source.toString());
                // Returning "" drops the inserted text and null keeps it. The insertion is dropped
                // when its first character is outside the allowed ASCII letters, digits and
                // _.!@#¥%, or when the whole inserted text is Han characters. A deletion has empty
                // source with start equal to its length, so it passes.
                if (start < source.length()
                        && (!"_.!@#¥%ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".contains(String.valueOf(source.charAt(start))) || matcher.matches())) {
                    return "";
                }
                return null;
            }
        }});

        eyeIcon = (ImageView) rootView.findViewById(IdRes.login_eye_logo);

        eyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordEdit.requestFocus();
                int inputType;// display password
                // Branches on the state before the flip. Hidden picks the first value and the
                // visible icon; shown picks the second value and the invisible icon.
                if (!passwordVisible) {// show
                    inputType = 0x00000090;
                    eyeIcon.setImageDrawable(CoreUtil.getContext().getResources().getDrawable(DrawableIds.eye_visible));
                } else {// hide
                    inputType = 0x00000081;
                    eyeIcon.setImageDrawable(CoreUtil.getContext().getResources().getDrawable(DrawableIds.eye_invisible));
                }
                passwordVisible = !passwordVisible;// revert
                Editable etable = passwordEdit.getText();
                // Setting the input type moves the cursor, so it is put back at the end when there
                // is text. The typeface is then set again so both states render in the same font.
                passwordEdit.setInputType(inputType);
                if (etable != null && etable.length() > 0) {
                    passwordEdit.setSelection(etable.length());// set cursor location
                }
                passwordEdit.setTypeface(Typeface.SANS_SERIF);// setting font
            }
        });
    }

}
