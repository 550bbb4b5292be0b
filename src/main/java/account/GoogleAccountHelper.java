/*
 * Launches a FirebaseUI sign-in screen through one shared instance. signIn builds a list holding a
 * single identity-provider config, hands it to the AuthUI builder, and starts the intent the
 * builder returns from the given activity.
 */
package account;

import android.app.Activity;
import android.util.Log;

import com.firebase.ui.auth.AuthUI;
import com.transsion.theme.common.utils.DebugConfig;

import java.util.ArrayList;
import java.util.List;

public class GoogleAccountHelper {
    private static final GoogleAccountHelper instance = new GoogleAccountHelper();

    private GoogleAccountHelper() {
    }

    public static GoogleAccountHelper getInstance() {
        return instance;
    }

    public void signIn(Activity activity) {
        if (DebugConfig.debug) Log.d("GoogleAccountHelper", "triggerSignIn google account");

        List<AuthUI.IdpConfig> providers = new ArrayList<>();
        providers.add(new AuthUI.IdpConfig.d_2().a());

        AuthUI.b authBuilder = AuthUI.e().b();
        authBuilder.c(providers);

        activity.startActivity(((AuthUI.b) authBuilder).a());
    }

}
