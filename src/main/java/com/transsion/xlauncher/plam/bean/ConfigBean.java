package com.transsion.xlauncher.plam.bean;

/**
 * The recommend server's config: per-scene request intervals (minutes) and the daily retry limit.
 */
public class ConfigBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return super.toString() + " data=" + data;
    }

    public static class Data {
        public int azInterval;
        public int zeroScreenInterval;
        public int searchInterval;
        public int dayRequestLimit;

        @Override
        public String toString() {
            return "az=" + azInterval + " zs=" + zeroScreenInterval + " search=" + searchInterval
                    + " dayLimit=" + dayRequestLimit;
        }
    }
}
