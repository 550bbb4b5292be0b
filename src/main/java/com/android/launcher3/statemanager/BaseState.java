package com.android.launcher3.statemanager;

import android.content.Context;

import com.android.launcher3.DeviceProfile;

/**
 * A state of a stateful activity, such as the home screen's normal, all-apps or recents state.
 */
public interface BaseState<T extends BaseState> {

    /**
     * How long the animation into this state takes.
     */
    int getTransitionDuration(Context context);

    /**
     * The state to go back to after this one, given the state before it.
     */
    T getHistoryForState(T previousState);

    /**
     * Whether recents shows its tasks as a grid in this state on the given device.
     */
    boolean displayOverviewTasksAsGrid(DeviceProfile deviceProfile);
}
