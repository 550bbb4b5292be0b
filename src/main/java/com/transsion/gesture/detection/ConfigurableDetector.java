package com.transsion.gesture.detection;

import android.content.Context;

import com.transsion.gesture.TranGestureManager;
import com.transsion.gesture.consumer.GestureConsumer;

/**
 * A detector whose gesture the gesture service recognises: when the service says it was
 * triggered, the callback hears it.
 */
public class ConfigurableDetector extends BaseDetector {

    /** Hears a recognised gesture. */
    public interface Callback {
        void onDetected();
    }

    private Callback callback;

    public ConfigurableDetector(Context context, GestureConsumer consumer, TranGestureManager manager) {
        super(context, consumer, manager);
    }

    public void setListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onTriggered() {
        Callback c = callback;
        if (c != null) {
            c.onDetected();
        }
    }
}
