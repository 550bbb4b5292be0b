/*
 * Draws a horizontal row of square page markers, with the selected one shown as a diamond, and
 * morphs the two markers involved while the user swipes between pages. Markers are added one at a
 * time, removed from the end or all at once, and placed at equal spacing by layoutMarkers. When
 * they outnumber what fits, the row moves through the view's scroll offset, driven by a Scroller
 * that computeScroll advances. setScrollProgress reshapes the current and neighbouring markers
 * into rotated square paths that onDraw fills, setCurrentMarker commits the selection, and
 * resetMarkerPaths restores idle sizes. A touch-down records the nearest marker so the click
 * listener set in the constructor can report it.
 */
package com.transsion.xlauncher.pageIndicator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.annotation.ColorInt;

import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.palette.PaletteControls;

import java.util.ArrayList;

/**
 * Holds the marker list plus a current/target index pair that every drawing and animation step
 * reads. When the row overflows, the view's horizontal scroll moves it and the marker coordinates
 * stay fixed.
 */
public class SpringPageRectIndicator extends SpringPageIndicatorBase{
    private int currentIndex = 0;
    /**
     * Neighbour that the current marker is morphing toward during a swipe; equals currentIndex
     * when idle.
     */
    private int targetIndex = 0;
    private MarkerCircle currentMarker;
    private MarkerCircle targetMarker;
    /**
     * True while a swipe sits between two distinct markers; onDraw then fills targetPath instead
     * of the target's plain square.
     */
    private boolean animating = true;
    /**
     * +1 for non-negative progress, -1 otherwise; it only picks the winding of the rect paths.
     */
    private int moveDirection;
    /**
     * Number of markers that fit in the width; onMeasure recomputes it but never above
     * maxMarkersLimit, which setMaxMarkerNum sets.
     */
    private int maxVisibleMarkers;
    private int maxMarkersLimit = Integer.MAX_VALUE;
    private PageIndicatorWrapper.MarkerClickListener markerClickListener;
    /**
     * Marker nearest the last touch-down, reported by the click listener; -1 until a touch lands.
     */
    private int clickedMarkerIndex = -1;
    @ColorInt
    private int primaryColor = Color.WHITE;
    /**
     * While active, the current marker at mGlobalSearchIndex (set only to 0) is drawn without its
     * fill; resetScroll clears both fields.
     */
    private boolean mGlobalSearchActive = false;
    private int mGlobalSearchIndex = -1;
    /**
     * Read once when the view is built.
     */
    private boolean isRtl = Utilities.isRtl(getResources());
    /**
     * Index of the marker appended with isFirst, drawn again on top at the target alpha; -1 means
     * none.
     */
    private int addPageIndex = -1;
    /**
     * Half-widths in pixels: the selected marker uses maxRadius, the others normalRadius, and
     * minRadius is the smallest size a marker passes through mid-swipe.
     */
    private int normalRadius;
    private float maxRadius;
    private int minRadius;
    private float markerSpacing;
    private Path currentPath;
    private Path targetPath;
    /**
     * Opacities of the current and target fills, 0.95 and 0.45 at rest; they meet at 0.7 when
     * progress is 0.5.
     */
    private float currentAlpha;
    private float targetAlpha;
    private ArrayList<MarkerCircle> markers;
    private Paint fillPaint;
    private Paint strokePaint;
    private int shadowColor;
    private Scroller scroller;
    /**
     * 2 dp margin kept on each side of the marker row; verticalInset copies it for the height.
     */
    private int markerInset;
    private int verticalInset;

    public SpringPageRectIndicator(Context context) {
        this(context, null);
    }

