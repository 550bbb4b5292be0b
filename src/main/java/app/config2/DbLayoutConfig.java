/*
 * Finds a layout database among the assets of the package named by PackageNames.defaultPackage. It
 * tries suffixed names from level 2 down to 0 and returns an open stream to the first one found.
 */
package app.config2;

import android.content.Context;
import android.text.TextUtils;

import com.transsion.launcher.LauncherLog;

import app.resources22.PackageNames;

import java.io.InputStream;

public class DbLayoutConfig {


    /**
     * For each level it opens "<name>.db" and skips a name equal to the one just tried, so if
     * levels 2 and 1 give the same name only one open is attempted. The caller owns the returned
     * stream and must close it; null means none was found.
     */
    public static InputStream openLayoutStream(Context context) {
        if (context == null) {
            return null;
        }
        String compareName = null;
        InputStream inputStream;
        String newName;
        for (int i = 2; i >= 0; i--) {
            newName = SuffixResources.getSuffixedName(context, "launcher", i);
            if (!TextUtils.equals(compareName, newName)) {
                inputStream = openExternalDb(newName, context);
                if (inputStream != null) {
                    LauncherLog.debug("DBLayoutConfig-found config item: " + newName);
                    return inputStream;
                } else {
                    LauncherLog.debug("DBLayoutConfig-not found config item: " + newName);
                    compareName = newName;
                }
            }
        }
        return null;
    }

    /**
     * Any exception, such as a missing package or asset, is logged and turned into null.
     */
    private static InputStream openExternalDb(String dbName, Context context) {
        LauncherLog.debug("DBLayoutConfig-getExDbInputStreamByName db_name >> " + dbName);
        InputStream ins = null;
        if (context != null) {
            try {
                Context packageContext = context.createPackageContext(PackageNames.defaultPackage, Context.CONTEXT_IGNORE_SECURITY);
                if (packageContext != null)
                    ins = packageContext.getAssets().open(dbName + ".db");
            } catch (Exception e) {
                LauncherLog.error("DBLayoutConfig-getExDbInputStreamByName error = " + e);
            }
        }
        return ins;
    }

}
