package com.android.quickstep.src.com.android.quickstep;

/** At each frame, every task window of the launch is drawn where its layout state puts it. */
class HolderFrameCallback implements Runnable {
    final RecentsLoader.TaskAnimationTargetHolder[] holders;

    HolderFrameCallback(RecentsLoader.TaskAnimationTargetHolder[] holders) {
        this.holders = holders;
    }

    @Override
    public void run() {
        for (RecentsLoader.TaskAnimationTargetHolder holder : holders) {
            holder.getLayoutState().apply(holder.getTaskStack());
        }
    }
}
