/*
 * Derives fractions of a combined screenshot span from one window rectangle and the rectangle of
 * the next task.
 */
package com.android.launcher3.util;

import android.graphics.Rect;

/**
 * Used to help fullsceen layout split windows.
 * Only support vertical or horizontal split windows.
 */
public class SplitRectLayout {

	public final Rect sourceRect;
	public final Rect remainRect;
	public final boolean splitVertical;
	public final boolean hasExtraWidth;
	public final int index;
	public final float widthRatio;
	public final float heightRatio;
	public final float remainWidthRatio;
	public final float remainHeightRatio;
	
	public SplitRectLayout(Rect sourceRect, Rect taskRect, int taskId, int nextTaskId) {
		this.sourceRect = sourceRect;
		this.index = taskId;
		//judge splitVertical
		if (taskRect.top != sourceRect.top) {
			this.remainRect = new Rect(sourceRect.left, sourceRect.bottom,
					sourceRect.right, taskRect.top);
			this.splitVertical = true;
			this.hasExtraWidth = false;
		} else {
			this.remainRect = new Rect(sourceRect.right, sourceRect.top,
					taskRect.left, sourceRect.bottom);
			this.splitVertical = false;
			this.hasExtraWidth = taskRect.width() > sourceRect.width();
		}

		// Example: source (0, 0, 540, 1200) and task (560, 0, 1080, 1200) share a top. The split
		// is horizontal with a gap of (540, 0, 560, 1200), shotWidth 1080 and shotHeight 1200.
		// That gives widthRatio 0.5, heightRatio 1, remainWidthRatio about 0.0185 and
		// remainHeightRatio 1.
		float shotWidth = taskRect.right - sourceRect.left;
		float shotHeight = taskRect.bottom - sourceRect.top;
		// A negative span falls back to the full screen size from DisplayController.
		if (shotWidth < 0) {
			shotWidth = DisplayController.INSTANCE.getNoCreate().getInfo().screenSize.x;
		}
		if (shotHeight < 0) {
			shotHeight = DisplayController.INSTANCE.getNoCreate().getInfo().screenSize.y;
		}
		
		this.widthRatio = sourceRect.width() / shotWidth;
		this.heightRatio = sourceRect.height() / shotHeight;

		float wRatio = remainRect.width() / shotWidth;
		// An inverted gap rectangle has a negative width, and its ratio is replaced by 0.01.
		this.remainWidthRatio = wRatio < 0 ? 0.01f : remainRect.width() / shotWidth;

		float hRatio = remainRect.height() / shotHeight;
		this.remainHeightRatio = hRatio < 0 ? 0.01f : remainRect.height() / shotHeight;
	}

}
