/*
 * Contract for a deferred prompt: when it may run, its delay, priority, readiness and lifecycle
 * state.
 */
package com.transsion.xlauncher.dialoghome.prompt;

public interface PromptBehavior {
    int getBehaviorType();
    int getDelay();
    boolean isShowing();
    boolean isReady();
    void show();
    boolean isFinished();
    PromptOpportunity getOpportunity();
    void cancel();
    PromptPriority getPriority();
}
