/*
 * Switches an activity window between drawing into the short-edge display cutout and the default
 * cutout behaviour, resolving the activity from any context.
 */
package app.display;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.transsion.widgetslib.util.DensityUtils;

public final class CutoutUtils {

	public static void setCutoutMode(Context context, boolean cutoutMode) {
		Activity activity = DensityUtils.getActivity(context);
		// Nothing changes when the context resolves to no activity, or on API levels before 28.
		if (activity == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			final WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
			if (cutoutMode) {
				attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			} else {
				attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
			}
			// Writing the attributes back with setAttributes is what makes the window apply the
			// changed mode.
			activity.getWindow().setAttributes(attributes);
		}
	}


}
