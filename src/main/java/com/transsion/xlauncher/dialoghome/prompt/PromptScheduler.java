/*
 * Keeps prompt behaviors in two lists, one per opportunity (start or resume), each sorted again by
 * ascending priority value after every insertion. nextBehavior hands out the first ready behavior
 * for an opportunity and remembers it as current. Until remove clears it, every call returns that
 * same behavior, whatever opportunity is asked for. remove always clears current but drops the
 * behavior from its list only when it is neither finished nor showing.
 */
package com.transsion.xlauncher.dialoghome.prompt;

import androidx.annotation.NonNull;

import com.transsion.launcher.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PromptScheduler {
    private PromptBehavior currentBehavior;
    private List<PromptBehavior> startList = new ArrayList<>(5);
    private List<PromptBehavior> resumeList = new ArrayList<>(10);

    PromptScheduler() {
    }

    public void add(@NonNull PromptBehavior... behaviors) {
        for (PromptBehavior behavior : behaviors) {
            if (behavior == null) {
                continue;
            }
            // Null entries are skipped and duplicates, by equals, are ignored; a behavior whose
            // opportunity is ON_HOST_IMMEDIATELY is not stored in either list.
            if (behavior.getOpportunity() == PromptOpportunity.ON_HOST_START && !startList.contains(behavior)) {
                startList.add(behavior);
                Logger.logDebug("PromptScheduler--add(), mStartList add Priority=" + behavior.getPriority());
                // Sorting after each add keeps the list ordered: adding values 102 and then 100
                // yields [100, 102], so 100 is tried first.
                Collections.sort(startList, new PriorityComparator());
            } else if (behavior.getOpportunity() == PromptOpportunity.ON_HOST_RESUME && !resumeList.contains(behavior)) {
                resumeList.add(behavior);
                Logger.logDebug("PromptScheduler----add(), mResumeList add Priority=" + behavior.getPriority());
                Collections.sort(resumeList, new PriorityComparator());
            }
        }
    }

    public PromptBehavior nextBehavior(@NonNull PromptOpportunity opportunity) {
        if (currentBehavior != null) {
            return currentBehavior;
        }
        // The list is scanned in order, so a not-ready entry with a lower value is passed over for
        // the next ready one; if none is ready, the result is null and current stays null.
        switch (opportunity) {
            case ON_HOST_START:
                for (PromptBehavior behavior : startList) {
                    if (behavior.isReady()) {
                        currentBehavior = behavior;
                        return behavior;
                    }
                }
                break;
            case ON_HOST_RESUME:
                for (PromptBehavior behavior : resumeList) {
                    if (behavior.isReady()) {
                        currentBehavior = behavior;
                        return behavior;
                    }
                }
                break;
        }
        return null;
    }

    public void remove(@NonNull PromptBehavior behavior) {
        currentBehavior = null;
        // A behavior that is showing or finished stays in its list; only one that is neither is
        // removed.
        if (behavior.isFinished() || behavior.isShowing()) {
            return;
        }
        Logger.logDebug("PromptScheduler--remove(), behavior=" + behavior);
        switch (behavior.getOpportunity()) {
            case ON_HOST_START:
                startList.remove(behavior);
                break;
            case ON_HOST_RESUME:
                resumeList.remove(behavior);
                break;
        }
    }

    PromptBehavior getCurrent() {
        return currentBehavior;
    }

    boolean isEmpty() {
        return startList.isEmpty() && resumeList.isEmpty();
    }

    public interface PromptCallback {
        // called after a behavior has been shown
        void onPrompted(PromptBehavior behavior);
    }
}
