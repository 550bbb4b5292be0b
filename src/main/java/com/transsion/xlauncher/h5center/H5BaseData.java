/*
 * Abstract message entry keyed by pushId, carrying a name, original and blurred bitmaps, an
 * optional ProgramData and an expanded flag.
 */
package com.transsion.xlauncher.h5center;

import android.graphics.Bitmap;

import com.transsion.xlauncher.push.bean.MessageInfo;
import com.transsion.xlauncher.push.bean.ProgramData;

public abstract class H5BaseData extends MessageInfo {

    public int pushId;
    public String name;
    public Bitmap bitmap;
    private ProgramData programData;

    Bitmap blurBitmap;
    private boolean expanded = false;

    public H5BaseData() {
        this(null);
    }

    public H5BaseData(ProgramData data) {
        this.programData = data;
    }

    public ProgramData getProgramData() {
        return programData;
    }

    /**
     * Equality depends only on pushId, so entries with the same pushId but different names or
     * bitmaps count as equal.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof H5BaseData) &&
                (pushId == ((H5BaseData) o).pushId);
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

}
