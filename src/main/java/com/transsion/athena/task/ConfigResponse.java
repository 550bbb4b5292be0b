package com.transsion.athena.task;

import app.util.CommonUtils;

import java.util.List;

/**
 * Plain data holder for a config reply: an app id, a URL, a list of per-type version entries and a
 * message, where the one-argument constructor fills only the message.
 */
public class ConfigResponse {

    public int appId;
    public String url;
    public List<VersionInfo> items;
    public String message;

    ConfigResponse(){}

    ConfigResponse(String message) {
        this.message = message;
    }

    public static class VersionInfo {
        public int appId;
        public int type;
        public long version;

        VersionInfo(int appId, int type, long version) {
            this.appId = appId;
            this.type = type;
            this.version = version;
        }

        /**
         * Joins type and version with a dash, e.g. type 3 and version 12 give "3-12".
         */
        public String getKey() {
            return type + "-" + version;
        }

        @Override
        public String toString() {
            return CommonUtils.newBuilderWithString("{appId=").append(appId)
                    .append(", type=").append(type)
                    .append(", version=").append(version)
                    .append('}').toString();
        }
    }
}
