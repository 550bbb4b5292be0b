/*
 * Caches the cloud client configuration returned by the server and reacts to it. This happens only
 * when the view is attached and the response carries cloudClientConfigs. The callback stamps the
 * fetch time and stores the whole object as JSON under key_cloud_config. It shows the privacy
 * dialog if privacyNeedAgree returns true, then sends the stored JSON to the tracker as a
 * remote_config_received event.
 */
package app.account.profile;

import android.content.Context;

import com.google.gson.Gson;
import com.transsion.xuanniao.account.model.data.CloudConfigRes;

import app.net.client.ApiCallback;
import account.sdk.lib.core.common.prefs.PrefsEditor;
import account.sdk.lib.core.common.prefs.PrefsFactory;
import app.util.CommonUtils;
import tech.belraria.lib.tracking.AccountTracker;

public class CloudConfigCallback extends ApiCallback {
    public final UserCenterPresenter presenter;

    public CloudConfigCallback(UserCenterPresenter presenter, Context context, Class cls) {
        super(context, cls);
        this.presenter = presenter;
    }

    @Override
    public void onResult(int status, Object response, String msg) {
        CloudConfigRes result = (CloudConfigRes) response;
        // A null response or one without cloudClientConfigs leaves the earlier cached config
        // untouched.
        if (presenter.isViewAttached() && result != null && result.cloudClientConfigs != null) {
            // Set before serializing, so the cached JSON records when it was received.
            result.timeStamp = System.currentTimeMillis();
            Gson gson = new Gson();
            PrefsEditor prefsEditor = PrefsFactory.getInstance(presenter.getContext());
            String json = gson.toJson(result);
            // edit must come before writing through editor, and the commit runs before both the
            // privacy check and the read-back below.
            prefsEditor.edit();
            prefsEditor.editor.putString("key_cloud_config", json);
            prefsEditor.commit();
            if (CloudConfigRes.privacyNeedAgree(presenter.getContext())) {
                presenter.view.showPrivacyDialog();
            }

            // Reads the value back from preferences rather than using json directly, so the
            // tracker receives what was actually stored.
            CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(presenter.getContext()), "content",
                    prefsEditor.preferences.getString("key_cloud_config", ""), "remote_config_received");
        }
    }

    @Override
    public void onRetry() {
    }
}
