/*
 * Single-axis swipe detector that rejects gestures too far off its axis before deferring to the
 * base detector's own start check.
 */
package com.android.quickstep.src.com.android.launcher3.uioverrides;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import app.config.AppEnvironment;
import com.android.launcher3.Utilities;
import com.transsion.launcher.Logger;
import com.android.launcher3.touch.SingleAxisSwipeDetector;

public class TaskViewSwipeUpDownDetector extends SingleAxisSwipeDetector {

    /**
     * Kept so shouldScrollStart can split a displacement into its primary and orthogonal
     * components.
     */
    private final SingleAxisSwipeDetector.Direction directionChecker;
    
    public TaskViewSwipeUpDownDetector(@NonNull final Context context, @NonNull final SingleAxisSwipeDetector.Listener listener, @NonNull final SingleAxisSwipeDetector.Direction directionChecker) {
        super(ViewConfiguration.get(context), listener, directionChecker, false);
        this.directionChecker = directionChecker;
        final Resources resources = context.getResources();
        final String[] defaultStrings = Utilities.EMPTY_STRING_ARRAY;
        final boolean featureEnabled = AppEnvironment.featureEnabled;
    }
    
    @Override
    protected boolean shouldScrollStart(final PointF pointF) {
        // The angle is measured from the orthogonal axis, atan2(|primary|, |orthogonal|), so 90
        // degrees is a pure primary-axis move. For example, 10 and 10 give 45 and are rejected; 20
        // and 5 give about 76 and go on to super.
        final double degrees = Math.toDegrees(Math.atan2(Math.abs(this.directionChecker.extractDirection(pointF)), Math.abs(this.directionChecker.extractOrthogonalDirection(pointF))));
        if (degrees < 60.0) {
        	Logger.logDebug("TaskViewSwipeUpDownDetector#shouldScrollStart return false, angle = "+degrees);
        	return false;
        }
        return super.shouldScrollStart(pointF);
    }
}
