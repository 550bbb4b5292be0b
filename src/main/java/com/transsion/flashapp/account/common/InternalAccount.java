package com.transsion.flashapp.account.common;

import com.transsion.flashapp.common.Logger;
import com.transsion.xlauncher.library.engine.bean.account.GrantInfo;

/**
 * Turns the result of a sign-in source into the instant apps' account state. A grant has to be
 * registered with the instant-app account service, which is not here, so no grant becomes a user.
 */
class InternalAccount {
	/** A grant that no account service could register. */
	static final int ERROR_NO_ACCOUNT_SERVICE = -5;

	static void login(GrantInfo info, LogInStateListener listener) {
		Logger.info("grant from source " + (info == null ? -1 : info.getSource()) + " not registered: no account service");
		if (listener != null) {
			listener.onLoginFailed(ERROR_NO_ACCOUNT_SERVICE);
		}
	}

	static void grantError(int code, String msg, LogInStateListener listener) {
		Logger.info("grant failed " + code + ": " + msg);
		if (listener != null) {
			listener.onLoginFailed(code);
		}
	}

	static void logout(LogoutStateListener listener) {
		if (listener != null) {
			listener.onLogoutSuccessfully();
		}
	}

	static void logoutError(LogoutStateListener listener) {
		if (listener != null) {
			listener.onLogoutFailed();
		}
	}
}
