package com.android.launcher3.compat;

import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;

/**
 * Wraps a platform UserHandle so model code can compare and store users. Two wrappers are equal
 * when they wrap the same user.
 */
public class UserHandleCompat {
    private static UserHandleCompat sMyUser;

    private final UserHandle mUser;

    private UserHandleCompat(UserHandle user) {
        mUser = user;
    }

    public static UserHandleCompat myUserHandle() {
        if (sMyUser == null) {
            sMyUser = new UserHandleCompat(Process.myUserHandle());
        }
        return sMyUser;
    }

    public static UserHandleCompat fromUser(UserHandle user) {
        return user == null ? null : new UserHandleCompat(user);
    }

    /**
     * Reads the user from the intent's EXTRA_USER, as sent with the managed profile broadcasts.
     */
    public static UserHandleCompat fromIntent(Intent intent) {
        UserHandle user = intent.getParcelableExtra(Intent.EXTRA_USER);
        return fromUser(user);
    }

    public UserHandle getUser() {
        return mUser;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UserHandleCompat && mUser.equals(((UserHandleCompat) other).mUser);
    }

    @Override
    public int hashCode() {
        return mUser.hashCode();
    }

    @Override
    public String toString() {
        return mUser.toString();
    }
}
