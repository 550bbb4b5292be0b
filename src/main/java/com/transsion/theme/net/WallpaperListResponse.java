package com.transsion.theme.net;

/**
 * Reply of the wallpaper list query, read by Gson: {"status":200,"data":{...}}.
 */
public class WallpaperListResponse {
    private int status;
    private WallpaperDataBean data;

    public int getStatus() {
        return status;
    }

    public WallpaperDataBean getData() {
        return data;
    }
}
