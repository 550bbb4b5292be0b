/*
 * Holds one Handler bound to the main looper, shared through Holder.instance for posting work to
 * the UI thread.
 */
package app.net.client;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    public MainHandler() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public Handler mainHandler;

    public static class Holder {
        public static MainHandler instance = new MainHandler();
    }
}
