/*
 * Adds no behaviour of its own: a final ConfigurableDetector that only passes its context,
 * consumer and manager to the superclass.
 */
package com.transsion.gesture.detection;

import android.content.Context;

import com.transsion.gesture.TranGestureManager;
import com.transsion.gesture.consumer.GestureConsumer;

public final class AltDetector extends ConfigurableDetector {

    public AltDetector(Context context, GestureConsumer consumer, TranGestureManager manager) {
        super(context, consumer, manager);
    }

}
