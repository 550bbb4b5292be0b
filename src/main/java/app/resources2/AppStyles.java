package app.resources2;

import com.transsion.itel.launcher.R;

/**
 * The styles of the popups and dialogs, under the names the library views use.
 */
public final class AppStyles {
    public static final int LauListCardPopupWindowStyle = R.style.LauListCardPopupWindowStyle;
    public static final int LauListCardPopupWindowStyleRtl = R.style.LauListCardPopupWindowStyleRtl;
    public static final int LauPopupMenuStyle = R.style.LauPopupMenuStyle;
    public static final int Launcher_AppTheme = R.style.Launcher_AppTheme;
    public static final int OS_Dialog_Alert = R.style.OS_Dialog_Alert;
    public static final int OS_Dialog_Alert_Nav = R.style.OS_Dialog_Alert_Nav;

    private AppStyles() {
    }
}
