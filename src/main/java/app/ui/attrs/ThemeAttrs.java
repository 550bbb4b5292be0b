package app.ui.attrs;

/**
 * Theme attribute resource ids.
 */
public final class ThemeAttrs {
	/**
	 * Order is part of the meaning. Appending entries keeps existing indices valid, while
	 * inserting shifts them.
	 */
	public final static int[] attrIds = 
			{
				         2130968604, 2130970122, 2130970123, 2130970124				};
}
