/*
 * Holds one tile of the DIY wallpaper grid. The type and path fields drive the local-source grid.
 * The selected, imageUrl, localPath, categoryId and checksum fields drive DiyListAdapter's
 * online-category grid.
 */
package com.transsion.theme.diy2;

public class DiyItem {
    public int type;
    public boolean selected;
    public String path;
    /**
     * Compared with type to choose which cells draw the fixed gallery or online tile.
     */
    public static int TYPE_GALLERY = 1;
    public static int TYPE_ONLINE = 2;
    public static int TYPE_OTHER = 3;
    private String imageUrl;
    private String localPath;
    private int categoryId;
    private String checksum;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getChecksum() {
        return checksum;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

}
