package com.android.launcher3.util;

import com.android.launcher3.ShortcutInfo;

import java.util.function.ToIntFunction;

/**
 * Sort key of a cloud folder's items: the index each was given in the folder.
 */
public final class ItemOrderFunction implements ToIntFunction<ShortcutInfo> {
    public static final ItemOrderFunction INSTANCE = new ItemOrderFunction();

    private ItemOrderFunction() {
    }

    @Override
    public int applyAsInt(ShortcutInfo info) {
        return info.index;
    }
}
