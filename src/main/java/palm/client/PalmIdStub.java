/*
 * Placeholder PalmID in which every overridden operation only logs an error asking for
 * initialization first. Query methods then return empty defaults: null for the profile and token
 * and false for the login state, so callers must cope with those. Callbacks passed to login,
 * logout and request are never invoked, so anything waiting on them gets no answer.
 */
package palm.client;

import android.app.Activity;
import android.content.Context;

import com.transsion.palmsdk.PalmID;

import palm.client.log.PalmLog;

import java.util.Map;

public class PalmIdStub extends PalmID {

    @Override
    public void login(Context context, AuthCallback callback) {
        PalmLog.logger.e("Please call the initialization method first");
    }

    @Override
    public void logout(Context context, boolean terminate, AuthCallback callback) {
        PalmLog.logger.e("Please call the initialization method first");
    }

    @Override
    public void request(String method, String path, Map<String, Object> params, Callback<String> callback) {
        PalmLog.logger.e("Please call the initialization method first");
    }

    @Override
    public Profile getProfile() {
        PalmLog.logger.e("Please call the initialization method first");
        // Callers of getProfile and getToken must handle null until a real implementation is in
        // place.
        return null;
    }

    @Override
    public String getToken() {
        PalmLog.logger.e("Please call the initialization method first");
        return null;
    }

    @Override
    public boolean isLoggedIn() {
        PalmLog.logger.e("Please call the initialization method first");
        return false;
    }

    @Override
    public void launchLogin(Activity activity, String loginType) {
        PalmLog.logger.e("Please call the initialization method first");
    }
}
