/*
 * Base for dispatchers bound to a Context, where subclasses decide how messages, runnables and
 * track calls are scheduled. onStart and onStop are empty hooks to override.
 */
package com.transsion.athena.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.transsion.athena.data.TrackData;

public abstract class EventDispatcher {


    protected Context context;
    /**
     * Never assigned here, so getHandler returns null until a subclass sets it.
     */
    protected Handler handler;

    public EventDispatcher(Context context) {
        this.context = context;
    }

    public Handler getHandler() {
        return handler;
    }

    public abstract void sendMessage(Message message, long delay);

    public abstract void post(Runnable runnable);
    public abstract void postDelayed(Runnable runnable,long delay);
    public abstract void track(String tid, TrackData trackData, long currentTime);

    public void onStart() {
    }

    public void onStop() {
    }

}
