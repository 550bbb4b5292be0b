/*
 * Adapts UpdateManager to the launcher's prompt queue: it supplies readiness, shows and cancels
 * the update dialog through the manager, and asks to run when the host resumes after a fixed
 * delay.
 */
package com.transsion.xlauncher.update;

import androidx.annotation.NonNull;

import com.transsion.xlauncher.dialoghome.prompt.PromptBehavior;
import com.transsion.xlauncher.dialoghome.prompt.PromptOpportunity;
import com.transsion.xlauncher.dialoghome.prompt.PromptPriority;

public class UpdatePromptBehavior implements PromptBehavior {

    private UpdateManager updateManager;

    UpdatePromptBehavior(UpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    @Override
    public void show() {
        // Always shows the update at the ENTER_PROMPT level, whatever the stored reminder level
        // is.
        updateManager.showUpdate(UpdateLevel.ENTER_PROMPT);
    }

    @Override
    public boolean isShowing() {
        return updateManager.isCancelled();
    }

    @Override
    public boolean isReady() {
        // The prompt queue shows this behavior only while the manager reports that a prompt may be
        // shown.
        return updateManager.canShowPrompt();
    }



    @Override
    @NonNull
    public String toString() {
        return "BEHAVIOR_UPDATE";
    }

    @Override
    public int getBehaviorType() {
        return 4;
    }

    @Override
    public void cancel() {
        updateManager.cancelDialog();
    }

    @Override
    public PromptOpportunity getOpportunity() {
        return PromptOpportunity.ON_HOST_RESUME;
    }

    @Override
    public int getDelay() {
        return 2000;
    }


    @Override
    public PromptPriority getPriority() {
        return PromptPriority.UPDATE_PROMPT;
    }

    @Override
    public boolean isFinished() {
        return true;
    }


}
