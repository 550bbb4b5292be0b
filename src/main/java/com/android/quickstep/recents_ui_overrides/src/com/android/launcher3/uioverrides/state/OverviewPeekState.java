/*
 * Overview state with the default overview flags and container type 12 that differs only in
 * returning scales of 1 and 0.7.
 */
package com.android.quickstep.recents_ui_overrides.src.com.android.launcher3.uioverrides.state;

import com.android.launcher3.Launcher;

public class OverviewPeekState extends OverviewState {


    public OverviewPeekState(int id) {
        super(id);
    }

    @Override
    public float[] getScales(Launcher launcher) {
        return new float[] {1f, 0.7f};
    }

}
