package com.bravotix.zeroscreen.main;

/**
 * The order work of a head scene manager, which knows its manager.
 */
public abstract class HeadSceneManagerOwner implements HeadSceneManager.IOrderWork {
    public final HeadSceneManager headSceneManager;

    protected HeadSceneManagerOwner(HeadSceneManager headSceneManager) {
        this.headSceneManager = headSceneManager;
    }
}
