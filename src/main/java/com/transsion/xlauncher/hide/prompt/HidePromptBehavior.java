package com.transsion.xlauncher.hide.prompt;

import com.transsion.xlauncher.dialoghome.prompt.PromptBehavior;
import com.transsion.xlauncher.dialoghome.prompt.PromptOpportunity;
import com.transsion.xlauncher.dialoghome.prompt.PromptPriority;

/**
 * Adapter that lets the home-screen prompt system drive EnterPromptController: readiness, show,
 * cancel and dismiss are forwarded to it, while priority, timing and type are fixed values. It is
 * offered when the host resumes, is shown after a one-second delay, and never reports itself
 * finished, so readiness alone decides whether it appears.
 */
public class HidePromptBehavior implements PromptBehavior {
    private EnterPromptController owner;

    HidePromptBehavior(EnterPromptController owner) {
        this.owner = owner;
    }

    @Override
    public boolean isReady() {
        return owner.canShowPrompt();
    }

    @Override
    public PromptPriority getPriority() {
        return PromptPriority.HIDE_PROMPT;
    }

    @Override
    public void show() {
        owner.showDialog();
    }

    @Override
    public PromptOpportunity getOpportunity() {
        return PromptOpportunity.ON_HOST_RESUME;
    }

    @Override
    public boolean isShowing() {
        // Returns the controller's dismissed flag as it stands.
        return owner.isDismissed();
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public void cancel() {
        owner.cancelDialog();
    }

    @Override
    public int getBehaviorType() {
        return 1;
    }

    public void dismiss() {
        owner.dismissDialog();
    }

    @Override
    public int getDelay() {
        // Delay in milliseconds: 1 × 1000 = 1000.
        return 1 * 1000;
    }

    @Override
    public String toString() {
        return "BEHAVIOR_HIDE";
    }
}
