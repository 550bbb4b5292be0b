/*
 * Callback that QuickstepLauncher.onStateSet hands to TaskView.launchTask. It receives the launch
 * result as a Boolean and moves the launcher's state manager either to its rest state or into
 * OVERVIEW.
 */
package com.android.quickstep.src.com.android.launcher3.uioverrides;

import com.android.launcher3.LauncherState;

import java.util.Objects;
import java.util.function.Consumer;

public final class LauncherStateConsumer implements Consumer {
        public final QuickstepLauncher launcher;
        
        public LauncherStateConsumer(QuickstepLauncher recentsViewi) {
                this.launcher = recentsViewi;
        }

        @Override
        public final void accept(Object object) {
                // Unboxing in the if below throws on a null argument, so the caller must pass a
                // non-null Boolean.
                Boolean result = (Boolean) object;
                QuickstepLauncher quickstepLauncher = this.launcher;
                Objects.requireNonNull(quickstepLauncher);
                // A false result goes to OVERVIEW and a true one to the rest state; both calls
                // pass the same 60L argument.
                if (!result) {
                    quickstepLauncher.getStateManager()
                            .goToState(LauncherState.OVERVIEW, 60L);
                } else {
                    quickstepLauncher.getStateManager().moveToRestState(60L);
                }
        }
}
