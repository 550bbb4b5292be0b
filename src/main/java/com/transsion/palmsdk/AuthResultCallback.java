/*
 * Receives the final result bundle of an authorization and turns it into a call on the task's
 * callback plus one analytics event tagged success, failure or cancel. Entries that AuthListener
 * left in the shared run bundle are merged into the incoming bundle first. The run bundle is then
 * cleared so those entries apply only once.
 */
package com.transsion.palmsdk;

import android.os.Bundle;
import android.os.RemoteException;

import com.transsion.palmsdk.data.PalmAuthResult;

import palm.auth.PalmAuthResponse;
import palm.client.account.AccountStore;
import analytics.EventTracker;

public class AuthResultCallback extends PalmAuthResponse.PalmAuthResponseStub {
    public final AuthTask task;
    public final Bundle runBundle;

    public AuthResultCallback(AuthTask task, Bundle runBundle) {
        this.task = task;
        this.runBundle = runBundle;
    }

    @Override
    public void onResult(Bundle bundle) throws RemoteException {
        if (runBundle.size() > 0) {
            bundle.putAll(runBundle);
            runBundle.clear();
        }
        // A token_info entry alone marks success; otherwise the error code defaults to 0 when
        // absent.
        if (bundle.containsKey("token_info")) {
            PalmAuthResult authResult = new PalmAuthResult(bundle);
            task.callback.onSuccess(authResult);
            task.client.notifyAccountChanged(true);
            // linked_bd is persisted only when present, and only after listeners have already been
            // notified.
            String linkedBd = bundle.getString("linked_bd");
            if (null != linkedBd) {
                AccountStore prefs = AccountStore.getInstance(PalmIdClient.contextOf(task.client));
                prefs.storage.saveString("linked_bd", linkedBd);
            }
            // task.bundle is the analytics bundle from startAuth, so the result keys join its
            // appid and version data.
            task.bundle.putString("ti_s_result", "success");
            EventTracker tracker = new EventTracker("sdk_start_auth_callback", 7710);
            tracker.withParams(task.bundle, null);
            tracker.send();
        } else {
            int errorCode = bundle.getInt("error_code", 0);
            String errorMessage = bundle.getString("error_message");
            task.callback.onFailure(errorCode, errorMessage);
            task.bundle.putString("ti_s_result", "failure");
            task.bundle.putInt("errcode", errorCode);
            EventTracker tracker = new EventTracker("sdk_start_auth_callback", 7710);
            tracker.withParams(task.bundle, null);
            tracker.send();
        }
    }

    @Override
    public void onCancel() throws RemoteException {
        task.callback.onCancel();
        task.bundle.putString("ti_s_result", "cancel");
        EventTracker tracker = new EventTracker("sdk_start_auth_callback", 7710);
        tracker.withParams(task.bundle, null);
        tracker.send();
    }
}
