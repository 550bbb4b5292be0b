/*
 * Runnable that follows the activation listener back to the fetch task's OnlineConfig and the
 * FirebaseRemoteConfig instance, then parses the activated values into them.
 */
package onlineconfig;

class ApplyConfigTask implements Runnable {
    final ActivateCompleteListener listener;

    ApplyConfigTask(ActivateCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ActivateConfigListener activateConfigListener = listener.activateListener;
        OnlineConfig.parseConfig(activateConfigListener.fetchTask.owner, activateConfigListener.remoteConfig);
    }

}
