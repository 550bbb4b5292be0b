/*
 * Holds two fixed integer resource identifiers, one assigned in a static initializer.
 */
package app.viewpump;

public final class ViewPumpIds {
    
    public static final int viewpump_tag_id = 2131298476;
    
    public static final int viewpump_layout_res;
    
    static {
        viewpump_layout_res = 2131298475;
    }
}
