package com.android.quickstep.src.com.android.quickstep;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

/**
 * Questions about the user profiles of the person using the device.
 */
public final class UserProfileUtils {

    private UserProfileUtils() {
    }

    /** Whether the user is one of the current user's profiles (the user or a work profile). */
    public static boolean isUserInCurrentProfiles(int userId, Context context) {
        UserManager userManager = context.getSystemService(UserManager.class);
        return userManager != null && userManager.getUserProfiles().contains(UserHandle.of(userId));
    }
}
