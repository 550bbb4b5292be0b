package com.transsion.flashapp.account.common;

/**
 * The end of a sign-out.
 */
public interface LogoutStateListener {
	void onLogoutSuccessfully();

	void onLogoutFailed();
}
