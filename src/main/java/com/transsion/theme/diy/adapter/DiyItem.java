/*
 * Holds one entry of the DIY wallpaper lists. The adapter reads and writes type, selected and path
 * directly; thumbnail path, checksum, download URL and group id go through accessors.
 */
package com.transsion.theme.diy.adapter;

public class DiyItem {
    /**
     * In the adapter, 1 draws a gallery card and 2 an online card; any other value loads path as
     * an image.
     */
    public int type;
    public boolean selected;
    public String path;
    private String thumbPath;
    private String checksum;
    private String downloadUrl;
    private int groupId;

    public String getThumbPath() {
        return thumbPath;
    }

    public String getChecksum() {
        return checksum;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
