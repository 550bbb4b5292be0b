package com.transsion.xlauncher.update;

/**
 * The update server's answer, read by Gson: status 200 with apkInfo when a newer launcher is
 * available, 201 when there is none (config then sets the days until the next check), 500 on a
 * server failure.
 */
class UpdateResponse {
    int status;
    ApkInfo apkInfo;
    Config config;

    static class ApkInfo {
        String downloadUrl;
        int versionCode;
        String versionName;
        ReleaseNotes releaseNotes;
        Items items;
    }

    static class ReleaseNotes {
        String title;
        String desc;
    }

    static class Items {
        /** Cover image of the update dialog. */
        String releaseImg;
        /** How many times the update may be announced. */
        int limit;
        /** The UpdateLevel value. */
        int level;
    }

    static class Config {
        int updateCycle;
    }
}
