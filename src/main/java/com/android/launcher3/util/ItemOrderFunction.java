package com.android.launcher3.util;

import com.android.launcher3.ShortcutInfo2;

import java.util.function.ToIntFunction;

/**
 * Sort key of a cloud folder's items: the index each was given in the folder.
 */
public final class ItemOrderFunction implements ToIntFunction<ShortcutInfo2> {
    public static final ItemOrderFunction INSTANCE = new ItemOrderFunction();

    private ItemOrderFunction() {
    }

    @Override
    public int applyAsInt(ShortcutInfo2 info) {
        return info.index;
    }
}
