/*
 * Singleton factory for computeIfAbsent: it returns a new empty ArrayList for each user key, which
 * UserUnlockRunnable fills with publisher-disabled shortcuts that have no pinned count.
 */
package com.android.launcher3.directboot;

import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.compat.UserHandleCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class PublisherDisabledListFactory implements Function<UserHandleCompat, List<ShortcutInfo>> {

    public static final PublisherDisabledListFactory INSTANCE = new PublisherDisabledListFactory();

    private PublisherDisabledListFactory() {
    }

    @Override
    public List<ShortcutInfo> apply(UserHandleCompat it) {
        boolean sWaitUserUnlocked;
        sWaitUserUnlocked = DirectBootHelper.waitingUserUnlock;
        return new ArrayList<>();
    }
}
