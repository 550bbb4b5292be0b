/*
 * Holds the Application passed to setApplication in a static field. getAppContext throws
 * NullPointerException if it is called before that.
 */
package app.systembar;

import android.app.Application;
import android.content.Context;

public class AppContextHolder {
    private static Application application;

    public static void setApplication(Application application) {
        AppContextHolder.application = application;
    }

    public static Context getAppContext() {
        return application.getApplicationContext();
    }

    public static Application getApplication() {
        return application;
    }
}
