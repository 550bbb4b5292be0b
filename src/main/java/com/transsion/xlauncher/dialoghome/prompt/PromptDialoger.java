/*
 * Queues prompt behaviors in a scheduler and shows the next ready one on the main thread when the
 * host reaches a given lifecycle point. showWith asks the scheduler for a behavior and posts it to
 * a main-looper handler, keyed by its behavior type, at once or after its delay. When the message
 * runs and the behavior is still ready, the handler shows it, and the callback tells the scheduler
 * to clear it as current. cancel drops all pending messages and cancels whatever the scheduler
 * holds as current.
 */
package com.transsion.xlauncher.dialoghome.prompt;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.transsion.launcher.Logger;

public class PromptDialoger {
    private PromptScheduler scheduler = new PromptScheduler();
    private PromptHandler handler = new PromptHandler(new PromptScheduler.PromptCallback() {
        @Override
        public void onPrompted(PromptBehavior behavior) {
            scheduler.remove(behavior);
        }
    });

    public void add(@NonNull PromptBehavior... behaviors) {
        scheduler.add(behaviors);
    }

    public boolean isEmpty() {
        return scheduler.isEmpty();
    }

    public void showWith(PromptOpportunity opportunity, boolean allowed) {
        // When the caller disallows prompting, nothing is taken from the scheduler, so its current
        // behavior is left unchanged.
        if (!allowed) {
            return;
        }
        PromptBehavior behavior = scheduler.nextBehavior(opportunity);
        if (behavior == null) {
            return;
        }
        Logger.logDebug("PromptDialoger--showWith(), next prompt behavior=" + behavior);
        int behaviorType = behavior.getBehaviorType();
        // Type 0 is rejected because the type becomes msg.what, which removeMessages uses to drop
        // an earlier post of the same type.
        if (behaviorType == 0) {
            throw new IllegalArgumentException("Must set behaviorType!");
        }
        Message msg = Message.obtain();
        msg.obj = behavior;
        msg.what = behaviorType;
        // Dropping any queued message of the same type keeps at most one pending post per type.
        handler.removeMessages(behaviorType);
        if (behavior.getDelay() == 0) {
            handler.sendMessage(msg);
        } else {
            handler.sendMessageDelayed(msg, behavior.getDelay());
        }
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        if (scheduler.getCurrent() != null) {
            Logger.logDebug(new StringBuilder("PromptDialoger--cancel(), behavior=").append(scheduler.getCurrent()).toString());
            scheduler.getCurrent().cancel();
        }
    }

    private static class PromptHandler extends Handler {
        private PromptScheduler.PromptCallback callback;

        PromptHandler(@NonNull PromptScheduler.PromptCallback callback) {
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null && msg.obj instanceof PromptBehavior) {
                PromptBehavior behavior = (PromptBehavior) msg.obj;
                // Readiness is checked again because it may change during the delay; if it is not
                // ready, nothing is shown and the scheduler keeps it as current.
                if (behavior.isReady()) {
                    Logger.logDebug("PromptDialoger--PromptHandler--handleMessage(), toPrompt behavior=" + behavior);
                    behavior.show();
                    callback.onPrompted(behavior);
                }
            }
        }
    }
}
