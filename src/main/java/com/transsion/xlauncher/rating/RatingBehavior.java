/*
 * Adapts a RatingDialogManager to the PromptBehavior contract: show forwards to the manager's
 * autoShow and cancel to its dismissDialog. The other methods return fixed settings: a 3000 ms
 * delay, the ON_HOST_RESUME opportunity, the RATING_PROMPT priority and the "BEHAVIOR_RATING"
 * label.
 */
package com.transsion.xlauncher.rating;

import androidx.annotation.NonNull;

import com.android.launcher3.Utilities;
import com.transsion.xlauncher.dialoghome.prompt.PromptBehavior;
import com.transsion.xlauncher.dialoghome.prompt.PromptOpportunity;
import com.transsion.xlauncher.dialoghome.prompt.PromptPriority;

/**
 * behavior of popup rating dialog
 *
 */

public class RatingBehavior implements PromptBehavior {
    /**
     * Manager that does the actual showing and dismissing; it is set once by the constructor.
     */
    private RatingDialogManager host;

    public RatingBehavior(RatingDialogManager host) {
        this.host = host;
    }

    @Override
    public void show() {
        host.autoShow();
    }

    @Override
    public int getBehaviorType() {
        return 3;
    }

    @Override
    public int getDelay() {
        return 3000;
    }

    @Override
    public PromptOpportunity getOpportunity() {
        return PromptOpportunity.ON_HOST_RESUME;
    }

    @Override
    public boolean isShowing() {
        return host.isCancelled();
    }

    @Override
    public boolean isReady() {
        String[] ignored = Utilities.EMPTY_STRING_ARRAY;
        return false;
    }

    @Override
    public PromptPriority getPriority() {
        return PromptPriority.RATING_PROMPT;
    }

    @Override
    public void cancel() {
        host.dismissDialog();
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    @NonNull
    public String toString() {
        return "BEHAVIOR_RATING";
    }
}
