/*
 * Holds int arrays of attribute resource ids shaped like styleable arrays. When such an array is
 * passed to obtainStyledAttributes, index i of the result holds the value for entry i, so a
 * field's order fixes its indexes. Most fields are literal tables. The last two hold the generated
 * styleable arrays themselves rather than copies.
 */
package app.resources;

/**
 * 属性 id 数组，字段名为数组中第一个属性 id 的十六进制值
 */
public final class ResourceIds {

    /**
     * final fixes only the reference: any caller can still assign elements of these public arrays,
     * and all readers share the same array. Reordering, inserting or removing an entry shifts
     * every index derived from it. Three ids, indexes 0 to 2.
     */
    public static final int[] attrs7f0403f8 = new int[]{2130969592, 2130969836, 2130969994};

    /**
     * Eighteen ids, so valid indexes run 0 to 17.
     */
    public static final int[] attrs7f0400b6 = new int[]{2130968758, 2130968759, 2130968760, 2130968761,
            2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769,
            2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968775};

    /**
     * Nine ids, indexes 0 to 8.
     */
    public static final int[] attrs7f040107 = new int[]{2130968839, 2130968840, 2130968841, 2130968842,
            2130968843, 2130968844, 2130968845, 2130968846, 2130968847};

    /**
     * Five ids; 2130969043 at index 2 also sits at index 2 of attrs7f0400df.
     */
    public static final int[] attrs7f0401b4 = new int[]{2130969012, 2130969028, 2130969043, 2130969256,
            2130969377};

    public static final int[] attrs7f0400df = new int[]{2130968799, 2130968800, 2130969043, 2130969229,
            2130969570, 2130970379};

    /**
     * Seventeen ids, indexes 0 to 16.
     */
    public static final int[] attrs7f040122 = new int[]{2130968866, 2130968867, 2130968868, 2130968869,
            2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876, 2130968877,
            2130968878, 2130968879, 2130968880, 2130968881, 2130968882};

    public static final int[] attrs7f0401a3 = new int[]{2130968995, 2130968996, 2130968997, 2130968998,
            2130969495, 2130969932, 2130970366};

    /**
     * Fifteen ids, indexes 0 to 14.
     */
    public static final int[] attrs7f040113 = new int[]{2130968851, 2130968852, 2130968853, 2130968854,
            2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130968860, 2130968861, 2130968862,
            2130968863, 2130968864, 2130968865};

    public static final int[] attrs7f040206 = new int[]{2130969094, 2130969095, 2130969096};

    /**
     * Twenty-one ids, indexes 0 to 20.
     */
    public static final int[] attrs7f0402f0 = new int[]{2130969328, 2130969329, 2130969330, 2130969331,
            2130969332, 2130969333, 2130969334, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359,
            2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367,
            2130969368};

    /**
     * Twenty ids, indexes 0 to 19.
     */
    public static final int[] attrs7f0402f7 = new int[]{2130969335, 2130969336, 2130969337, 2130969338,
            2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346,
            2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354};

    public static final int[] attrs7f0404a7 = new int[]{2130969767, 2130969768, 2130969769, 2130969770,
            2130969771, 2130969772};

    /**
     * A single id, so the only valid index is 0.
     */
    public static final int[] attrs7f04035d = new int[]{2130969437};

    public static final int[] attrs7f040061 = new int[]{2130968673, 2130969097, 2130969800, 2130969907,
            2130970117};

    public static final int[] attrs7f0403e6 = new int[]{2130969574, 2130969644, 2130969962};

    public static final int[] attrs7f0404bd = new int[]{2130969789, 2130969790, 2130969791};

    public static final int[] attrs7f04006c = new int[]{2130968684, 2130969271, 2130969909};

    public static final int[] attrs7f040546 = new int[]{2130969926, 2130969927, 2130969928, 2130969929};

    /**
     * Ten ids, indexes 0 to 9.
     */
    public static final int[] attrs7f0405da = new int[]{2130970074, 2130970075, 2130970076, 2130970077,
            2130970078, 2130970079, 2130970080, 2130970081, 2130970082, 2130970083};

    /**
     * Twenty-one ids, indexes 0 to 20.
     */
    public static final int[] attrs7f040613 = new int[]{2130970131, 2130970132, 2130970133, 2130970134,
            2130970135, 2130970136, 2130970137, 2130970138, 2130970139, 2130970140, 2130970141, 2130970142,
            2130970143, 2130970144, 2130970145, 2130970146, 2130970147, 2130970148, 2130970149, 2130970150,
            2130970151};

    public static final int[] attrs7f0406ae = new int[]{2130970286};

    /**
     * Twenty-one ids, indexes 0 to 20.
     */
    public static final int[] attrs7f0406e2 = new int[]{2130970338, 2130970339, 2130970340, 2130970341,
            2130970342, 2130970343, 2130970344, 2130970345, 2130970346, 2130970347, 2130970348, 2130970349,
            2130970350, 2130970351, 2130970352, 2130970353, 2130970354, 2130970355, 2130970356, 2130970357,
            2130970358};

    /**
     * A single id, so the only valid index is 0.
     */
    public static final int[] attrs7f04070c = new int[]{2130970380};

    /**
     * Three ids, indexes 0 to 2.
     */
    public static final int[] attrs7f0400dd = new int[]{2130968797, 2130968798, 2130969026};

    /** Read by TintImageView: 0 the tint of the image. */
    public static final int[] tintImageViewAttrs = com.transsion.itel.launcher.R.styleable.TintImageView;

    /** Read by PageIndicatorWrapper: 0 the most markers. */
    public static final int[] pageIndicatorAttrs = com.transsion.itel.launcher.R.styleable.PageIndicatorWrapper;

}
