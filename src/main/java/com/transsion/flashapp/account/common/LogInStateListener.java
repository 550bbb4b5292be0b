package com.transsion.flashapp.account.common;

import com.transsion.xlauncher.library.engine.bean.account.UserInfo;

/**
 * The end of a sign-in: the user it made current, or why it failed.
 */
public interface LogInStateListener {
	void onLoginSuccessfully(UserInfo userInfo);

	void onLoginFailed(int code);
}
