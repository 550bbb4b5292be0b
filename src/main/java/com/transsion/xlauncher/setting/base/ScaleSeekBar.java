/*
 * Custom horizontal seek bar that draws a track, a thumb at one of max+1 evenly spaced stops,
 * optional tick marks at each stop and optional text labels under them. Touch handling maps the
 * finger's x position to the nearest stop, clamps it to 0..max and reports changes through
 * OnSeekBarChangeListener in start, change, stop order. Layout comes from intrinsic drawable
 * sizes: getMiddleLine fixes the vertical centre used by every drawing step, onSizeChanged sizes
 * the track, and onMeasure sizes the height for thumb plus labels. With the reversed attribute
 * set, a right-to-left layout mirrors both touch mapping and drawing.
 */
package com.transsion.xlauncher.setting.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.ViewCompat;

import app.resources.ResourceIds;

import com.transsion.xlauncher.setting.DynamicGridSettings;

import io.github.inflationx.calligraphy3.HasTypeface;

public class ScaleSeekBar extends View implements HasTypeface {
	private int progress;
	private Drawable thumb;
	private Drawable tickMark;
	private Drawable trackDrawable;
	private PorterDuffColorFilter colorFilter;
	private OnSeekBarChangeListener listener;
	Paint textPaint;
	int textPadding;
	String[] entries;
	private boolean reversed;
	/**
	 * True between a start and a stop of touch tracking; decides whether ACTION_UP and ACTION_MOVE
	 * update progress directly.
	 */
	private boolean tracking;
	private int max;
	private int touchSlop;
	Rect textBounds = new Rect();

	public ScaleSeekBar(Context context) {
		super(context);
		readAttributes(context, null, 0);
	}

