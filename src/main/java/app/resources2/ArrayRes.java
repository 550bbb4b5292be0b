/*
 * Holds three array resource identifiers, assigned in the static block, so none is a compile-time
 * constant.
 */
package app.resources2;

/**
 * Array resource identifiers.
 */
public final class ArrayRes {

	public static final int hijri_months;

	public static final int muslims_packages;

	public static final int preview_colors;

	static {
		hijri_months = 0x7f03000f;
		muslims_packages = 0x7f030011;
		preview_colors = 0x7f030014;
	}

}
