package com.android.quickstep.recents_ui_overrides.src.com.android.launcher3.uioverrides.recents;

import com.android.quickstep.src.com.android.quickstep.views.RecentsView;

/**
 * The recents view's empty-message listener: hands the change of the empty state on to its
 * controller.
 */
public class EmptyMessageUpdater implements RecentsView.EmptyMessageListener {

    /** Told when recents becomes empty or gets tasks again. */
    public interface Controller {
        void onRecentsEmptyChanged(boolean isEmpty);
    }

    public final Controller controller;

    public EmptyMessageUpdater(Controller controller) {
        this.controller = controller;
    }
}
