package com.android.quickstep.src.com.android.quickstep.util;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user whose foreground services are shown: the foreground user once initialized, and the
 * profiles of that user.
 */
public class UserTrackerImpl {

    private final Context context;
    private final UserManager userManager;
    private final Handler handler;
    private final UserHandle processUser;
    private int userId;
    private boolean initialized;

    public UserTrackerImpl(Context context, UserManager userManager, Handler handler,
            UserHandle processUser, int processUserId) {
        this.context = context;
        this.userManager = userManager;
        this.handler = handler;
        this.processUser = processUser;
        this.userId = processUserId;
    }

    public void initialize(int startingUser) {
        if (initialized) {
            return;
        }
        userId = startingUser;
        initialized = true;
    }

    public int getUserId() {
        return userId;
    }

    public Handler getHandler() {
        return handler;
    }

    /** The profiles of the process user, or only that user when the profiles can't be read. */
    public List<UserHandle> getUserProfiles() {
        List<UserHandle> profiles = userManager != null ? userManager.getUserProfiles() : null;
        if (profiles == null || profiles.isEmpty()) {
            profiles = new ArrayList<>();
            profiles.add(processUser);
        }
        return profiles;
    }
}
