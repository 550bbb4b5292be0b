/*
 * Plain data holder for one resource entry in a list response, with a getter and a setter for each
 * data field and a placeholder colour that has only a getter.
 */
package com.transsion.theme.net;

import com.transsion.theme.common.util2.Utilities2;

import java.util.List;

public class ResourceListBean {
    private String author;
    private String coverImgPath;
    private String filePath;
    /**
     * An unset id reads as 0, while the String fields read as null.
     */
    private int id;
    private String md5;
    private String publishTime;
    /**
     * getTag and setTag pass this list reference along as is, so changes made through either one
     * show up in the bean.
     */
    private List<String> tag;
    private String thumbnailPath;
    private String type;
    // Placeholder colour of the cover until its image loads, picked when the entry is made.
    private transient int bgColor = Utilities2.getRandomColorInt();

    public String getAuthor() {
        return author;
    }

    public String getCoverImgPath() {
        return coverImgPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public List<String> getTag() {
        return tag;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getType() {
        return type;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCoverImgPath(String coverImgPath) {
        this.coverImgPath = coverImgPath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Being transient, the colour is left out by Java serialization and by Gson's default field
     * mapping; with no setter, it keeps its first value.
     */
    public int getBgColor() {
        return bgColor;
    }
}
