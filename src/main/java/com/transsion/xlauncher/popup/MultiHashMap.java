/*
 * HashMap whose values are ArrayLists, letting one key collect several values: addToList appends
 * to the key's list, creating and storing a new list the first time a key is seen.
 */
package com.transsion.xlauncher.popup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Map with has multiple values.
 *
 */
@SuppressWarnings("serial")
public class MultiHashMap<K, V> extends HashMap<K, ArrayList<V>> {

    public MultiHashMap() {
        super();
    }

    public MultiHashMap(int capacity) {
        super(capacity);
    }

    public void addToList(final K key, final V elem) {
        ArrayList<V> list = get(key);
        if (list == null) {
            list = new ArrayList<>();
            list.add(elem);
            put(key, list);
        } else {
            list.add(elem);
        }
    }

    @Override
    public MultiHashMap<K, V> clone() {
        // The copy gets new lists, so adding to a list in the clone leaves the original unchanged,
        // but the elements themselves are shared.
        MultiHashMap<K, V> map = new MultiHashMap<>(size());
        for (Map.Entry<K, ArrayList<V>> pair : entrySet()) {
            map.put(pair.getKey(), new ArrayList<V>(pair.getValue()));
        }
        return map;
    }
}
