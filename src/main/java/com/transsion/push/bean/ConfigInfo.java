package com.transsion.push.bean;

import java.util.List;

/**
 * The push config the server hands out: intervals (in seconds) and the whitelist that maps a
 * message's pkgId to an app package.
 */
public class ConfigInfo {
    public Config config;
    public Whitelist whitelist;

    public static class Config {
        public int uploadInterval;
        public int mobileUploadInterval;
        public int retryInterval;
        public long trackerReportInterval;
    }

    public static class Whitelist {
        public List<Apps> apps;
    }

    public static class Apps {
        public String id;
        public String pkg;
    }
}
