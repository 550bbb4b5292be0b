/*
 * Groups the location presenter interface: start locating on demand, stop on exit, and release
 * everything on destroy.
 */
package com.bravotix.zeroscreen.jsonMapping;

public interface LocationContract {

    interface Presenter{
        void onDestroy();
        void onExit();
        /**
         * @param isNeedLocation 是否需要定位
         */
        void startLocation(boolean isNeedLocation);
    }

}
