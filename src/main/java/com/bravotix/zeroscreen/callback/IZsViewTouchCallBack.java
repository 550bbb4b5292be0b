package com.bravotix.zeroscreen.callback;

/**
 * A child view that tells its refresh layout whether it is handling the touch itself.
 */
public interface IZsViewTouchCallBack {

    boolean isZsViewTouch();

    void setZsViewTouch(boolean touch);
}
