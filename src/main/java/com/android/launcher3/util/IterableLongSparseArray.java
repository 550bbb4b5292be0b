/*
 * Makes a LongSparseArray iterable over its values, in the array's index order. It also adds
 * key-presence and emptiness helpers and a value listing in toString. The iterator reads values by
 * position and does not support removal.
 */
package com.android.launcher3.util;

import android.util.LongSparseArray;

import java.util.Iterator;

public class IterableLongSparseArray<E> extends LongSparseArray<E> implements Iterable<E> {

    @Override
    public IterableLongSparseArray<E> clone() {
        return (IterableLongSparseArray<E>) super.clone();
    }

    public boolean containsKey(long key) {
        return indexOfKey(key) >= 0;
    }

    public boolean isEmpty() {
        return size() <= 0;
    }

    @Override
    public Iterator<E> iterator() {
        return new ValueIterator();
    }

    @Override
    public String toString() {
        // Output is the prefix followed by each value and a comma. Values a and b give
        // "LongArray:a,b,".
        StringBuilder sb = new StringBuilder("LongArray:");
        Iterator<E> iterator = new ValueIterator();
        while(iterator.hasNext()){
            sb.append(iterator.next()).append(",");
        }
        return sb.toString();
    }

    class ValueIterator implements Iterator<E> {
        private int index = 0;
        ValueIterator() { }

        @Override
        public boolean hasNext() {
            // The size is read again on every call, so removals during iteration shift positions
            // without any error.
            return index < size();
        }

        @Override
        public E next() {
            return valueAt(index++);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
