/*
 * Facebook provider whose login and logout hooks are empty, so no success or failure is ever
 * reported. Its title is "FaceBook" and its icon is 0.
 */
package com.transsion.flashapp.account.impl;

import android.app.Activity;

import com.transsion.flashapp.account.common.IGrant;

public class FacebookGrant extends IGrant {
	@Override
	public void onGrant(Activity activity) {
		loginCommon(activity);
	}

	public void loginCommon(Activity activity) {
	}


	@Override
	protected void onLogout(Activity activity) {
	}

	@Override
	public String getTitle() {
		return "FaceBook";
	}

	@Override
	public int getIcon() {
		return 0;
	}
}
