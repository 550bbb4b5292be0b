/*
 * Handles the cloud-config response for the login presenter. When the screen is still attached and
 * the response carries a config list, it stamps the local receive time and works out a clock
 * offset against the server time. It then saves the whole response as JSON together with that
 * offset. Items of type 15 that have a config map also get their privacyVersion and
 * userAgreementVersion values saved as separate preference strings. The saved JSON is then
 * reported to the tracker as a remote_config_received event, and onRetry does nothing.
 */
package account.country.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.transsion.xuanniao.account.model.data.CloudConfigRes;

import app.net.client.ApiCallback;
import account.sdk.lib.core.common.prefs.PrefsEditor;
import account.sdk.lib.core.common.prefs.PrefsFactory;
import app.util.CommonUtils;
import tech.belraria.lib.tracking.AccountTracker;

public class CloudConfigCallback extends ApiCallback {
    public final LoginPresenter presenter;

    public CloudConfigCallback(LoginPresenter presenter, Context context, Class clazz) {
        super(context, clazz);
        this.presenter = presenter;
    }

    @Override
    public void onResult(int responseCode, Object data, String message) {
        CloudConfigRes configRes = (CloudConfigRes) data;
        // A detached view, a null response or a null config list skips all saving, so the values
        // stored earlier stay as they are.
        if (presenter.isViewAttached() && configRes != null) {
            if (configRes.cloudClientConfigs != null) {
                configRes.timeStamp = System.currentTimeMillis();
                // Server/client clock difference, ignored while within the valid period
                long timeDiff = 0;
                // Example: sysTime 10000 and a local time of 4000 give interval 6000; with
                // validPeriod 5000 the stored offset is 6000, and with validPeriod 8000 it stays
                // 0.
                long interval = configRes.sysTime - System.currentTimeMillis();
                if (Math.abs(interval) > configRes.validPeriod) {
                    timeDiff = interval;
                }
                Gson gson = new Gson();
                // Serialized after timeStamp is set, so the stored JSON carries the receive time.
                String content = gson.toJson(configRes);
                PrefsEditor editor = PrefsFactory.getInstance(presenter.getLoginActivity());
                for (CloudConfigRes.ConfigItem item : configRes.cloudClientConfigs) {
                    if (item != null && item.type == 15) {
                        if (item.configMap != null) {
                            // String.valueOf turns a missing key into the text "null", and that
                            // text is what gets stored.
                            String privacyVersion = String.valueOf(item.configMap.get("privacyVersion"));
                            String userAgreementVersion = String.valueOf(item.configMap.get("userAgreementVersion"));
                            editor.edit();
                            editor.editor.putString("privacy_version", privacyVersion);
                            editor.edit();
                            editor.editor.putString("user_agreement_version", userAgreementVersion);
                        }
                    }
                }
                editor.edit();
                editor.editor.putString("key_cloud_config", content);
                editor.edit();
                editor.editor.putLong("key_time_diff", timeDiff);
                editor.commit();
                AccountTracker tracker = AccountTracker.getInstance(presenter.getLoginActivity());
                CommonUtils.trackWithParam("content", content, tracker, "remote_config_received");
            }
        }
    }

    @Override
    public void onRetry() {
    }
}
