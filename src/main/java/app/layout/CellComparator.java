/*
 * Orders launcher items row first by cellY*10+cellX, so (x=2,y=1) gives 12; order 1 sorts
 * ascending, any other value sorts descending.
 */
package app.layout;

import com.android.launcher3.ItemInfo;

import java.util.Comparator;

public final class CellComparator implements Comparator {
    public final int order;

    @Override
    public final int compare(Object o1, Object o2) {
        int order = this.order;
        ItemInfo a = (ItemInfo) o1;
        ItemInfo b = (ItemInfo) o2;
        int aPos = a.cellY * 10 + a.cellX;
        int bPos = b.cellY * 10 + b.cellX;
        if (order == 1) {
            return aPos - bPos;
        }
        return bPos - aPos;
    }

    public CellComparator(int order) {
        this.order = order;
    }
}
