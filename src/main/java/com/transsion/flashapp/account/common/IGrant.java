/*
 * Base for login providers. grant and logout store the caller's listener in a field and then call
 * the subclass hook. Subclasses report the outcome through grantSuccess, grantFailed,
 * logoutSuccess or logoutFailed, which pass it to InternalAccount with the stored listener. A
 * second call made before the first one reports its result replaces that stored listener.
 */
package com.transsion.flashapp.account.common;

import android.app.Activity;

import com.transsion.xlauncher.library.engine.bean.account.GrantInfo;

public abstract class IGrant {
	public LogInStateListener mLogInStateListener;
	public LogoutStateListener mLogoutStateListener;
	public final void grant(Activity activity, LogInStateListener listener) {
		mLogInStateListener = listener;
		onGrant(activity);
	}
	protected abstract void onGrant(Activity activity);
	protected void grantSuccess(GrantInfo info) {
		InternalAccount.login(info, mLogInStateListener);
	}

	protected void grantFailed(int code, String msg) {
		InternalAccount.grantError(code, msg, mLogInStateListener);
	}

	public final void logout(Activity activity, LogoutStateListener listener) {
		mLogoutStateListener = listener;
		onLogout(activity);
	}

	protected abstract void onLogout(Activity activity);

	protected void logoutSuccess() {
		InternalAccount.logout(mLogoutStateListener);
	}

	protected void logoutFailed() {
		InternalAccount.logoutError(mLogoutStateListener);
	}

	public abstract String getTitle();

	public abstract int getIcon();
}
