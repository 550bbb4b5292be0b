package com.android.quickstep.src.com.android.quickstep.util;

import com.android.quickstep.src.com.android.quickstep.ActiveTaskHolder;
import com.android.quickstep.src.com.android.quickstep.GestureState;
import com.android.quickstep.src.com.android.quickstep.InputConsumer;
import com.android.quickstep.src.com.android.quickstep.gesture.OverviewInputConsumer;

import java.util.function.Supplier;

/**
 * The touches during the gesture's end go to recents, as the activity that shows it now.
 */
public final class ActivityInputConsumerSupplier implements Supplier<InputConsumer> {
    private final ActiveTaskHolder activityInterface;
    private final GestureState gestureState;

    public ActivityInputConsumerSupplier(ActiveTaskHolder activityInterface,
            GestureState gestureState) {
        this.activityInterface = activityInterface;
        this.gestureState = gestureState;
    }

    @Override
    public InputConsumer get() {
        return new OverviewInputConsumer(gestureState, activityInterface.getCreatedActivity(),
                null, true);
    }
}
