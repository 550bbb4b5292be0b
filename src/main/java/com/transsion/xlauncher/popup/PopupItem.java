/*
 * Launcher item carrying popup state: an icon bitmap, a separate popup icon, an optional dynamic
 * drawable, a count, and a flag word whose bits 1 through 6 are the popup flags.
 */
package com.transsion.xlauncher.popup;

import android.graphics.Bitmap;

import com.android.launcher3.ItemInfo;
import com.transsion.xlauncher.dynamicIcon.BaseDynamicDrawable;

public abstract class PopupItem extends ItemInfo {
    private Bitmap iconBitmap;
    private boolean flagged;
    public int flags = 0;
    private int count;
    private Bitmap popupIcon = null;
    public BaseDynamicDrawable dynamicIcon = null;

    /**
     * Copies iconBitmap, flagged, flags and count; popupIcon and dynamicIcon start out null.
     */
    public PopupItem(PopupItem popupItem) {
        super((ItemInfo) popupItem);
        this.iconBitmap = popupItem.iconBitmap;
        this.flagged = popupItem.flagged;
        this.flags = popupItem.flags;
        this.count = popupItem.count;
    }

    protected PopupItem() {
    }

    @Override
    public void copyFrom(ItemInfo itemInfo) {
        // Only flags and count are taken from another PopupItem; the icons are left as they are.
        if (itemInfo instanceof PopupItem) {
            PopupItem popupItem = (PopupItem) itemInfo;
            this.flags = popupItem.flags;
            this.count = popupItem.count;
        }
        super.copyFrom(itemInfo);
    }

    public BaseDynamicDrawable getDynamicIcon() {
        return this.dynamicIcon;
    }

    public boolean hasPopupFlags() {
        // 126 masks bits 1 through 6.
        return (this.flags & 126) != 0;
    }

    public boolean hasFlag(int mask) {
        return (this.flags & mask) != 0;
    }

    public void setFlags(int flags) {
        // -127 is the complement of 126, so the existing popup bits are cleared and the argument
        // is ORed in while other bits are kept, e.g. 129 followed by setFlags(4) gives 133.
        this.flags = (this.flags & -127) | flags;
    }

    public Bitmap getIconBitmap() {
        return this.iconBitmap;
    }

    public Bitmap getPopupIcon() {
        return this.popupIcon;
    }

    public void setIconBitmap(Bitmap bitmap) {
        this.iconBitmap = bitmap;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int i) {
        this.count = i;
    }

    public void setPopupIcon(Bitmap bitmap) {
        this.popupIcon = bitmap;
    }
}
