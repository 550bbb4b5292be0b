/*
 * Caches the device's user profiles as two lookup maps between UserHandle and serial number, and
 * notifies change listeners. Until onUsersChanged first runs, both maps are null and every query
 * goes straight to UserManager. After that, queries read only the cached maps.
 */
package com.android.launcher3.user;

import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.ArrayMap;
import android.util.LongSparseArray;

import com.android.launcher3.util.LazyHolder;
import com.android.launcher3.util.SimpleBroadcastReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lightweight to cache information about all active user profiles.
 * 功能说明：轻量级用户信息缓存管理类
 * - 缓存所有活动用户档案信息
 * - 用户变化时更新缓存并通知监听器
 * - 提供用户信息查询服务
 */
public class UserCache {

    /**
     * The single instance is created lazily through LazyHolder.
     */
    public static final LazyHolder<UserCache> INSTANCE = new LazyHolder<>(UserCache::new);

    private final UserManager userManager;

    /**
     * Both maps are null until the first onUsersChanged and are always replaced together under the
     * instance lock, so they stay in step.
     */
    private ArrayMap<UserHandle, Long> userToSerial;
    private LongSparseArray<UserHandle> serialToUser;

    private final ArrayList<Runnable> changeListeners;

    /**
     * Default construction
     * 功能说明：默认构造函数
     * - 创建用户变化的广播接收器
     * - 初始化UserManager服务
     */
    private UserCache(Context context) {
        // The receiver's callback rebuilds this cache through onUsersChanged.
        new SimpleBroadcastReceiver(intent -> onUsersChanged(this, intent));
        changeListeners = new ArrayList<>();
        userManager = context.getSystemService(UserManager.class);
    }

    /**
     * 功能说明：获取指定用户的序列号
     * - 从缓存中查找用户对应的序列号
     * - 如果缓存不可用，从系统获取
     * @param user 用户句柄
     * @return 用户的序列号，缓存中不存在时返回0
     */
    public long getSerialNumber(UserHandle user) {
        // Once the cache exists, an uncached user gives 0 rather than a call to UserManager.
        synchronized (this) {
            if (userToSerial != null) {
                Long i = userToSerial.get(user);
                return i == null ? 0 : i;
            }
        }
        return userManager.getSerialNumberForUser(user);
    }

    /**
     * 功能说明：根据序列号获取用户句柄
     * - 从缓存中查找序列号对应的用户
     * - 如果缓存不可用，从系统获取
     * @param serialNumber 用户序列号
     * @return 用户句柄，null表示用户不存在
     */
    public UserHandle getUserForSerial(long serialNumber) {
        // Once the cache exists, an unknown serial gives null without asking UserManager.
        synchronized (this) {
            if (serialToUser != null) {
                return serialToUser.get(serialNumber);
            }
        }
        return userManager.getUserForSerialNumber(serialNumber);
    }

    /**
     * 功能说明：获取所有用户信息
     * - 返回所有活动用户的列表
     * - 如果缓存可用，从缓存中获取
     * - 否则从系统获取
     * @return 用户句柄列表
     */
    public List<UserHandle> getAllUsers() {
        // Tests serialToUser but copies userToSerial's keys. Both are set in the same locked
        // block, so either is non-null only when both are. The copy keeps later rebuilds from
        // changing the returned list.
        synchronized (this) {
            if (serialToUser != null) {
                return new ArrayList<>(userToSerial.keySet());
            }
        }

        List<UserHandle> users = userManager.getUserProfiles();
        // A null from UserManager becomes an empty list, so callers can always iterate the result.
        if (users == null) {
            return Collections.emptyList();
        } else {
            return users;
        }
    }

    /**
     * 功能说明：用户变化处理方法
     * - 更新用户信息缓存
     * - 通知所有注册的监听器
     * @param cache 用户缓存实例
     * @param intent 广播意图
     */
    public static void onUsersChanged(UserCache cache, Intent intent) {
        // Builds fresh maps and fills them from UserManager inside the lock. Readers see either
        // the old pair or the complete new pair. A null profile list leaves both maps empty but
        // non-null.
        synchronized (cache) {
            cache.serialToUser = new LongSparseArray<>();
            cache.userToSerial = new ArrayMap<>();

            List<UserHandle> users = cache.userManager.getUserProfiles();
            if (users != null) {
                for (UserHandle user : users) {
                    long serialNo = cache.userManager.getSerialNumberForUser(user);
                    cache.serialToUser.put(serialNo, user);
                    cache.userToSerial.put(user, serialNo);
                }
            }
        }
        // Listeners run after the lock is released, once the new maps are in place, on the thread
        // that delivered the change.
        cache.changeListeners.forEach(Runnable::run);
    }
}
