/*
 * Forwards touches that land in a rectangle around a view to that view, with coordinates rewritten
 * relative to the view's visual rectangle. setBounds must be called first; until then both
 * rectangles are empty and nothing is forwarded. A down event decides for the whole gesture
 * whether later move, up and cancel events are forwarded.
 */
package com.android.launcher3.util;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import com.transsion.launcher.Logger;

public class ExpandedTouchDelegate extends TouchDelegate {
	private static final String TAG = ExpandedTouchDelegate.class.getSimpleName();
	private static final Rect EMPTY_RECT = new Rect();

	private final RectF visualBounds;
	private final RectF touchBounds;
	private View view;
    private boolean touchInside;
    private boolean useCenter;

	public ExpandedTouchDelegate(View view) {
        // The base class gets an empty rect, and onTouchEvent is fully overridden, so only the
        // bounds set here take part.
        super(EMPTY_RECT, view);
		this.view = view;
		this.visualBounds = new RectF();
		this.touchBounds = new RectF();
	}

    public void setBounds(int left, int top, int right, int bottom) {
        this.visualBounds.set(left, top, right, bottom);
        this.touchBounds.set(this.visualBounds);
        // The inset is zero on each side, which leaves the touch rectangle equal to the visual
        // one.
        this.touchBounds.inset(-0.0f, -0.0f);
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		View targetView = this.view;
		if (targetView != null && targetView.getVisibility() == View.VISIBLE) {
			if (MotionEvent.ACTION_DOWN == event.getAction()) {
				Logger.logDebug(TAG + "#onTouchEvent ACTION_DOWN");
			}

            boolean sendToDelegate = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Assigning inside the condition records whether the gesture started in the
                    // touch area. Up and cancel clear it, so a new gesture starts fresh.
                    if (touchInside = touchBounds.contains(event.getX(), event.getY())) {
                        useCenter = !visualBounds.contains(event.getX(), event.getY());
                        sendToDelegate = true;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    sendToDelegate = touchInside;
                    touchInside = false;
                    break;
                }
                // Moves fall through to the default break after copying the gesture flag.
                case MotionEvent.ACTION_MOVE:
                    sendToDelegate = touchInside;
                default: {
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    sendToDelegate = touchInside;
                    touchInside = false;
                    break;
                }
            }

            if (sendToDelegate) {
                float x = event.getX();
                float y = event.getY();
                if (useCenter) {
                    event.setLocation(visualBounds.centerX(), visualBounds.centerY());
                } else {
                    // Example: visual bounds (100, 200, 300, 400) and a touch at (150, 250) reach
                    // the view as (50, 50).
                    event.offsetLocation(-visualBounds.left, -visualBounds.top);
                }
                result = view.dispatchTouchEvent(event);
                // The same event object goes back to the caller, so its original coordinates are
                // restored after dispatch.
                event.setLocation(x, y);
            }
		}
		return result;
	}
}
