package com.transsion.flashapp.account.factory;

import android.content.Context;

import com.transsion.flashapp.account.AccountHelper;
import com.transsion.flashapp.account.common.IGrant;
import com.transsion.flashapp.account.impl.FacebookGrant;

/**
 * The sign-in of a source; only Facebook has one, other sources give null.
 */
public class GrantFactory {
	public static IGrant getLoginImplByType(Context context, int type) {
		if (type == AccountHelper.SOURCE_FACEBOOK) {
			return new FacebookGrant();
		}
		return null;
	}
}
