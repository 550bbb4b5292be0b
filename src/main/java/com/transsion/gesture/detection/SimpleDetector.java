/*
 * Adds nothing to ConfigurableDetector and only forwards its context, consumer and manager; unlike
 * AltDetector, it is not final.
 */
package com.transsion.gesture.detection;

import android.content.Context;

import com.transsion.gesture.TranGestureManager;
import com.transsion.gesture.consumer.GestureConsumer;

public class SimpleDetector extends ConfigurableDetector {

    public SimpleDetector(Context context, GestureConsumer consumer, TranGestureManager manager) {
        super(context, consumer, manager);
    }

}
