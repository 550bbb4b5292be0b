/*
 * Stand-in for SystemUI's plugin and shared libraries, which no registry serves:
 * the interface that SystemUI calls on the launcher's recents service; SystemUI itself, which binds it, is not here.
 */
package com.android.systemui.shared.recents;

import android.graphics.Rect;
import android.graphics.Region;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.view.SurfaceControl;

public interface IOverviewProxy extends IInterface {

    String DESCRIPTOR = "com.android.systemui.shared.recents.IOverviewProxy";

    void onInitialize(Bundle params);

    void onOverviewToggle();

    void onOverviewShown(boolean triggeredFromAltTab);

    void onOverviewHidden(boolean triggeredFromAltTab, boolean triggeredFromHomeKey);

    void onTip(int actionType, int viewType);

    void onAssistantAvailable(boolean available, boolean longPressHomeEnabled);

    void onAssistantVisibilityChanged(float visibility);

    void onBackAction(boolean completed, int downX, int downY, boolean isButton,
            boolean gestureSwipeLeft);

    void onSystemUiStateChanged(int stateFlags);

    void onSplitScreenSecondaryBoundsChanged(Rect bounds, Rect insets);

    void onNavigationBarSurface(SurfaceControl surface);

    void onActiveNavBarRegionChanges(Region activeRegion);

    void onRotationProposal(int rotation, boolean isValid);

    void disable(int displayId, int state1, int state2, boolean animate);

    void onSystemBarAttributesChanged(int displayId, int behavior);

    void onNavButtonsDarkIntensityChanged(float darkIntensity);

    void onScreenTurningOn();

    void onScreenTurningOff();

    void onScreenTurnedOn();

    void enterStageSplitFromRunningApp(boolean leftOrTop);

    void onTaskbarToggled();

    abstract class Stub extends Binder implements IOverviewProxy {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
