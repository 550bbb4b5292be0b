/*
 * Parcelable record of one widget's id, package name and geometry: container size, target cell
 * width and height, grid columns and rows, and cell size in pixels. equals and hashCode use only
 * the widget id and package name, so geometry changes never alter identity. isWidgetInfoUpdate
 * instead compares only the geometry, and updateCellNumChange overwrites all of it at once from
 * arrays. writeToParcel and the Parcel constructor must read and write fields in the same order.
 */
package com.transsion.remote.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 记录 widget 数据信息
 */
public class WidgetInfo implements Parcelable {
    /**
     * Parcel uses this to rebuild instances through the protected Parcel constructor.
     */
    public static final Creator<WidgetInfo> CREATOR = new Creator<WidgetInfo>() {
        @Override
        public WidgetInfo createFromParcel(Parcel in) {
            return new WidgetInfo(in);
        }

        @Override
        public WidgetInfo[] newArray(int size) {
            return new WidgetInfo[size];
        }
    };
    /**
     * widgetId
     */
    private int widgetId;
    /**
     * container 宽
     */
    private int containerWidth;
    /**
     * container 高
     */
    private int containerHeight;
    /**
     * Set together by updateCellNumChange from cellPadding[0] and cellPadding[1], or by their
     * setters.
     */
    private int targetCellWidth;
    private int targetCellHeight;
    /**
     * Taken from cellNum[0] and cellNum[1] in updateCellNumChange, which also checks them to skip
     * unchanged updates.
     */
    private int numColumns;
    private int numRows;
    /**
     * widget 包名
     */
    private String packageName = "";
    /**
     * 单个单元格宽度
     */
    private int cellWidthPx;
    /**
     * 单个单元格高度
     */
    private int cellHeightPx;

    /**
     * Ignores every geometry field: two infos with the same widget id and package name (compared
     * null-safely) are equal, matching hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WidgetInfo that = (WidgetInfo) o;
        return widgetId == that.widgetId && Objects.equals(packageName, that.packageName);
    }

    public int getCellHeightPx() {
        return cellHeightPx;
    }

    public int getCellWidthPx() {
        return cellWidthPx;
    }

    public int getContainerHeight() {
        return containerHeight;
    }

    public int getContainerWidth() {
        return containerWidth;
    }

    public int getNumColumns() {
        return numColumns;
    }

    public int getNumRows() {
        return numRows;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getTargetCellHeight() {
        return targetCellHeight;
    }

    public int getTargetCellWidth() {
        return targetCellWidth;
    }

    public int getWidgetId() {
        return widgetId;
    }

    /**
     * Hashes the same two fields equals compares, so an instance keeps its hash in a set or map
     * after its geometry changes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(widgetId, packageName);
    }

    /**
     * Returns true when any of the eight geometry fields differs from o; widgetId and packageName
     * are not compared, and a null o counts as no change. Example: all fields equal except
     * cellWidthPx 100 versus 120 gives true.
     */
    public boolean isWidgetInfoUpdate(WidgetInfo o) {
        if (o == null) {
            return false;
        }
        boolean sizeChange = o.containerWidth != containerWidth
                || o.containerHeight != containerHeight
                || o.targetCellWidth != targetCellWidth
                || o.targetCellHeight != targetCellHeight
                || o.numColumns != numColumns
                || o.numRows != numRows
                || o.cellWidthPx != cellWidthPx
                || o.cellHeightPx != cellHeightPx;
        return sizeChange;
    }

    public void setContainerHeight(int containerHeight) {
        this.containerHeight = containerHeight;
    }

    public void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    public void setNumRows(int numRows) {
        this.numRows = numRows;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTargetCellHeight(int targetCellHeight) {
        this.targetCellHeight = targetCellHeight;
    }

    public void setTargetCellWidth(int targetCellWidth) {
        this.targetCellWidth = targetCellWidth;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    @Override
    public String toString() {
        return "WidgetInfo{" +
                "widgetId=" + widgetId +
                ", packageName='" + packageName + '\'' +
                ", containerWidth=" + containerWidth +
                ", containerHeight=" + containerHeight +
                ", targetCellWidth=" + targetCellWidth +
                ", targetCellHeight=" + targetCellHeight +
                ", numColumns=" + numColumns +
                ", numRows=" + numRows +
                ", cellWidthPx=" + cellWidthPx +
                ", cellHeightPx=" + cellHeightPx +
                '}';
    }

    /**
     * Each array is read at indexes 0 and 1 (width or column first, height or row second), so each
     * needs at least two elements. When the early check below holds it returns with nothing
     * changed; otherwise all eight geometry fields are replaced together, while widgetId and
     * packageName stay the same.
     */
    public void updateCellNumChange(int[] cellNum, int[] cellPx, int[] cellPadding, int[] sizeInfo) {
        // 与缓存的行列数都相同时不更新
        boolean cellEquals = cellNum[0] == numColumns && cellNum[1] == numRows;
        boolean targetCellEquals = cellPadding[0] == numColumns && cellPadding[1] == numRows;
        if (cellEquals && targetCellEquals) {
            return;
        }
        numColumns = cellNum[0];
        numRows = cellNum[1];
        targetCellWidth = cellPadding[0];
        targetCellHeight = cellPadding[1];
        containerWidth = sizeInfo[0];
        containerHeight = sizeInfo[1];
        cellWidthPx = cellPx[0];
        cellHeightPx= cellPx[1];
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the parcel layout: the Parcel constructor reads in exactly this order,
     * with packageName between numRows and cellWidthPx, so a new field must take the same slot in
     * both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.widgetId);
        dest.writeInt(this.containerWidth);
        dest.writeInt(this.containerHeight);
        dest.writeInt(this.targetCellWidth);
        dest.writeInt(this.targetCellHeight);
        dest.writeInt(this.numColumns);
        dest.writeInt(this.numRows);
        dest.writeString(this.packageName);
        dest.writeInt(this.cellWidthPx);
        dest.writeInt(this.cellHeightPx);
    }

    /**
     * Other int fields start at zero and packageName at the empty string; cellWidthPx and
     * cellHeightPx have no setter and change only through updateCellNumChange or unparceling.
     */
    public WidgetInfo(int appWidgetId) {
        this.widgetId = appWidgetId;
    }

    /**
     * readString returns null when null was written, so packageName can be null here even though a
     * new instance starts with the empty string.
     */
    protected WidgetInfo(Parcel in) {
        this.widgetId = in.readInt();
        this.containerWidth = in.readInt();
        this.containerHeight = in.readInt();
        this.targetCellWidth = in.readInt();
        this.targetCellHeight = in.readInt();
        this.numColumns = in.readInt();
        this.numRows = in.readInt();
        this.packageName = in.readString();
        this.cellWidthPx = in.readInt();
        this.cellHeightPx = in.readInt();
    }
}
