/*
 * First step of the remote config chain, run on a thread pool. It applies default settings, then
 * fetches with a zero minimum fetch interval so cached values are not reused, and hands the result
 * to ActivateConfigListener.
 */
package onlineconfig;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

class FetchConfigTask implements Runnable {
    final OnlineConfig owner;

    FetchConfigTask(OnlineConfig owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.fetch(0).addOnCompleteListener(new ActivateConfigListener(this, remoteConfig));
    }
}
