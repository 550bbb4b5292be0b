package com.android.launcher3.compat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.ArrayMap;
import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The users (profiles) of the device and their serial numbers, cached until a profile is added or
 * removed.
 */
public class UserManagerCompat {
    private static final Object sInstanceLock = new Object();
    private static UserManagerCompat sInstance;

    private final UserManager mUserManager;
    private final Context mContext;
    private LongSparseArray<UserHandleCompat> mUsers;
    private ArrayMap<UserHandleCompat, Long> mUserToSerialMap;

    UserManagerCompat(Context context) {
        mContext = context;
        mUserManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    public static UserManagerCompat getInstance(Context context) {
        synchronized (sInstanceLock) {
            if (sInstance == null) {
                sInstance = new UserManagerCompat(context.getApplicationContext() != null
                        ? context.getApplicationContext() : context);
            }
            return sInstance;
        }
    }

    /** Reads the profiles again; called when one is added or removed. */
    public void enableAndResetCache() {
        synchronized (this) {
            mUsers = new LongSparseArray<>();
            mUserToSerialMap = new ArrayMap<>();
            List<UserHandle> users = mUserManager.getUserProfiles();
            if (users != null) {
                for (UserHandle user : users) {
                    long serial = mUserManager.getSerialNumberForUser(user);
                    UserHandleCompat userCompat = UserHandleCompat.fromUser(user);
                    mUsers.put(serial, userCompat);
                    mUserToSerialMap.put(userCompat, serial);
                }
            }
        }
    }

    public List<UserHandleCompat> getUserProfiles() {
        synchronized (this) {
            if (mUsers != null) {
                List<UserHandleCompat> users = new ArrayList<>(mUserToSerialMap.size());
                users.addAll(mUserToSerialMap.keySet());
                return users;
            }
        }
        List<UserHandle> users = mUserManager.getUserProfiles();
        if (users == null) {
            List<UserHandleCompat> mine = new ArrayList<>(1);
            mine.add(UserHandleCompat.myUserHandle());
            return mine;
        }
        List<UserHandleCompat> compatUsers = new ArrayList<>(users.size());
        for (UserHandle user : users) {
            compatUsers.add(UserHandleCompat.fromUser(user));
        }
        return compatUsers;
    }

    public long getSerialNumberForUser(UserHandleCompat user) {
        synchronized (this) {
            if (mUserToSerialMap != null) {
                Long serial = mUserToSerialMap.get(user);
                if (serial != null) {
                    return serial;
                }
            }
        }
        return mUserManager.getSerialNumberForUser(user.getUser());
    }

    public UserHandleCompat getUserForSerialNumber(long serialNumber) {
        synchronized (this) {
            if (mUsers != null && mUsers.get(serialNumber) != null) {
                return mUsers.get(serialNumber);
            }
        }
        return UserHandleCompat.fromUser(mUserManager.getUserForSerialNumber(serialNumber));
    }

    public long getUserCreationTime(UserHandleCompat user) {
        return mUserManager.getUserCreationTime(user.getUser());
    }

    /** A work profile that the user turned off. */
    public boolean isQuietModeEnabled(UserHandleCompat user) {
        return mUserManager.isQuietModeEnabled(user.getUser());
    }

    public Drawable getBadgedDrawableForUser(Drawable unbadged, UserHandleCompat user) {
        return mContext.getPackageManager().getUserBadgedIcon(unbadged, user.getUser());
    }

    public CharSequence getBadgedLabelForUser(CharSequence label, UserHandleCompat user) {
        if (user == null || Process.myUserHandle().equals(user.getUser())) {
            return label;
        }
        return mContext.getPackageManager().getUserBadgedLabel(label, user.getUser());
    }
}
