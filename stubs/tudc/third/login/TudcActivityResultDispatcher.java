/*
 * Stand-in for the third-party sign-in module of the TUDC sign-in SDK (stubs/com/afmobi/tudcsdk),
 * which no registry serves: it hands activity results to the third-party sign-in in progress.
 * Sign-in services are not rebuilt and none is started here, so a result is left alone.
 */
package tudc.third.login;

import android.content.Intent;

public class TudcActivityResultDispatcher {
    private static final TudcActivityResultDispatcher INSTANCE = new TudcActivityResultDispatcher();

    public static TudcActivityResultDispatcher getInstance() {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
