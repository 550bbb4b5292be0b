/*
 * Receives analytics calls from the overlay over binder and forwards them to the launcher's
 * reporting code. The two Athena event methods report and log only while Analytics.reportEnabled
 * is set and ItelUtils.isMonkey is clear. postEvent, setCurrentScreen and setUserProperty forward
 * without that check. The launcher is held through a weak reference, so this callback does not
 * keep it alive, and setCurrentScreen does nothing once the launcher has been collected.
 */
package launcher.overlay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.android.launcher3.Launcher;
import com.google.android.libraries.launcherclient.ILauncherOverlayAthenaCallback;
import com.transsion.athena.data.TrackData;
import com.transsion.ga.AthenaAnalytics;
import com.transsion.launcher.Logger;

import app.util.CommonUtils;
import analytics.Analytics;
import app.launcher.util.ItelUtils;

import java.lang.ref.WeakReference;

public class AthenaOverlayCallback extends ILauncherOverlayAthenaCallback.Stub implements Handler.Callback{
    private final WeakReference<Launcher> launcherRef;

    public AthenaOverlayCallback(Launcher launcher) {
        this.launcherRef = new WeakReference<>(launcher);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returning false marks every message as unhandled, because nothing is ever posted to this
        // callback.
        return false;
    }

    @Override
    public void postAthenaCountEvent(int eventid, String iname, String key,
                                     int c, int t) throws RemoteException {
        if(Analytics.reportEnabled && !ItelUtils.isMonkey){
            // Builds a one-entry TrackData from key, c and t and submits it under iname to the
            // tracker for eventid; the debug line is assembled only after tracking succeeds
            // without throwing.
            TrackData trackData = new TrackData();
            trackData.add(key, c, t);
            AthenaAnalytics.getInstance(eventid).track(iname, trackData, eventid);
            StringBuilder builder = new StringBuilder();
            CommonUtils.appendStrings(builder, "AthenaDataReprotAnalytics count" +
                    " eventName: ", iname, " ,track: ", key);
            Logger.logDebug(builder.append(" ,count: ").append(c)
                    .append(" ,type: ").append(t).toString());
        }
    }

    @Override
    public void postAthenaEvent(int eventId, String iname, Bundle bundle)
            throws RemoteException {
        if(Analytics.reportEnabled && !ItelUtils.isMonkey){
            // The bundle may be null when passed on; the null check below only chooses the log
            // format, so bundle.toString() is reached only with a non-null bundle.
            CommonUtils.dispatchWithExtras(iname, eventId, bundle, null);
            if(bundle == null){
                CommonUtils.logConcatStrings("AthenaDataReprotAnalytics logEvent" +
                        " eventName: ", iname);
            } else {
                Logger.logDebug(CommonUtils.newBuilderThreeStrings("AthenaDataReprotAnalytics" +
                        " logEvent eventName: ", iname, " ,bundle: ").append(bundle.toString()).toString());
            }
        }
    }

    @Override
    public void postEvent(String key, Bundle bundle) throws RemoteException {
        Analytics.reportFbEvent(key, bundle);
    }

    @Override
    public void setCurrentScreen(String key, String className) throws RemoteException {
        // The get() check skips reporting once the Launcher has been garbage collected.
        if(launcherRef != null && launcherRef.get() != null){
            Analytics.reportCurrentScreen(launcherRef.get(), key, className);
        }
    }

    @Override
    public void setUserProperty(String key, String value) throws RemoteException {
        Analytics.setUserProperty(key, value);
    }
}
