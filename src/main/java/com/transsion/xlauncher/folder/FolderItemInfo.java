/*
 * Plain holder for a folder item's category, screen, grid cell and span, whose toString lists each
 * field after its label in that order.
 */
package com.transsion.xlauncher.folder;

import app.util.CommonUtils;

public class FolderItemInfo {
    public int category;
    public int cellX;
    public int cellY;
    public long screenId;
    public int spanX;
    public int spanY;

    @Override
    public String toString() {
        return CommonUtils.newBuilderWithString("category:").append(this.category).append(",screenId:").append(this.screenId).append(",cellX:").append(this.cellX).append(",cellY:").append(this.cellY).append(",spanX:").append(this.spanX).append(",spanY:").append(this.spanY).toString();
    }
}
