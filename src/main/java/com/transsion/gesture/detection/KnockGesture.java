package com.transsion.gesture.detection;

import android.content.Context;

import com.transsion.gesture.TranGestureManager;
import com.transsion.gesture.consumer.GestureConsumer;

/**
 * The knock gesture, recognised by the gesture service like the others.
 */
public class KnockGesture extends ConfigurableDetector {

    public KnockGesture(Context context, GestureConsumer consumer, TranGestureManager manager) {
        super(context, consumer, manager);
    }
}
