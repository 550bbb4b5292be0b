package com.transsion.theme.premium.util;

import android.content.Context;

/**
 * Premium (subscription) status of the user. The store sells no subscription in this build, and
 * none is ever recorded, so no user is premium.
 */
public class PremiumUtils {
    public static boolean isPremiumUser(Context context) {
        return false;
    }
}
