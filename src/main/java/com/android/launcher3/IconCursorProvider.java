package com.android.launcher3;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.android.launcher3.compat.LauncherActivityInfoCompat;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserHandleCompat;

/**
 * The icons of the installed apps as rows, for the launcher's icon content provider.
 */
public class IconCursorProvider {
    public static final String COLUMN_PACKAGE = "package_name";
    public static final String COLUMN_CLASS = "class_name";
    public static final String COLUMN_ICON = "icon";

    public final IconDb iconDb;

    public IconCursorProvider(Context context, IconCache iconCache) {
        iconDb = new IconDb(context, iconCache);
    }

    /** The rows of the current user's launchable activities. */
    public static class IconDb {
        private final Context mContext;
        private final IconCache mIconCache;

        IconDb(Context context, IconCache iconCache) {
            mContext = context;
            mIconCache = iconCache;
        }

        /**
         * One row an activity: package, class and PNG icon. With selection arguments, only the
         * packages they name are returned; the projection picks and orders the columns.
         */
        public Cursor queryIcons(String[] projection, String selection, String[] selectionArgs) {
            String[] columns = projection == null || projection.length == 0
                    ? new String[]{COLUMN_PACKAGE, COLUMN_CLASS, COLUMN_ICON} : projection;
            MatrixCursor cursor = new MatrixCursor(columns);
            java.util.HashSet<String> packages = null;
            if (selectionArgs != null && selectionArgs.length > 0) {
                packages = new java.util.HashSet<>(java.util.Arrays.asList(selectionArgs));
            }
            UserHandleCompat user = UserHandleCompat.myUserHandle();
            for (LauncherActivityInfoCompat info : LauncherAppsCompat.getInstance(mContext).getActivityList(null, user)) {
                String pkg = info.getComponentName().getPackageName();
                if (packages != null && !packages.contains(pkg)) {
                    continue;
                }
                AppInfo app = new AppInfo();
                mIconCache.getTitleAndIcon(app, info, false);
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    switch (columns[i]) {
                        case COLUMN_PACKAGE:
                            row[i] = pkg;
                            break;
                        case COLUMN_CLASS:
                            row[i] = info.getComponentName().getClassName();
                            break;
                        case COLUMN_ICON:
                            row[i] = app.iconBitmap == null ? null : LauncherSettings.flattenBitmap(app.iconBitmap);
                            break;
                        default:
                            row[i] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }
}
