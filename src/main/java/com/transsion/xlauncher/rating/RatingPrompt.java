/*
 * Wraps a RatingDialogController as a PromptBehavior so the home prompt system can schedule the
 * rating dialog. It is ready only when prompts are not globally disabled and the controller allows
 * showing. It asks for immediate display with zero delay and forwards show, dismiss and cancel to
 * the controller.
 */
package com.transsion.xlauncher.rating;

import com.android.launcher3.Utilities;
import com.transsion.xlauncher.dialoghome.prompt.PromptBehavior;
import com.transsion.xlauncher.dialoghome.prompt.PromptOpportunity;
import com.transsion.xlauncher.dialoghome.prompt.PromptPriority;

public class RatingPrompt implements PromptBehavior {

    private RatingDialogController controller;

    public RatingPrompt(RatingDialogController controller) {
        this.controller = controller;
    }

    @Override
    public boolean isReady() {
        // The global prompt switch is checked first, so the controller is not consulted while
        // prompts are disabled.
        if (Utilities.isPromptDisabled) {
            return false;
        }

        return controller.isAllowToShow();
    }

    @Override
    public PromptPriority getPriority() {
        return PromptPriority.RATING_PROMPT;
    }

    @Override
    public int getBehaviorType() {
        return 3;
    }

    @Override
    public PromptOpportunity getOpportunity() {
        return PromptOpportunity.ON_HOST_IMMEDIATELY;
    }

    @Override
    public void show() {
        controller.startAutoShow();
    }

    @Override
    public boolean isShowing() {
        return controller.isCancelled();
    }

    @Override
    public boolean isFinished() {
        // Always false, so this behavior never reports itself as finished.
        return false;
    }

    public void dismiss() {
        controller.dismissDialog();
    }

    @Override
    public void cancel() {
        controller.cancelDialog();
    }

    @Override
    public int getDelay() {
        return 0;
    }

    @Override
    public String toString() {
        return "BEHAVIOR_RATING";
    }

}
