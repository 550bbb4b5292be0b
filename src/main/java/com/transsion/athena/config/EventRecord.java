package com.transsion.athena.config;

/**
 * What is known of one tid: its type ("device" for device info) and how many of its events are
 * stored.
 */
public class EventRecord {

    public static class Counter {
        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    private final String type;
    private final Counter counter = new Counter();

    public EventRecord(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public Counter getCounter() {
        return counter;
    }
}
