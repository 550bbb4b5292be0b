/*
 * Eye-icon click handler that switches a PasswordInput between hidden and shown password text. The
 * openEye flag holds the current mode; each click flips it, swaps the icon, and picks the matching
 * input type. The icon is then tinted by focus, the cursor restored to the end, the font reset and
 * focus returned to the field.
 */
package com.transsion.xuanniao.account.comm.widget;

import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.transsion.itel.launcher.R;

public final class PasswordVisibilityListener implements View.OnClickListener {
    public final PasswordInput passwordInput;

    public PasswordVisibilityListener(PasswordInput passwordInput) {
        this.passwordInput = passwordInput;
    }

    @Override
    public final void onClick(View v) {
        // Read before the input type changes; its length is used afterwards to put the cursor back
        // at the end.
        CharSequence text = passwordInput.edit.getText();
        boolean isTextEmpty = TextUtils.isEmpty(text);
        int inputType;

        if (!passwordInput.openEye) { // 密文 => 明文
            passwordInput.openEye = true;
            passwordInput.eyeView.setImageResource(R.drawable.xn_password_visible);
            inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        } else { // 明文 => 密文
            passwordInput.openEye = false;
            passwordInput.eyeView.setImageResource(R.drawable.xn_password_invisible);
            inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        }

        // 修改密文明文展示时的颜色
        int colorId = passwordInput.edit.isFocused() ? R.color.xn_input_logo_color_s : R.color.xn_input_logo_color;
        // Tinted with the focused color only when the edit field has focus at the moment of the
        // click.
        passwordInput.eyeView.getDrawable().setTint(passwordInput.getResources().getColor(colorId, null));
        passwordInput.edit.setInputType(inputType);

        // 切换后将光标移到末尾
        if (!isTextEmpty) {
            passwordInput.edit.setSelection(text.length());
        }
        // Set after setInputType, which can switch a password field to a monospace face, so both
        // modes show the same font.
        passwordInput.edit.setTypeface(Typeface.SANS_SERIF);

        // Gives focus back to the field after the click on the icon.
        passwordInput.edit.requestFocus();
    }
}
