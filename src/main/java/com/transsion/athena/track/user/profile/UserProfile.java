package com.transsion.athena.track.user.profile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ids of the signed-in user that analytics may link its events to, by id type (0 is the
 * hashed account id).
 */
public class UserProfile {

    private static final Map<Short, String> USER_IDS = new ConcurrentHashMap<>();

    public static void setUserId(short type, String id) {
        if (id == null) {
            USER_IDS.remove(type);
        } else {
            USER_IDS.put(type, id);
        }
    }
}
