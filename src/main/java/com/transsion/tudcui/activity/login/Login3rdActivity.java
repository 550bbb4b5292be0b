package com.transsion.tudcui.activity.login;

/**
 * The sign-in screen opened for a third-party sign-in. The third-party services are not part of
 * this app, so it signs in by phone number and password like LoginActivity.
 */
public class Login3rdActivity extends LoginActivity {
}
