package com.bravotix.zeroscreen.jsonMapping;

/**
 * One reply of the news server, with what the request was: its refresh type, the tab (navId) and
 * entrance it was for, and whether the reply is to be cached. code is 200 for a reply, else 0.
 */
public class FeedsBean {
    private final int refreshType;
    private final String response;
    private final int code;
    private final boolean saveCache;
    private final int navId;
    private final String entrance;

    public FeedsBean(int refreshType, String response, int code, boolean saveCache, int navId, String entrance) {
        this.refreshType = refreshType;
        this.response = response;
        this.code = code;
        this.saveCache = saveCache;
        this.navId = navId;
        this.entrance = entrance;
    }

    public int getRefreshType() {
        return refreshType;
    }

    public String getResponse() {
        return response;
    }

    public int getCode() {
        return code;
    }

    public boolean isSaveCache() {
        return saveCache;
    }

    public int getNavId() {
        return navId;
    }

    public String getEntrance() {
        return entrance;
    }
}
