/*
 * Holds two public arrays of constant ints, 14 and 10 consecutive values; final fixes only the
 * array references, so any caller can still change the elements.
 */
package flash.launch;

public final class ResourceIds {

    public static final int[] attrIds = {2130969851, 2130969852, 2130969853, 2130969854, 2130969855, 2130969856, 2130969857, 2130969858, 2130969859, 2130969860, 2130969861, 2130969862, 2130969863, 2130969864};

    public static final int[] attrIdsSecond = {2130969516, 2130969517, 2130969518, 2130969519, 2130969520, 2130969521, 2130969522, 2130969523, 2130969524, 2130969525};
}
