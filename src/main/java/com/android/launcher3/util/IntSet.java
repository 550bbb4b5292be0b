/*
 * Keeps a set of ints as an ascending, duplicate-free IntArray. add, contains and remove each
 * locate a value by binary search over the used prefix of the backing array.
 */
package com.android.launcher3.util;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Spliterator;
import java.util.function.Consumer;

/**
 * Utility class to store a set of integers
 */
public class IntSet implements Iterable<Integer> {

    /**
     * The sorted order is what makes the binary searches valid. getValues hands out this same
     * object, so outside changes to it can break that order.
     */
    final IntArray values;

    public IntSet() {
        this.values = new IntArray( 10);
    }

    public static IntSet fromIntArray(IntArray a) {
        IntSet set = new IntSet();
        // Input values are sorted but not deduplicated, so duplicates in the source array stay in
        // the set.
        set.values.addAll(a);
        Arrays.sort(set.values.values, 0, set.values.size);
        return set;
    }

    public void add(int value) {
        // When the value is absent, binarySearch returns minus the insertion point minus one. For
        // [2, 5, 9], adding 7 gives -3, so 7 is inserted at index 2, giving [2, 5, 7, 9]. A value
        // already present is left alone.
        int index = Arrays.binarySearch(values.values, 0, values.size, value);
        if (index < 0) {
            values.insert(-index - 1, value);
        }
    }

    public void clear() {
        // Only the size is reset. The old ints stay in the array, outside the range that is
        // searched.
        values.size = 0;
    }

    public boolean contains(int value) {
        return Arrays.binarySearch(values.values, 0, values.size, value) >= 0;
    }

    @Override
    public boolean equals(Object compare) {
        if (compare == this) {
            return true;
        }
        if (!(compare instanceof IntSet)) {
            return false;
        }
        // Both sets are sorted, so two sets that got the same values in any insertion order
        // compare equal.
        return ((IntSet) compare).values.equals(values);
    }

    public IntArray getValues() {
        return values;
    }

    @Override
    public void forEach(@NonNull Consumer<? super Integer> consumer) {
        Iterable.super.forEach(consumer);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public int size() {
        return values.size();
    }

    public void remove(int value) {
        int index = Arrays.binarySearch(values.values, 0, values.size, value);
        if (index >= 0) {
            values.removeAt(index);
        }
    }

    @Override
    @NonNull
    public Spliterator<Integer> spliterator() {
        return Iterable.super.spliterator();
    }

    @Override
    @NonNull
    public Iterator<Integer> iterator() {
        return null;
    }
}
