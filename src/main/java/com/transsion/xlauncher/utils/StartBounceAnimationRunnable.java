package com.transsion.xlauncher.utils;

class StartBounceAnimationRunnable implements java.lang.Runnable {

    final com.transsion.xlauncher.utils.RunnableUtils this$0;

    StartBounceAnimationRunnable(com.transsion.xlauncher.utils.RunnableUtils utils) {
        this$0 = utils;
    }
    
    @Override // java.lang.Runnable
    public void run() {
        // Both the set and the animators must still be present; BounceAnimationListener nulls them
        // when the animation ends.
        if (this$0.mAnimSet != null && this$0.mBounceAnimators != null){
            this$0.mAnimSet.playTogether(this$0.mBounceAnimators);
            this$0.mAnimSet.start();
        }

    }
}
