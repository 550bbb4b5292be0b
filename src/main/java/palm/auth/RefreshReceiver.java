/*
 * Schedules background token refreshes: every fifth time tick, and every connectivity change after
 * the first one received, call refreshIfNeeded asynchronously and without a callback.
 */
package palm.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class RefreshReceiver extends BroadcastReceiver {

    public boolean initialConnectivity = true;
    public int tickCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            // TIME_TICK arrives each minute, so ticks 1 to 4 return and ticks 5, 10 and so on
            // refresh, about every five minutes; the count belongs to this receiver instance.
            if (++tickCount % 5 != 0) return;
            PalmAuthRefresher.getInstance(context).refreshIfNeeded(null, false);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // The first connectivity broadcast this instance gets is skipped; only later changes
            // trigger a refresh.
            if (initialConnectivity) {
                initialConnectivity = false;
            } else {
                PalmAuthRefresher.getInstance(context).refreshIfNeeded(null, false);
            }
        }
    }
}
