package com.transsion.tudcui;

import com.transsion.itel.launcher.R;

/** The id resources of the TUDC screens, as R names them. */
public final class IdRes {
    public static final int dialog_notice = R.id.dialog_notice;
    public static final int et_password = R.id.et_password;
    public static final int login_eye_logo = R.id.login_eye_logo;
    public static final int auto_test_btn_login = R.id.auto_test_btn_login;
    public static final int auto_test_btn_logout = R.id.auto_test_btn_logout;
    public static final int auto_test_tv_login_status = R.id.auto_test_tv_login_status;
    public static final int auto_test_txt_password = R.id.auto_test_txt_password;
    public static final int auto_test_txt_phone = R.id.auto_test_txt_phone;
}
