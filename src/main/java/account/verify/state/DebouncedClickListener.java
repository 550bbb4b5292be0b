/*
 * Passes a click to onDebouncedClick only when more than intervalMillis have passed since the last
 * accepted click, measured on the monotonic boot clock.
 */
package account.verify.state;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    public Long lastClickTime = 0L;
    public Long intervalMillis = 1000L;

    public void onFastClick(View v) {
        Log.d("CustomClickListener", "onFastClick");
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Example: after a click accepted at 5000 ms, a click at 5600 is ignored, and one at 6100
        // passes because 1100 > 1000.
        if (now - lastClickTime > intervalMillis) {
            onDebouncedClick(v);
            lastClickTime = now;
        }
        // onFastClick runs after every click, whether it was accepted or not.
        onFastClick(v);
    }

    public abstract void onDebouncedClick(View v);
}
