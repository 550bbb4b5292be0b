package com.android.quickstep.src.com.android.quickstep.util;

import com.android.systemui.shared.recents.model.Task;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache of values per task, holding at most maxSize of them: the least recently used goes
 * first. Safe to use from the loader thread and the main thread.
 */
public class TaskKeyLruCache<V> {

    private final LinkedHashMap<Integer, Entry<V>> map;

    public TaskKeyLruCache(int maxSize) {
        map = new LinkedHashMap<Integer, Entry<V>>(maxSize, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Integer, Entry<V>> eldest) {
                return size() > maxSize;
            }
        };
    }

    /** The value for the key, or null when there is none or the task has changed since. */
    public synchronized V get(Task.TaskKey key) {
        Entry<V> entry = map.get(key.id);
        if (entry != null && entry.key.windowingMode == key.windowingMode
                && entry.key.lastActiveTime == key.lastActiveTime) {
            return entry.value;
        }
        return null;
    }

    public synchronized void put(Task.TaskKey key, V value) {
        map.put(key.id, new Entry<>(key, value));
    }

    /** Replaces the value held for the task id, when one is held. */
    public synchronized void update(int taskId, V value) {
        Entry<V> entry = map.get(taskId);
        if (entry != null) {
            map.put(taskId, new Entry<>(entry.key, value));
        }
    }

    public synchronized void remove(Task.TaskKey key) {
        map.remove(key.id);
    }

    public synchronized void evictAll() {
        map.clear();
    }

    private static class Entry<V> {
        final Task.TaskKey key;
        final V value;

        Entry(Task.TaskKey key, V value) {
            this.key = key;
            this.value = value;
        }
    }
}