	public ScaleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs, 0);
	}

	public ScaleSeekBar(Context context, AttributeSet attrs,int defStyleAttr) {
		super(context,attrs,defStyleAttr);
		readAttributes(context,attrs,defStyleAttr);
	}

	/**
	 * Reads the styleable attributes by index; max and progress are both read from index 0, so a
	 * freshly inflated bar starts with progress equal to max. A color of 0 creates no tint, and
	 * the filter is built before setThumb and setTickMark run so they can apply it.
	 */
	private void readAttributes(Context context,AttributeSet attr,int defaultAttr){
		TypedArray array=context.obtainStyledAttributes(attr, ResourceIds.scaleSeekBarAttrs, defaultAttr,0);
		trackDrawable=array.getDrawable(3);
		int color= array.getColor(9,0);
		if (color!=0){
			colorFilter=new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		}

		setThumb(array.getDrawable(7));
		setTickMark(array.getDrawable(8));

		max=array.getInt(0,0);
		progress=array.getInt(0,0);
		reversed=array.getBoolean(1,false);

		textPadding=array.getDimensionPixelOffset(5,0);

		int textColor=array.getColor(4,0);
		int textSize=array.getDimensionPixelSize(6,20);
		array.recycle();

		// Touch slop is the distance a move must exceed before an untracked drag starts tracking.
		touchSlop= ViewConfiguration.get(context).getScaledTouchSlop();

		textPaint=new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
	}

	private void startTracking(MotionEvent event) {
		setPressed(true);

		if (thumb != null) {
			invalidate(thumb.getBounds());
		}

		tracking = true;

		if (listener != null) {
			listener.onStartTrackingTouch(this);
		}

		updateFromTouch(event);
	}

	/**
	 * Maps x to a fraction of the width between paddings, then to the nearest stop. Example: width
	 * 200, paddings 10 and 10, max 4, x 55: available width 180, scale 45/180 = 0.25, progress 1;
	 * mirrored, scale (180 - 55 + 10)/180 = 0.75, progress 3. Touches inside the padding snap to
	 * the nearest end.
	 */
	private void updateFromTouch(MotionEvent event) {
		int x = Math.round(event.getX());
		int y = Math.round(event.getY());
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();

		final int w = getWidth();
		final int availableWidth = w - paddingLeft - paddingRight;
		float scale;
		if (isRtlMirrored()) {
			if (x > w - paddingRight) {
				scale = 0f;
			} else if (x < paddingLeft) {
				scale = 1f;
			} else {
				scale = ((float) (availableWidth - x + paddingLeft)) / availableWidth;
			}
		} else {
			if (x < paddingLeft) {
				scale = 0f;
			} else if (x > w - paddingRight) {
				scale = 1f;
			} else {
				scale = ((float) (x - paddingLeft))
						/ ((float) availableWidth);
			}
		}

		final float progress = scale * getMax();

		final Drawable background = getBackground();

		int roundedProgress = Math.round(progress);
		// The clamp and compare-and-set run while holding this view's lock; the listener is called
		// only when the stop actually changes, always with fromUser true.
		synchronized (this) {
			final int max = this.max;

			if (roundedProgress < 0) {
				roundedProgress = 0;
			} else if (roundedProgress > max) {
				roundedProgress = max;
			}

			if (roundedProgress != this.progress) {
				this.progress = roundedProgress;
				invalidate();
				notifyProgressChanged(true,roundedProgress);
			}
		}
	}


	// mirrors the scale only when the "reversed" attribute is set and the layout is right-to-left
	public boolean isRtlMirrored() {
		return reversed ? ViewCompat.t(this) == View.LAYOUT_DIRECTION_RTL : false;
	}

	void notifyProgressChanged(boolean fromUser, int progress) {
		if (listener != null) {
			listener.onProgressChanged(this, progress, fromUser);
		}
	}

	void stopTracking() {
		tracking = false;

		if (listener != null) {
			listener.onStopTrackingTouch(this);
		}
	}
	public int getMax() {
		return max;
	}

	/**
	 * Vertical centre shared by track, thumb, ticks and labels: top padding plus half the taller
	 * of thumb and track. Example: padding 4, thumb 24, track 6 gives 4 + 12 = 16.
	 */
	float getMiddleLine() {
		float thumbHeight =thumb!=null?thumb.getIntrinsicHeight()/2f:0;
		float trackHeight =trackDrawable!=null?trackDrawable.getIntrinsicHeight()/2f:0;
		float paddingTop=getPaddingTop();
		float middleLine =  paddingTop+Math.max(thumbHeight,trackHeight);
		return middleLine;
	}

	public int getProgress() {
		return progress;
	}

	public Drawable getThumb() {
		return thumb;
	}

	public Drawable getTickMark() {
		return tickMark;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float middleLine = getMiddleLine();
		// The track uses the bounds set in onSizeChanged; it is shifted to the left padding and
		// centred on the middle line.
		if (trackDrawable != null) {
			int paddingLeft=getPaddingLeft();
			int paddingRight=getPaddingRight();
			float centerTop=middleLine-trackDrawable.getIntrinsicHeight()/2f;

			int count=canvas.save();
			canvas.translate(paddingLeft,centerTop);
			trackDrawable.draw(canvas);
			canvas.restoreToCount(count);
		}

		if (thumb != null) {
			int paddingLeft = getPaddingLeft();
			int paddingRight = getPaddingRight();

			int max = getMax();
			int progress = getProgress();
			// With max below 1 there are no stops to map, so the thumb is drawn centred as if at
			// stop 1 of 2.
			if (max < 1) {
				max = 2;
				progress = 1;
			}

			boolean ifRtl = isRtlMirrored();

			float width = getWidth() - paddingLeft - paddingRight;
			// Stops are width/max apart. Example: width 180, max 4, progress 1 gives x 45, or 135
			// when mirrored, before adding the left padding.
			float itemWidth = width / max;
			float thumbCenterX = ifRtl ? (width - itemWidth * progress) : itemWidth * progress;
			thumbCenterX += paddingLeft;

			float thumbCenterY = middleLine;
			float thumbLeft = thumbCenterX - thumb.getIntrinsicWidth() / 2f;
			float thumbTop = thumbCenterY - thumb.getIntrinsicHeight() / 2f;
			int paddingTop = getPaddingTop();
			int thumbHeight = thumb.getIntrinsicHeight();

			int count = canvas.save();
			canvas.translate(thumbLeft, thumbTop);
			thumb.draw(canvas);
			canvas.restoreToCount(count);
		}

		if (tickMark != null) {
			int max = getMax();
			if (max > 1) {
				int paddingLeft = getPaddingLeft();
				int paddingRight = getPaddingRight();

				int width = tickMark.getIntrinsicWidth();
				int height = tickMark.getIntrinsicHeight();
				// A drawable without an intrinsic size reports -1 and gets 2 by 2 pixels; other
				// sizes are halved with integer division, so an odd size such as 7 becomes 6.
				if (width < 0) {
					width = 1;
				} else {
					width = width / 2;
				}

				if (height < 0) {
					height = 1;
				} else {
					height = height / 2;
				}
				tickMark.setBounds(0, 0, width * 2, height * 2);
				float centerY = getMiddleLine() - height;

				float itemWidth = (getWidth() - paddingLeft - paddingRight) / ((float) max);

				int count=canvas.save();
				canvas.translate(paddingLeft,centerY);

				// Draws max + 1 marks, one per stop, including both ends.
				for (int i=0;i<=max;i++ ) {
					tickMark.draw(canvas);
					canvas.translate(itemWidth,0);
				}
				canvas.restoreToCount(count);
			}
		}

		if (textPaint!=null && entries!=null){
			// Labels are drawn only when at least three can be shown, and never past the last
			// entry; with 5 entries and max 4, one label sits under each stop.
			int max=Math.min(getMax(),entries.length-1);

			if (max>1){
				int paddingLeft=getPaddingLeft();
				int paddingRight=getPaddingRight();

				float width=getWidth()-paddingLeft-paddingRight;
				float itemWidth=width/max;
				float centerY=getMiddleLine()+textPadding;
				int count=canvas.save();
				float pivot = isRtlMirrored() ? width : 0;
				int factor = isRtlMirrored() ? -1 : 1;
				canvas.translate(paddingLeft,centerY);

				for (int i=0;i<=max;i++){
					String text=entries[i];
					if (!TextUtils.isEmpty(text)) {
						textPaint.getTextBounds(text, 0, text.length(), textBounds);
						// Each label is centred on its stop, and using -top as the baseline puts
						// the top of the text on centerY.
						canvas.drawText(text, pivot - textBounds.width() / 2, -textBounds.top, textPaint);
					}
					pivot += factor * itemWidth;
				}
				canvas.restoreToCount(count);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width asks only for the paddings, so the real width comes from the parent's measure
		// spec; height is paddings plus thumb, plus label height and any part of textPadding that
		// reaches below the thumb's lower half.
		int thumbHeight = getThumb()==null?0:getThumb().getIntrinsicHeight();
		int width=0;
		width+=getPaddingLeft()+getPaddingRight();
		int height=getPaddingTop()+getPaddingBottom()+thumbHeight;
		if (entries!=null){
			Paint.FontMetrics metrics=textPaint.getFontMetrics();
			int textHeight=(int)Math.ceil(metrics.bottom-metrics.top);
			height+=Math.max(0,textPadding-thumbHeight/2);
			height+=textHeight;
		}

		width = resolveSizeAndState(width, widthMeasureSpec, 0);
		height = resolveSizeAndState(height, heightMeasureSpec, 0);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		DynamicGridSettings.logDebug("ScaleSeekBar  onSizeChanged w="+w+", h="+h);
		if (trackDrawable != null) {
			int width = w - getPaddingLeft() - getPaddingRight();
			int height = trackDrawable.getIntrinsicHeight();

			DynamicGridSettings.logDebug("SeekBar updateDrawableBounds height="+height);
			trackDrawable.setBounds(0,0,width,height);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled bar ignores touches; an enabled one returns true for every event, so it
		// consumes the whole gesture.
		if (!isEnabled()){
			return false;
		}

		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				startTracking(event);
				break;
			case MotionEvent.ACTION_UP:
				if (tracking) {
					updateFromTouch(event);
					stopTracking();
					setPressed(false);
				}
				else {
					tracking = true;
					if (listener!= null) {
						listener.onStartTrackingTouch(this);
					}

					updateFromTouch(event);
					stopTracking();
				}
				invalidate();
				break;

			case MotionEvent.ACTION_MOVE:
				if (tracking) {
					updateFromTouch(event);
				} else {
					final float x = event.getX();
					// The move distance is measured from x = 0, the view's left edge, not from the
					// down position.
					if (Math.abs(x - 0) > touchSlop) {
						startTracking(event);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (tracking) {
					stopTracking();
					setPressed(false);
				}

				invalidate();
				break;
		}
		return true;
	}

	public void setEntries(String[] entries) {
		this.entries = entries;
	}

	/**
	 * Negative values become 0; progress is pulled down to the new max only when max actually
	 * changes, and postInvalidate allows calls from any thread.
	 */
	public void setMax(int max) {
		if (max<0){
			max=0;
		}
		if (max!=this.max) {
			this.max = max;
			postInvalidate();
			if (this.progress>this.max){
				progress=max;
			}
		}
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Clamps to 0..max and redraws, but does not call the listener, so only touch changes are
	 * reported.
	 */
	public void setProgress(int progress) {
		if (progress<0)
			progress=0;
		if (progress!=this.progress) {
			this.progress = progress;
			postInvalidate();
			if (this.progress>max){
				this.progress=max;
			}
		}
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
	}

	public void setTextPadding(int textPadding) {
		this.textPadding = textPadding;
	}

	public void setTextSize(int size) {
		textPaint.setTextSize(size);
	}

	/**
	 * Sets bounds to the intrinsic size only for a newly given drawable, then applies the tint
	 * from the color attribute, if any.
	 */
	public void setThumb(Drawable thumb) {
		if (thumb!=this.thumb && thumb!=null){
			thumb.setBounds(0,0,thumb.getIntrinsicWidth(),thumb.getIntrinsicHeight());
		}
		this.thumb=thumb;

		if (this.thumb!=null && colorFilter!=null){
			this.thumb.setColorFilter(colorFilter);
		}
		invalidate();
	}

	public void setTickMark(Drawable tickMark) {
		if (tickMark!=null && tickMark!=this.tickMark){
			tickMark.setBounds(0,0,tickMark.getIntrinsicWidth(),tickMark.getIntrinsicHeight());
		}
		this.tickMark=tickMark;
		if (this.tickMark!=null && colorFilter!=null){
			this.tickMark.setColorFilter(colorFilter);
		}
		invalidate();
	}

	@Override
	public void setTypeface(Typeface typeface) {
		if (textPaint!=null)
			textPaint.setTypeface(typeface);
	}

	/**
	 * Callbacks arrive as onStartTrackingTouch, then onProgressChanged for each stop change, then
	 * onStopTrackingTouch.
	 */
	public interface OnSeekBarChangeListener {
		void onStopTrackingTouch(ScaleSeekBar seekBar);
		void onStartTrackingTouch(ScaleSeekBar seekBar);
		void onProgressChanged(ScaleSeekBar seekBar,int progress,boolean fromUser);
	}

}
