package com.android.launcher3.util;

import app.util.CommonUtils;

import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * Utility class to store a grow-able array of ints
 */
public class IntArray implements Cloneable {

    private static final int[] EMPTY_ARRAY = new int[0];

    /**
     * Only the first size entries are meaningful; the rest is spare capacity.
     */
    int[] values;
    int size;

    public IntArray() {
        this(10);
    }

    public IntArray(int initialCapacity) {
        super();
        // A capacity of 0 shares the static empty array, which ensureCapacity replaces on the
        // first add.
        if (initialCapacity == 0) {
            values = EMPTY_ARRAY;
        } else {
            values = new int[initialCapacity];
        }
        size = 0;
    }

    private IntArray(int[] values, int size) {
        this.values = values;
        this.size = size;
    }

    private static void checkIndex(int length, int index) {
        if (index < 0 || length <= index) {
            throw new ArrayIndexOutOfBoundsException(CommonUtils.concatStrIntStrInt("length=", length, "; index=", index));
        }
    }

    /**
     * Grows when size + toAdd reaches the current length, by 12 while small and by half after
     * that. Size 4 gives 16 and size 20 gives 30, never less than size + toAdd.
     */
    private void ensureCapacity(int toAdd) {
        int minCapacity = size + toAdd;
        if (minCapacity >= values.length) {
            int newCapacity = size
                    + (size < 6 ? 12 : size >> 1);
            int[] newValues = new int[newCapacity > minCapacity ? newCapacity : minCapacity];
            System.arraycopy(values, 0, newValues, 0, size);
            values = newValues;
        }
    }

    /**
     * Parses comma-separated integers and trims each one, so "1, 2,3" gives [1, 2, 3].
     * StringTokenizer skips empty tokens, and a non-numeric token throws NumberFormatException.
     */
    public static IntArray parse(String str){
         StringTokenizer tokenizer = new StringTokenizer(str, ",");
        int[] parse = new int[tokenizer.countTokens()];
        for (int i = 0; tokenizer.hasMoreTokens(); i++) {
            String s = tokenizer.nextToken();
            parse[i] = Integer.parseInt(s.trim());
        }
        return new IntArray(parse, parse.length);
    }

    public void add(int value) {
        insert(size, value);
    }

	/**
	 * Inserts a value at the given index, shifting all the items at and to the right of
	 * it, to the right by one (adding one to their indices). This is O(n).
	 * @param index position to insert the new value
	 * @param value value to be insert
	 */
	public void insert( int index, int value) {
        ensureCapacity(1);
        // Number of elements that must shift right; this is 0 for an append.
        int tail = size - index;
        // The check uses the incremented size, so index == old size, which is an append, is
        // accepted.
        checkIndex(++size, index);
        if (tail != 0) {
            System.arraycopy(values, index, values, index + 1, tail);
        }
        values[index] = value;
    }

    public void addAll(IntArray other) {
        int count = other.size;
        ensureCapacity(count);
        System.arraycopy(other.values, 0, values, size, count);
        size += count;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The clone is trimmed to exactly size elements, so its capacity equals its size.
        int[] vals = size == 0 ? EMPTY_ARRAY : Arrays.copyOf(values, size);
        return new IntArray(vals, vals.length);
    }

    @Override
    public boolean equals(Object compare) {
        if (compare == this) {
            return true;
        }
        if (!(compare instanceof IntArray) || (((IntArray) compare).size != size)) {
            return false;
        }
        IntArray test = (IntArray) compare;
        for (int i = 0; i < size; i++) {
            if(test.values[i] != values[i]){
                return false;
            }
        }
        return true;
    }

	/**
	 * Returns the value at the given index
	 */
	public int get(int index) {
		checkIndex(size, index);
		return values[index];
	}

	/**
	 * Returns index of first occurence of the given {@code value} in the array
	 * or -1 if no instance was found
	 */
	public int indexOf(int value) {
		int len = size;
		for (int i = 0; i < len; i++)
			if (values[i] == value)
				return i;
		return -1;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public void removeAt(int index) {
        checkIndex(size, index);
        // Shifts the tail left by one. The old last slot stays in the array beyond size.
        System.arraycopy(values, index + 1, values, index, size - index - 1);
        size--;
    }

    public int size() {
        return size;
    }

    /**
     * Returns items in the int array separated by ", "
     */
    public String toDelimitedString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; ++i) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }
}
