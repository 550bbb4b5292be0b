package com.android.launcher3;

import android.os.Bundle;

/**
 * Fast scrolling of a list by its sections (the letters beside the all-apps list).
 */
public final class FastScrollHelper {

    private FastScrollHelper() {
    }

    /**
     * The list that the letters scroll.
     */
    public interface Callback {

        /** The name of each section, in list order. */
        String[] getSectionNames();

        /** Focuses again the section that the last letter touch chose. */
        void setPreviousSectionFastScrollFocused();

        void onScrollbarUpdate(int index);

        /** Fills the container names that a launch from this list reports. */
        void fillInContainerData(Bundle container);

        void setFastScrollDragging(boolean dragging);

        void onFastScrollFinished();
    }
}
