/*
 * Second step of the remote config chain: it receives the fetch result from FetchConfigTask. On
 * success it activates the fetched values and passes on to ActivateCompleteListener; on failure it
 * reports to the owning OnlineConfig.
 */
package onlineconfig;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

class ActivateConfigListener implements OnCompleteListener<Void> {
    final FetchConfigTask fetchTask;
    final FirebaseRemoteConfig remoteConfig;

    ActivateConfigListener(FetchConfigTask fetchTask, FirebaseRemoteConfig remoteConfig) {
        this.fetchTask = fetchTask;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            remoteConfig.activate().addOnCompleteListener(new ActivateCompleteListener(this));
        } else {
            // reportError clears the loading flag on the main thread, so a later refreshIfDue can
            // start another load.
            fetchTask.owner.reportError("getRemoteConfig e:" + task.getException().toString());
        }
    }
}
