/*
 * Input filter for a PasswordInput that, while its needCheck flag is set, drops inserted text
 * whose first character is missing from the allowed-characters string resource.
 */
package com.transsion.xuanniao.account.comm.widget;

import android.text.InputFilter;
import android.text.Spanned;

import com.transsion.itel.launcher.R;

public class PasswordInputFilter implements InputFilter {
    public final PasswordInput passwordInput;

    public PasswordInputFilter(PasswordInput passwordInput) {
        this.passwordInput = passwordInput;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only the character at start is tested; returning "" discards the whole inserted range,
        // null accepts the change as given, and an empty insertion passes untouched.
        if (start < source.length()) {
            char c = source.charAt(start);
            if (passwordInput.needCheck) {
                String pwdDigits = passwordInput.getContext().getString(R.string.xn_pwd_digits);
                boolean needIntercept = !pwdDigits.contains(String.valueOf(c));
                if (needIntercept) {
                    return "";
                }
            }
        }
        return null;
    }
}
