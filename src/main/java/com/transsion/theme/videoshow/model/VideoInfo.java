/*
 * Plain mutable holder for one video-show resource, filled through its setters. VideoAdapter reads
 * it for the title, the cover image, the local file name and the detail-screen extras. Fields
 * never set keep Java defaults: null strings, zero numbers and false flags.
 */
package com.transsion.theme.videoshow.model;

public class VideoInfo {
    private String name;
    private String coverUrl;
    private String fileUrl;
    private String md5;
    /**
     * Kept as a long and passed unchanged as the "size" extra.
     */
    private long size;
    private String tag;
    private int category;
    /**
     * Together with name it forms the local file name that VideoAdapter checks for, and it is sent
     * to the detail screen as "resourceId".
     */
    private int resourceId;

    public String getLocalPath() {
        return localPath;
    }

    private String localPath;

    private boolean enabled;
    private String detailUrl;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getMd5() {
        return md5;
    }

    private boolean flag;
    public int getCategory() {
        return category;
    }

    public String getTag() {
        return tag;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFlag() {
        return flag;
    }
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDetailUrl(String path){
        this.detailUrl = path;
    }

    public void setLocalPath(String path) {
        localPath = path;
    }

    public void setFileUrl(String url) {
        this.fileUrl = url;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setResourceId(int id) {
        this.resourceId = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

}