    public SpringPageRectIndicator(Context context, AttributeSet attrs) {
        super(context,attrs);

        Resources resources = context.getResources();
        normalRadius = resources.getDimensionPixelOffset(R.dimen.spring_page_rect_marker_radius);
        maxRadius = resources.getDimensionPixelOffset(R.dimen.spring_page_rect_marker_radius_max);
        minRadius = resources.getDimensionPixelOffset(R.dimen.spring_page_rect_marker_radius_min);
        // Centres sit six max radii apart, e.g. a 4 px max radius gives 24 px spacing.
        markerSpacing = maxRadius * 6;

        currentPath = new Path();
        targetPath = new Path();
        Path leftPath = new Path();
        Path rightPath = new Path();
        RectF circleShapeRect = new RectF();
        PointF upperLeftTangent = new PointF();
        PointF bottomLeftTangent = new PointF();
        PointF rightTangent = new PointF();
        PorterDuffXfermode dxOut = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        currentAlpha = 0.95f;
        targetAlpha = 0.45f;
        markers = new ArrayList<>();

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        shadowColor = getResources().getColor(R.color.launcher_page_shadow_color);
        strokePaint.setColor(shadowColor);
        strokePaint.setStrokeWidth(2);
        setBackground(null);
        scroller = new Scroller(getContext());
        markerInset = Utilities.pxFromDp(2, getResources().getDisplayMetrics());
        verticalInset = markerInset;

        // Clicks arrive after onTouchEvent has set clickedMarkerIndex on ACTION_DOWN, so the
        // listener receives the marker under the finger.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(clickedMarkerIndex);
                }
            }
        });
    }

    /**
     * Puts every marker centre on the view's vertical middle, giving the current one maxRadius and
     * the rest normalRadius. The row is centred in the width but never starts closer than
     * markerInset plus maxRadius to the left edge, so an overflowing row begins at the left and
     * runs past the right, reached by scrolling.
     */
    private void layoutMarkers() {
        if (markers == null || markers.size() == 0) {
            return;
        }

        int width = getWidth();
        int count = markers.size();
        // Before Marshmallow or without window focus, the centring width shrinks to the content
        // width when that is smaller.
        if (!Utilities.ATLEAST_MARSHMALLOW || !hasWindowFocus()) {
            int contentWidth = (int) computeContentWidth(count);
            if (contentWidth < width) {
                width = contentWidth;
            }
        }
        // With width 300, maxRadius 4 (spacing 24) and three markers, left = (300 - 56) / 2 + 4 =
        // 126, giving centres 126, 150 and 174.
        float left = Math.max((width - (markerSpacing * (count - 1) + maxRadius * 2)) / 2 + maxRadius,
            markerInset + maxRadius);
        int centerY = getHeight() / 2;
        for (int i = 0; i < count; i ++) {
            MarkerCircle marker = markers.get(i);
            if (i == currentIndex) {
                marker.radius = maxRadius;
            } else {
                marker.radius = normalRadius;
            }
            // In RTL the order flips, so index 0 takes the rightmost centre (174 in that example).
            if (isRtl) {
                marker.centerX = markerSpacing * (count - 1 - i) + left;
            } else {
                marker.centerX = markerSpacing * i + left;
            }
            marker.centerY = centerY;
        }
    }

    /**
     * Width needed for count markers: padding, insets, one full marker and count - 1 spacings. For
     * count 0 the spacing term goes negative, so the result is floored at padding plus insets.
     */
    private float computeContentWidth(int count) {
        float contentWidth = getPaddingLeft() + getPaddingRight() + maxRadius * 2
            + (count - 1) * markerSpacing + markerInset * 2;
        return Math.max(getPaddingLeft() + getPaddingRight() + markerInset * 2, contentWidth);
    }

    /**
     * Draws a diamond whose corners lie radius away from the centre on each axis; onDraw uses it
     * for the selected marker and its outline.
     */
    private void drawMarker(Paint paint, MarkerCircle marker, Canvas canvas) {
        Path path = new Path();
        path.moveTo(marker.centerX - marker.radius, marker.centerY);
        path.lineTo(marker.centerX, marker.centerY - marker.radius);
        path.lineTo(marker.centerX + marker.radius, marker.centerY);
        path.lineTo(marker.centerX, marker.centerY + marker.radius);
        path.lineTo(marker.centerX - marker.radius, marker.centerY);
        canvas.drawPath(path, paint);
    }

    /**
     * Starts a Scroller move that keeps the marker at index in view. If all markers fit, the
     * scroll snaps back to 0 at once. In RTL an index near the start snaps straight to max, which
     * shows the rightmost markers. Otherwise the target offset is measured from the row's start
     * (0, or max in RTL) and animated over 200 ms.
     */
    private void scrollToMarker(int index) {
        int count = markers.size();
        // Scroll that reveals the far end; e.g. 10 markers, 5 visible and spacing 24 give 120.
        int max = (int)((count - maxVisibleMarkers) * markerSpacing);
        if (count < maxVisibleMarkers) {
            if (scroller.getCurrX() != 0) {
                scroller.startScroll(0, 0, 0, 0, 0);
            }
            return;
        } else if (isRtl && count >= maxVisibleMarkers && index < maxVisibleMarkers - 1
            && scroller.getCurrX() != max) {
            scroller.startScroll(0, 0, max, 0, 0);
            return;
        }

        // Keeps index near the middle slot: with 10 markers and 5 visible (half 2, diff 5), index
        // 3 scrolls 1 spacing, index 6 scrolls 4 and index 8 scrolls 5, the full max. An index at
        // or below half leaves scrollTo at 0.
        int half = maxVisibleMarkers / 2;
        int startX = isRtl ? max : 0;
        int scrollTo = 0;
        if (index > half) {
            if (index <= half) {
                scrollTo = 0;
            } else {
                int diff = count - maxVisibleMarkers;
                if (diff == 0) {
                    scrollTo = 0;
                } else if (diff <= half) {
                    scrollTo = (int) (diff * markerSpacing);
                } else {
                    if (index <= maxVisibleMarkers - 1) {
                        scrollTo = (int) ((index - half) * markerSpacing);
                    } else if (count - 1 - index > half) {
                        scrollTo = (int) ((index - (maxVisibleMarkers - 1) + half) * markerSpacing);
                    } else {
                        scrollTo = (int) ((index - (maxVisibleMarkers - 1) + count - 1 - index) * markerSpacing);
                    }
                }
            }
        }
        // In RTL the move runs from max back toward 0.
        if (isRtl) {
            scrollTo = -scrollTo;
        }
        scroller.startScroll(startX, 0, scrollTo, 0, 200);
    }

    @Override
    public void setPrimaryColor(@ColorInt int color) {
        this.primaryColor = color;
        invalidate();
    }

    /**
     * Commits a new selection and clears any in-progress morph. It scrolls only when the marker's
     * edge is within one spacing of either visible edge, never when all markers fit, and in RTL
     * never for the last index.
     */
    @Override
    public void setCurrentMarker(int index) {
        // Out-of-range or unchanged indices are ignored.
        if (index < 0 || index >= markers.size() || index == currentIndex) {
            return;
        }

        currentIndex = index;
        targetIndex = index;
        currentMarker = markers.get(currentIndex);
        targetMarker = markers.get(currentIndex);
        resetMarkerPaths();

        boolean needScroll = markers.size() >= maxVisibleMarkers ? isRtl ? (index != markers.size() - 1) : true : false;
        if (needScroll) {
            needScroll = markers.get(index).centerX - markers.get(index).radius <= getScrollX() + markerSpacing
                || (markers.get(index).centerX + markers.get(index).radius >= (getScrollX()
                + getWidth() - markerSpacing) && (index < markers.size() - 1 || getScrollX() == 0));
        }
        if (needScroll) {
            scrollToMarker(index);
        }

        invalidate();
    }

    @Override
    public void setMainPage(int index) {
        if (index < 0 || index >= markers.size()) {
            return;
        }

        invalidate();
    }

    public void setMusicPage(int index) {
        if (index < 0 || index >= markers.size()) {
            return;
        }

        invalidate();
    }

    /**
     * Marks index 0 for the fill-less drawing in onDraw.
     */
    @Override
    public void setGlobalSearchPage() {
        mGlobalSearchIndex = 0;
        mGlobalSearchActive = true;
        invalidate();
    }

    /**
     * Sets both the visible count and its cap; onMeasure may later lower the visible count.
     */
    @Override
    public void setMaxMarkerNum(int maxNum) {
        maxVisibleMarkers = maxNum;
        maxMarkersLimit = maxNum;
    }

    /**
     * Appends one marker; when isFirst, that new last marker becomes the add-page marker. If
     * nothing is selected yet, index 0 becomes the selection, and then all markers are laid out
     * again.
     */
    @Override
    public void setSearchMarkerVisible(boolean isFirst) {
        markers.add(new MarkerCircle());
        if (isFirst) {
            addPageIndex = markers.size() - 1;
        }
        if (targetMarker == null || currentMarker == null) {
            currentIndex = 0;
            targetIndex = 0;
            currentMarker = markers.get(0);
            targetMarker = markers.get(0);
        }
        resetMarkerPaths();
        layoutMarkers();
        requestLayout();
    }

    @Override
    public void setMarkerClickListener(PageIndicatorWrapper.MarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    /**
     * Removes every marker and the selection; setSearchMarkerVisible rebuilds them.
     */
    @Override
    public void clearSelection() {
        markers.clear();
        currentIndex = 0;
        targetIndex = 0;
        currentMarker = null;
        targetMarker = null;
        requestLayout();
    }

    @Override
    public void resetScroll() {
        mGlobalSearchIndex = -1;
        mGlobalSearchActive = false;
    }

    /**
     * Applies each Scroller step to the view's scroll and keeps redrawing until the move ends.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
        super.computeScroll();
    }

    /**
     * Removes the last marker. The selection moves back one when position lies before it or when
     * the selected marker was the removed last one. The add-page marker is cleared and the rest
     * are laid out again. If the view is scrolled and the removed marker left a gap wider than
     * maxRadius plus markerInset before the right edge, the row scrolls toward position.
     */
    @Override
    public void setScrollPosition(int position) {
        if (position < 0 || position >= markers.size()) {
            return;
        }

        if (position < currentIndex ||
            (position == markers.size() - 1 && currentIndex == position)) {
            currentIndex = Math.max(0, currentIndex - 1);
            targetIndex = currentIndex;
            // Size is checked before removal, so removing the only marker leaves no selection.
            currentMarker = markers.size() > 1 ? markers.get(currentIndex) : null;
            targetMarker = currentMarker;
        }

        int lastIndex = markers.size() - 1;
        // The centre is read before removal so the gap check below can use it.
        float x = markers.get(lastIndex).centerX;
        markers.remove(lastIndex);
        addPageIndex = -1;
        resetMarkerPaths();
        requestLayout();
        if (markers.size() != 0) {
            layoutMarkers();
            if (getRight() - (x - getScrollX()) > maxRadius + markerInset && getScrollX() > 0) {
                scrollToMarker(position);
            }
        }
        requestLayout();
    }

    @Override
    public void resetAddPageIndex() {
        addPageIndex = -1;
        postInvalidate();
    }

    /**
     * Morphs the current marker toward the neighbour on the swipe side. With a = 2|rawProgress|,
     * up to a = 1 the current marker shrinks from maxRadius and the neighbour from normalRadius,
     * both reaching minRadius. Past that, they grow to normalRadius and maxRadius, swapping roles.
     * Both become square paths: the current one is rotated -45(1 - a/2) degrees, a diamond at
     * rest, and the target 45a/2 degrees, ending as a diamond.
     */
    @Override
    public void setScrollProgress(float rawProgress) {
        float progress = rawProgress * 0.5f; // half of the progress, negative values clamped to 0
        if (progress < 0) {
            progress = 0;
        }

        //no animation when only one page
        if (markers.size() <= 1) return;
        // A full page of progress counts as rest, so shapes return to idle instead of the end of
        // the morph.
        if (Math.abs(rawProgress) == 1) {
            rawProgress = 0;
        }
        // At 0 and 0.5, onDraw draws the target as a plain square instead of from targetPath.
        animating = rawProgress != 0.5 && rawProgress != 0;
        resetMarkerPaths();
        currentAlpha = 0.95f - progress;
        targetAlpha = progress + 0.45f;

        // Positive progress moves toward the next index in LTR and the previous one in RTL,
        // clamped to the ends; at an end the target equals the current marker and only that marker
        // changes.
        if (isRtl) {
            targetIndex = rawProgress > 0 ? Math.max(0, currentIndex - 1) :
                Math.min(markers.size() - 1, currentIndex + 1);
        } else {
            targetIndex = rawProgress >= 0 ? Math.min(markers.size() - 1, currentIndex + 1) :
                Math.max(0, currentIndex - 1);
        }
        currentMarker = markers.get(currentIndex);
        targetMarker = markers.get(targetIndex);
        if (currentIndex == targetIndex) {
            animating = false;
        }
        moveDirection = rawProgress >= 0 ? 1:-1;

        // E.g. max 4, normal 3, min 1 and rawProgress 0.25 give a = 0.5, so the current radius is
        // 4 - 3 * 0.5 = 2.5 and the target radius 3 - 2 * 0.5 = 2.
        float maxToNormal = maxRadius - (maxRadius - minRadius) * (Math.abs(rawProgress) * 2);
        float normalToMin = (normalRadius - minRadius) * (Math.abs(rawProgress) * 2 - 1) + minRadius;
        float maxToNormal2Min = (maxRadius - minRadius) * (Math.abs(rawProgress) * 2 - 1) + minRadius;
        float normalToMin2Max = normalRadius - (normalRadius - minRadius) * (Math.abs(rawProgress) * 2);
        if (Math.abs(rawProgress) * 2 <= 1) {
            currentMarker.radius = maxToNormal;
            if (targetIndex != currentIndex) {
                targetMarker.radius = normalToMin2Max;
            }
        } else {
            currentMarker.radius = normalToMin;
            if (targetIndex != currentIndex) {
                targetMarker.radius = maxToNormal2Min;
            }
        }
        currentPath.reset();
        currentPath.addRect(currentMarker.centerX - currentMarker.radius,
            currentMarker.centerY - currentMarker.radius,
            currentMarker.centerX + currentMarker.radius,
            currentMarker.centerY + currentMarker.radius,
            moveDirection > 0 ? Path.Direction.CW : Path.Direction.CCW);
        // At rawProgress 0.25 the current rotation is -45 * 0.75 = -33.75 degrees.
        Matrix matrix = new Matrix();
        matrix.postRotate(-45 * (1 - (Math.abs(rawProgress) * 2) / 2), currentMarker.centerX, currentMarker.centerY);
        currentPath.transform(matrix);
        if (currentIndex != targetIndex) {
            // targetPath was emptied by resetMarkerPaths above, so it holds only this rect.
            targetPath.addRect(targetMarker.centerX - targetMarker.radius,
                targetMarker.centerY - targetMarker.radius,
                targetMarker.centerX + targetMarker.radius,
                targetMarker.centerY + targetMarker.radius,
                moveDirection > 0 ? Path.Direction.CCW : Path.Direction.CW);
            Matrix matrix2 = new Matrix();
            matrix2.postRotate(45 * (Math.abs(rawProgress) * 2) / 2, targetMarker.centerX, targetMarker.centerY);
            targetPath.transform(matrix2);
        }
        invalidate();
    }

    @Override
    public int getAddPageIndex() {
        return addPageIndex;
    }

    /**
     * Returns every marker to its idle radius and the fills to their idle alpha, and empties both
     * paths, so onDraw falls back to plain squares and the diamond.
     */
    void resetMarkerPaths() {
        currentAlpha = 0.95f;
        targetAlpha = 0.45f;
        if (currentMarker != null) {
            currentMarker.radius = maxRadius;
        }
        for (int index = 0; index < markers.size(); index ++){
            if (index != currentIndex) {
                markers.get(index).radius = normalRadius;
            }
        }
        currentPath.reset();
        targetPath.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn for one marker or none.
        if (markers.size() <= 1) return;

        canvas.save();
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        // Clipping to the scrolled window limits drawing to the visible part of the row.
        canvas.clipRect(scrollX, scrollY, scrollX + getWidth(), scrollY + getHeight());
        // Unselected markers use alpha 114 of 255, with a stroke outline underneath unless the
        // palette is shadowless.
        fillPaint.setColor(SpringPageIndicatorBase.withAlpha(primaryColor, 114));

        for (int index = 0; index < markers.size(); index++) {
            MarkerCircle circle = null;
            // The current marker, and the target marker while it is animated, are drawn from their paths below.
            if (index == currentIndex || (animating && index == targetIndex && !targetPath.isEmpty())) {
                continue;
            }

            try {
                circle = markers.get(index);
            } catch (Exception e) {
            }
            if (circle != null) {
                if (!PaletteControls.getInstance(getContext()).isShadowless()) {
                    canvas.drawRect(circle.centerX - circle.radius, circle.centerY - circle.radius,
                        circle.centerX + circle.radius, circle.centerY + circle.radius, strokePaint);
                }
                canvas.drawRect(circle.centerX - circle.radius, circle.centerY - circle.radius,
                    circle.centerX + circle.radius, circle.centerY + circle.radius, fillPaint);
            }
        }
        if (animating) {
            fillPaint.setColor(SpringPageIndicatorBase.withAlpha(primaryColor, (int)(255 * targetAlpha)));
            canvas.drawPath(targetPath, fillPaint);
        }

        fillPaint.setColor(SpringPageIndicatorBase.withAlpha(primaryColor, (int)(255 * currentAlpha)));
        // With an empty path the current marker is drawn as a diamond. Otherwise the outline
        // diamond goes under the path filled by setScrollProgress; for the global search marker
        // with an empty path, only that outline shows.
        if (currentPath.isEmpty() && (!mGlobalSearchActive || currentIndex != mGlobalSearchIndex)) {
            if (currentMarker != null) {
                if (!PaletteControls.getInstance(getContext()).isShadowless()) {
                    drawMarker(strokePaint, currentMarker, canvas);
                }
                drawMarker(fillPaint, currentMarker, canvas);
            }
        } else {
            if (!PaletteControls.getInstance(getContext()).isShadowless() && currentMarker != null) {
                drawMarker(strokePaint, currentMarker, canvas);
            }
            canvas.drawPath(currentPath, fillPaint);
        }

        // The add-page marker is drawn again on top as a square at targetAlpha.
        if (addPageIndex != -1) {
            fillPaint.setColor(SpringPageIndicatorBase.withAlpha(primaryColor, (int)(255 * targetAlpha)));
            MarkerCircle mAddCircle = null;
            try {
                mAddCircle = markers.get(addPageIndex);
            } catch (Exception e) {
            }
            if (mAddCircle != null){
                canvas.drawRect(mAddCircle.centerX - mAddCircle.radius, mAddCircle.centerY - mAddCircle.radius,
                    mAddCircle.centerX + mAddCircle.radius, mAddCircle.centerY + mAddCircle.radius, fillPaint);
            }else {
                Logger.logError("onDraw mAddCircle is null. index is " + addPageIndex);
            }
        }
        canvas.restore();
    }

    /**
     * When the width is not fixed, it works out how many markers fit and measures only that many.
     * E.g. widthSize 200, no padding, maxRadius 4, inset 2 and spacing 24 give (200 - 8 - 4) / 24
     * + 1 = 8. A result of 1 or less keeps the previous count.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = widthSize;
        if (widthMode != MeasureSpec.EXACTLY) {
            int contentWidth = (int) ((widthSize - (getPaddingLeft()
                + getPaddingRight()) - maxRadius * 2 - markerInset * 2) / markerSpacing + 1);
            if (contentWidth > 1) {
                maxVisibleMarkers = Math.min(contentWidth, maxMarkersLimit);
            }
            int count = Math.min(markers.size(), maxVisibleMarkers);
            width = (int) computeContentWidth(count);
        }

        int height = heightSize;
        if (heightMode != MeasureSpec.EXACTLY) {
            // Height holds one max-size marker plus the vertical inset on both sides.
            float contentHeight = getPaddingTop() + getPaddingBottom() + maxRadius * 2 + verticalInset * 2;
            height = (int) contentHeight;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Places the markers again on every size change, since layoutMarkers reads the width and
     * height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutMarkers();
    }

    /**
     * On ACTION_DOWN it maps the touch to the nearest marker by adding half a spacing and dividing
     * by the spacing, clamping to the ends. E.g. centres 126, 150, 174 and x 140 give (140 - 126 +
     * 12) / 24 = 1.08, so index 1. The event then goes to the base class so the click listener can
     * fire.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            float y =  event.getY();
            // Touches outside the view's height, or with no markers, are not consumed.
            if (markers.size() == 0 || (y > getHeight()) || y < 0) {
                return false;
            }

            // Adding the scroll puts x in marker coordinates.
            float x = event.getX() + getScrollX();
            if (isRtl) {
                if (x < markers.get(markers.size() - 1).centerX + markerSpacing / 2) {
                    clickedMarkerIndex = markers.size() - 1;
                } else if(x > markers.get(0).centerX - markerSpacing / 2) {
                    clickedMarkerIndex = 0;
                } else {
                    // In RTL the last marker is leftmost, so the offset from it is counted back
                    // from the last index.
                    clickedMarkerIndex = (markers.size() - 1) - (int) ((x - (markers.get(markers.size() - 1)).centerX + markerSpacing / 2) / markerSpacing);
                }
            } else {
                if (x < markers.get(0).centerX + markerSpacing / 2) {
                    clickedMarkerIndex = 0;
                } else if (x > markers.get(markers.size() - 1).centerX + markerSpacing / 2) {
                    clickedMarkerIndex = markers.size() - 1;
                } else {
                    clickedMarkerIndex = (int) ((x - markers.get(0).centerX + markerSpacing / 2) / markerSpacing);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Scrolls back to the selection when shown and always drops any half-finished morph; with more
     * than one marker, setScrollProgress(0) leaves the current marker as a diamond path.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (getVisibility() == View.VISIBLE) {
            scrollToMarker(currentIndex);
        }
        setScrollProgress(0f);
    }
}
