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
    public static final int age_return = R.id.age_return;
    public static final int ll = R.id.ll;
    public static final int year = R.id.year;
    public static final int month = R.id.month;
    public static final int day = R.id.day;
}
