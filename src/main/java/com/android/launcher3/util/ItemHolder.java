package com.android.launcher3.util;

/**
 * One item handed along with a bind, such as the folder the bound items go into.
 */
public class ItemHolder<T> {
    public final T item;

    public ItemHolder(T item) {
        this.item = item;
    }
}
