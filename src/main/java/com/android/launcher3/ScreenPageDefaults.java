package com.android.launcher3;

import com.android.launcher3.util.TaskShortcut;
import com.transsion.itel.launcher.R;

import java.util.Collections;
import java.util.List;

/**
 * The default values of the paged views of the launcher: the page layout in each orientation.
 */
public class ScreenPageDefaults {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /** The defaults that a new paged view starts with. */
    public static final ScreenPageDefaults defaultValues = new ScreenPageDefaults(HORIZONTAL, 0);
    public static final ScreenPageDefaults PORTRAIT = defaultValues;
    public static final ScreenPageDefaults LANDSCAPE = new ScreenPageDefaults(VERTICAL, 90);
    public static final ScreenPageDefaults SEASCAPE = new ScreenPageDefaults(VERTICAL, 270);

    private final int orientation;
    private final float degreesRotated;

    protected ScreenPageDefaults(int orientation, float degreesRotated) {
        this.orientation = orientation;
        this.degreesRotated = degreesRotated;
    }

    public int getOrientation() {
        return orientation;
    }

    public float getDegreesRotated() {
        return degreesRotated;
    }

    /** The split positions the task menu offers: the task takes the top or left half. */
    public List<TaskShortcut> getSplitPositionOptions(DeviceProfile dp) {
        return Collections.singletonList(new TaskShortcut(R.drawable.ic_split_screen,
                R.string.recent_task_option_split_screen,
                TaskShortcut.STAGE_POSITION_TOP_OR_LEFT));
    }
}
