/*
 * Base for detectors that each drive one GestureConsumer. The constructor makes the detector that
 * consumer's listener, and start and stop flip its enabled flag and push it to the manager. A
 * nonzero result from updateConsumer rolls the flag back, so the flag keeps the last state the
 * manager accepted.
 */
package com.transsion.gesture.detection;

import android.content.Context;

import com.transsion.gesture.GestureConfig;
import com.transsion.gesture.TranGestureManager;
import com.transsion.gesture.consumer.GestureConsumer;

public abstract class BaseDetector implements GestureConsumer.Listener {

    private final TranGestureManager manager;
    private final GestureConsumer consumer;

    protected final boolean debug = GestureConfig.DEBUG;

    public BaseDetector(Context context, GestureConsumer consumer, TranGestureManager manager) {
        this.consumer = consumer;
        consumer.setListener(this);
        this.manager = manager;
        context.getApplicationContext();
    }

    public int start() {
        if (consumer.isEnabled()) {
            throw new IllegalStateException("this detector was started");
        }
        consumer.setEnabled(true);
        // Zero means accepted; any other code is returned to the caller after the rollback below.
        int result = manager.updateConsumer(this.consumer);
        if (result != 0) {
            consumer.setEnabled(false);
        }
        return result;
    }

    public int stop() {
        if (!consumer.isEnabled()) {
            throw new IllegalStateException("this detector was not started");
        }
        consumer.setEnabled(false);
        int result = manager.updateConsumer(this.consumer);
        if (result != 0) {
            consumer.setEnabled(true);
        }
        return result;
    }

}
