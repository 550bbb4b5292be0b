/*
 * Starts the bounce animation prepared in a RunnableUtils by playing all its collected animators
 * together. It does nothing once either the set or the collection has been released, for example
 * by BounceAnimationListener.
 */
package com.transsion.xlauncher.utils;

class StartBounceAnimationRunnable implements java.lang.Runnable {

    final com.transsion.xlauncher.utils.RunnableUtils utils;

    StartBounceAnimationRunnable(com.transsion.xlauncher.utils.RunnableUtils utils) {
        this.utils = utils;
    }
    
    @Override // java.lang.Runnable
    public void run() {
        if (utils.mAnimSet != null && utils.mBounceAnimators != null){
            utils.mAnimSet.playTogether(utils.mBounceAnimators);
            utils.mAnimSet.start();
        }

    }
}
