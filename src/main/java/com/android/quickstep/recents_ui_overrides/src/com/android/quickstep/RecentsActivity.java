package com.android.quickstep.recents_ui_overrides.src.com.android.quickstep;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.launcher3.BaseDraggingActivity;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.DragLayer;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.util.ActivityTracker;
import com.transsion.itel.launcher.R;

/**
 * The recents screen of its own, for when another app is the home app: its drag layer holds the
 * recents view (the overview panel), and going home leaves for that home app.
 */
public class RecentsActivity extends BaseDraggingActivity {

    public static final ActivityTracker<RecentsActivity> ACTIVITY_TRACKER = new ActivityTracker<>();

    private DragLayer dragLayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InvariantDeviceProfile idp = LauncherAppState.getInstance().getInvariantDeviceProfile();
        DeviceProfile profile = idp.getDeviceProfile(getResources().getConfiguration().orientation);
        if (profile == null) {
            profile = new DeviceProfile.Builder(this, idp).setSize(
                    getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels).build();
        }
        deviceProfile = profile;
        dragLayer = new DragLayer(this, null);
        setContentView(dragLayer);
        ACTIVITY_TRACKER.onActivityCreated(this);
    }

    @Override
    protected void onDestroy() {
        ACTIVITY_TRACKER.onActivityDestroyed(this);
        super.onDestroy();
    }

    @Override
    public DragLayer getDragLayer() {
        return dragLayer;
    }

    @Override
    public <T extends View> T getOverviewPanel() {
        return dragLayer.findViewById(R.id.overview_panel);
    }

    @Override
    public void returnToHome() {
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }
}
