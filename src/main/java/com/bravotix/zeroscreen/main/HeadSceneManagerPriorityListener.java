/*
 * Pairs a HeadSceneManager reference with an enabled flag for use as a
 * PriorityConfig.ConfigListener; both fields are final and are set only by the constructor.
 */
package com.bravotix.zeroscreen.main;

import com.bravotix.zeroscreen.priority.PriorityConfig;

//需持有HeadSceneManager的引用
public final class HeadSceneManagerPriorityListener
        implements PriorityConfig.ConfigListener {

    public final HeadSceneManager headSceneManager;
    public final boolean enabled;

    public HeadSceneManagerPriorityListener(
            HeadSceneManager headSceneManager,
            boolean enabled) {
        this.headSceneManager = headSceneManager;
        this.enabled = enabled;
    }
}
