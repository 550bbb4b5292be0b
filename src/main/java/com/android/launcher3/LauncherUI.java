/*
 * Shared launcher UI types: window aspect ratio buckets and a snapshot of window inset state used
 * to detect changes.
 */
package com.android.launcher3;

import app.util.CommonUtils;

public interface LauncherUI {

    enum WindowRatio {
        RATIO_22_9,
        RATIO_21dot5_9,
        RATIO_20dot5_9,
        RATIO_20_9,
        RATIO_19dot5_9,
        RATIO_18dot7_9,
        RATIO_18_9,
        DEFAULT,
        ;
    }

    class WindowInsetsState {
        /**
         * -1 means no state has been recorded yet.
         */
        int state = -1;
        int insetsBottom = 0;

        /**
         * An unset snapshot always reports a change; otherwise it compares the state and the
         * bottom inset.
         */
        boolean isChangedFrom(WindowInsetsState other) {
            if (state == -1) {
                return true;
            }
            if (other.state != state) {
                return true;
            }
            return other.insetsBottom != insetsBottom;
        }

        @Override
        public String toString() {
            final StringBuilder result = CommonUtils.builderOf("state:")
                    .append(state);
            result.append(", insetsBottom:").append(insetsBottom);
            return result.toString();
        }
    }
}
