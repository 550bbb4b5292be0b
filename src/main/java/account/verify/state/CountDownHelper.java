/*
 * Wraps a CountDownTimer that counts down five minutes in one-second steps and forwards each tick
 * and the finish to a TimerCallback, while running shows whether a countdown is active.
 */
package account.verify.state;

import android.os.CountDownTimer;

public class CountDownHelper {

    /**
     * 5 * 60 * 1000 = 300000 ms; it is read only when a new timer is built, so a changed value
     * takes effect only after cancel().
     */
    public long durationMillis = 5 * 60 * 1000;
    public CountDownTimer timer;
    public boolean running = false;

    public TimerCallback callback;

    public interface TimerCallback {
        void onFinish();

        void onTick(long millisUntilFinished);
    }

    public CountDownHelper(TimerCallback callback) {
        this.callback = callback;
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            // Dropping the timer makes the next start build a fresh one.
            timer = null;
        }
        running = false;
    }

    public void start() {
        // An existing timer is reused, and calling start again restarts the countdown from the
        // full duration instead of resuming it.
        if (timer == null) {
            timer = new CountDownTimer(durationMillis, 1000L) {
                @Override
                public void onFinish() {
                    running = false;
                    if (callback != null) {
                        callback.onFinish();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    if (callback != null) {
                        callback.onTick(millisUntilFinished);
                    }
                }
            };
        }
        running = true;
        timer.start();
    }
}
