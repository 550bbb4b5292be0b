package i.g.x.p.color;

import java.util.Arrays;

/**
 * An icon colour: the colours of a gradient, in order.
 */
public class ColorBean {

    private final int[] colorList;

    public ColorBean(int[] colorList) {
        this.colorList = colorList;
    }

    public int[] getColorList() {
        return colorList;
    }

    /** True for null or a bean without colours. */
    public static boolean isEmpty(ColorBean bean) {
        return bean == null || bean.colorList == null || bean.colorList.length == 0;
    }

    public static boolean isNullOrEmpty(ColorBean bean) {
        return isEmpty(bean);
    }

    /** Same colours in the same order; never the same as null. */
    public boolean isSameAs(ColorBean other) {
        return other != null && Arrays.equals(colorList, other.colorList);
    }
}
