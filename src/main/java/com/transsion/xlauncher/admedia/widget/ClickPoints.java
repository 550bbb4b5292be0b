/*
 * Bundles a start, end and anchor Point with a MemoryData value as one mutable holder. Each field
 * has its own plain getter and setter, nothing here checks or links the values, and every field
 * stays null until its setter is called.
 */
package com.transsion.xlauncher.admedia.widget;

import android.graphics.Point;

import com.transsion.xlauncher.clean.MemoryData;

public class ClickPoints {
    private Point startPoint;
    private Point endPoint;
    private Point anchorPoint;
    private MemoryData cleanInfo;

    public Point getStartPoint() {
        return startPoint;
    }

    public MemoryData getCleanInfo() {
        return cleanInfo;
    }

    public Point getAnchorPoint() {
        return anchorPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public void setStartPoint(Point startPoint) {
        this.startPoint = startPoint;
    }

    public void setCleanInfo(MemoryData cleanInfo) {
        this.cleanInfo = cleanInfo;
    }

    public void setAnchorPoint(Point anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    public void setEndPoint(Point endPoint) {
        this.endPoint = endPoint;
    }
}
