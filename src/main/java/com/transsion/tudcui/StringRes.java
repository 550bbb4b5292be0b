package com.transsion.tudcui;

import com.transsion.itel.launcher.R;

/** The string resources of the TUDC screens, as R names them. */
public final class StringRes {
    public static final int password_too_weak = R.string.password_too_weak;
    public static final int regist_password_pwdlength_info_error = R.string.regist_password_pwdlength_info_error;
    public static final int register_success_prompt = R.string.register_success_prompt;
    public static final int tudc_register = R.string.tudc_register;
}
