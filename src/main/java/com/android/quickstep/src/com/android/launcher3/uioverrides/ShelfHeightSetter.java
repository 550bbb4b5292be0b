/*
 * Stateless singleton UiThreadHelper command that forwards a shelf flag and height to
 * SystemUiProxy, rebuilding the boolean from an int where any non-zero value means show.
 */
package com.android.quickstep.src.com.android.launcher3.uioverrides;

import android.content.Context;

import com.android.launcher3.util.UiThreadHelper;
import com.android.quickstep.src.com.android.quickstep.SystemUiProxy;

public final class ShelfHeightSetter implements UiThreadHelper.AsyncCommand {
    public static final ShelfHeightSetter INSTANCE = new ShelfHeightSetter();
    private ShelfHeightSetter() {}
    @Override
    public final void execute(Context context, int shouldShowLauncherArea,
                                    int height) {
        SystemUiProxy.INSTANCE.get(context).setShelfHeight(
                shouldShowLauncherArea != 0, height);
    }
}
