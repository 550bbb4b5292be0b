package app.resources2;

import com.transsion.itel.launcher.R;

/**
 * Style resource identifiers.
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
