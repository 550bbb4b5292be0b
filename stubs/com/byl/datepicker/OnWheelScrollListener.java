/*
 * Stand-in for the scroll listener of the com.byl.datepicker wheels (a library no registry here
 * serves): told when a drag of a wheel starts and when it ends.
 */
package com.byl.datepicker;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
