/*
 * Draws a row of page markers as circles, enlarging the selected one and, while a page scrolls,
 * stretching the current and next markers into joined blobs. Callers grow the row one marker at a
 * time through setSearchMarkerVisible and shrink it from the end through setScrollPosition.
 * layoutMarkers then places every center from the view's size, and onMeasure decides how many
 * markers fit. setScrollProgress rebuilds two paths from the shared marker list and indices for
 * onDraw to paint, while scrollToMarker drives a Scroller that computeScroll turns into view
 * scrolling when the row is wider than the view. A touch down records which marker lies under the
 * finger, and the click listener set in the constructor passes that index on; one marker may show
 * a search icon, one a plus sign, and the music page's marker is left out of the plain circle
 * pass.
 */
package com.transsion.xlauncher.pageIndicator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.palette.PaletteControls;

import java.util.ArrayList;

public class SpringPageCircleIndicator extends SpringPageIndicatorBase {

    /**
     * Marks a special page index (add, music, global search, main, clicked) as absent.
     */
    private static final int INVALID_INDEX = -1;
    /**
     * Fill alphas: 0.45 for resting markers and 0.95 for the selected one.
     */
    private static final float MARKER_ALPHA = 0.45f;
    private static final float MARKER_ALPHA2 = 0.95f;
    private static final int ADD_MARKER_COLOR = Color.WHITE;
    /**
     * Duration in milliseconds of the row scroll started by scrollToMarker.
     */
    private static final int ANIMATION_SPEED = 200;

    private Paint fillPaint;
    private Paint strokePaint;

    private Drawable zeroScreenDrawable; // icon drawn on the global search page marker

    private int shadowColor;
    private Scroller scroller;
    /**
     * Three marker sizes: selectedRadius for the current page, normalRadius for the rest, and
     * minRadius, the waist both moving markers shrink to halfway through a page scroll.
     */
    private int normalRadius;
    private int selectedRadius;
    private int minRadius;
    private int markerSpacing;
    /**
     * currentIndex is the selected marker; targetIndex is the neighbour a scroll heads to, equal
     * to currentIndex when no scroll is in progress. currentMarker and targetMarker are the list
     * entries at those indices, set to null by clearSelection.
     */
    private int currentIndex = 0;
    private int targetIndex = 0;
    private MarkerCircle currentMarker;
    private MarkerCircle targetMarker;

    /**
     * Tangent points and quadratic control points of the neck between currentMarker and its bridge
     * circle, recomputed on every setScrollProgress call.
     */
    private PointF arcStartTop;
    private PointF arcStartBottom;
    private PointF arcEndTop;
    private PointF arcEndBottom;
    private PointF ctrlTop;
    private PointF ctrlBottom;
    /**
     * Bridge circles are not in the markers list; they travel between the two markers and, with
     * the tangent points, give the neck its shape.
     */
    private MarkerCircle currentBridgeMarker;
    private MarkerCircle targetBridgeMarker;

    /**
     * Same points for the neck between targetMarker and targetBridgeMarker.
     */
    private PointF nextArcStartTop;
    private PointF nextArcStartBottom;
    private PointF nextArcEndTop;
    private PointF nextArcEndBottom;
    private PointF nextCtrlTop;
    private PointF nextCtrlBottom;
    /**
     * blobPath holds the current marker's shape and secondBlobPath the target's; resetMarkers
     * empties both, and onDraw empties blobPath after painting it.
     */
    private Path blobPath;
    private Path secondBlobPath;
    private Path housePath;
    private Path addMarkerPath;
    private RectF tempRect;
    private PointF housePeak;
    private PointF houseLeft;
    private PointF houseRight;
    private Paint addPaint;
    private float currentAlpha;
    private float targetAlpha;
    /**
     * One circle per page, in page order; layoutMarkers sets their centers and resetMarkers their
     * radii.
     */
    private ArrayList<MarkerCircle> markers;

    @ColorInt private int primaryColor = -1;

    /**
     * +1 or -1 from the sign of the scroll progress; decides which side of each marker its bridge
     * starts on.
     */
    private int scrollDirection;
    /**
     * While true and secondBlobPath has content, onDraw paints the target as a blob instead of a
     * plain circle.
     */
    private boolean isAnimating = true;
    /**
     * Margin kept around the row for the dark-theme outline stroke, 2dp each way.
     */
    private int horizontalShadowInset;
    private int verticalShadowInset;

    private boolean isRtl = Utilities.isRtl(getResources());

    private int mainPageIndex = INVALID_INDEX;

    private boolean hasGlobalSearchPage = false;
    private int globalSearchPageIndex = INVALID_INDEX;

    private boolean hasMusicPage = false;
    private int musicPageIndex = INVALID_INDEX;

    private int addPageIndex = INVALID_INDEX;

    /**
     * How many markers fit at once; set by setMaxMarkerNum or computed in onMeasure, and compared
     * with markers.size() to decide whether the row scrolls.
     */
    private int visibleMarkerCount;
    private int maxMarkerNum = Integer.MAX_VALUE;

    /**
     * Marker under the last ACTION_DOWN, reported by the click listener.
     */
    private int clickedIndex = INVALID_INDEX;
    private PageIndicatorWrapper.MarkerClickListener markerClickListener;

    public SpringPageCircleIndicator(Context context) {
        this(context, null);
    }

    public SpringPageCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        normalRadius = res.getDimensionPixelOffset(R.dimen.spring_page_circle_marker_radius);
        selectedRadius = res.getDimensionPixelOffset(R.dimen.spring_page_circle_marker_radius_max);
        minRadius = res.getDimensionPixelOffset(R.dimen.spring_page_circle_marker_radius_min);
        // Distance between neighbouring centers: a selected marker's diameter plus a 10dp gap.
        markerSpacing = selectedRadius * 2 + Utilities.pxFromDp(10f,
                getResources().getDisplayMetrics());
        arcStartTop = new PointF();
        arcStartBottom = new PointF();
        arcEndTop = new PointF();
        arcEndBottom = new PointF();
        ctrlTop = new PointF();
        ctrlBottom = new PointF();
        currentBridgeMarker = new MarkerCircle();
        targetBridgeMarker = new MarkerCircle();
        nextArcStartTop = new PointF();
        nextArcStartBottom = new PointF();
        nextArcEndTop = new PointF();
        nextArcEndBottom = new PointF();
        nextCtrlTop = new PointF();
        nextCtrlBottom = new PointF();
        blobPath = new Path();
        secondBlobPath = new Path();
        housePath = new Path();
        addMarkerPath = new Path();
        tempRect = new RectF();
        housePeak = new PointF();
        houseLeft = new PointF();
        houseRight = new PointF();
        new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        addPaint = new Paint();
        addPaint.setStyle(Paint.Style.FILL);
        addPaint.setAntiAlias(true);
        addPaint.setColor(ADD_MARKER_COLOR);
        currentAlpha = MARKER_ALPHA2;
        targetAlpha = MARKER_ALPHA;
        markers = new ArrayList<>();
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        shadowColor = getResources().getColor(R.color.launcher_page_shadow_color);
        strokePaint.setColor(shadowColor);
        strokePaint.setStrokeWidth(2f);

        final Drawable d = null;
        setBackground(d);
        scroller = new Scroller(getContext());
        horizontalShadowInset = Utilities.pxFromDp(2f,
                getResources().getDisplayMetrics());
        verticalShadowInset = horizontalShadowInset;
        // Reports the index that onTouchEvent computed on the ACTION_DOWN which started this
        // click.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(clickedIndex);
                }
            }
        });
    }

    /**
     * Assigns each marker its center and radius from the view size, centring the row when it fits
     * and pinning it to the left edge when it does not, so the overflow is reached by scrolling.
     * An empty list leaves everything unchanged.
     */
    private void layoutMarkers() {
        if (markers == null || markers.size() == 0) {
            return;
        }
        int layoutWidth = getWidth();
        int markersWidth;
        final int markerCount = markers.size();
        // Before Marshmallow, or while the window lacks focus, the row is centred within its own
        // content width instead of the full view width when that is smaller.
        if (!Utilities.ATLEAST_MARSHMALLOW || !hasWindowFocus()) {
            markersWidth = measureContentWidth(markerCount);
            if (markersWidth < layoutWidth) {
                layoutWidth = markersWidth;
            }
        }
        // Half the free space plus one radius. Example with selectedRadius 4, markerSpacing 18,
        // three markers and width 100: the row is 8 + 36 = 44 wide, so (100 - 44) / 2 + 4 = 32 and
        // the centers are 32, 50 and 68.
        int firstMarkerOffset = (layoutWidth - (selectedRadius * 2 + markerSpacing * (markerCount - 1))) / 2 + selectedRadius;
        // A row wider than the view gives a small or negative offset; clamp so the first circle
        // and its outline stay inside the left edge.
        if (firstMarkerOffset < horizontalShadowInset + selectedRadius) {
            firstMarkerOffset = horizontalShadowInset + selectedRadius;
        }
        int centerY = getHeight() / 2;
        for (int idx = 0; idx < markerCount; idx++) {
            MarkerCircle marker = markers.get(idx);
            if (idx == currentIndex) {
                marker.radius = selectedRadius;
            } else {
                marker.radius = normalRadius;
            }
            // In RTL the same slots are filled in reverse, so index 0 takes the rightmost center
            // (68 in the example above).
            if (isRtl) {
                marker.centerX = firstMarkerOffset + markerSpacing * (markerCount - 1 - idx);
            } else {
                marker.centerX = firstMarkerOffset + markerSpacing * idx;
            }
            marker.centerY = centerY;
        }
        // Bridge circles move only horizontally, so they just need the shared baseline.
        currentBridgeMarker.centerY = centerY;
        targetBridgeMarker.centerY = centerY;
    }

    /**
     * Width needed to show markerCount markers plus padding and the outline margin on both sides.
     * For zero markers the spacing term goes negative, and since markerSpacing exceeds 2 *
     * selectedRadius the max falls back to padding plus margins.
     */
    private int measureContentWidth(int markerCount) {
        int width = getPaddingLeft() + getPaddingRight();
        width += 2 * selectedRadius + 2 * horizontalShadowInset;
        width += markerSpacing * (markerCount - 1);
        int width2 = getPaddingLeft() + getPaddingRight();
        width2 += 2 * horizontalShadowInset;
        return Math.max(width2, width);
    }

    // Returns null when the index is out of range.
    private MarkerCircle getMarker(int index) {
        MarkerCircle marker = null;
        try {
            marker = markers.get(index);
        } catch (Exception e) {

        }
        return marker;
    }

    /**
     * Starts a scroll that brings the marker at index into view when the row holds more markers
     * than fit, keeping it in the middle slot where possible. The scroll runs from a fixed start
     * (0, or the full overflow in RTL) by finalOffset, not from the current position, and
     * computeScroll applies it frame by frame.
     */
    private void scrollToMarker(int index) {
        int markerNum = markers.size();
        // Everything fits: snap back to no scroll with a zero-length, zero-duration scroll.
        if (markerNum < visibleMarkerCount) {
            if (scroller.getCurrX() != 0) {
                scroller.startScroll(0, 0, 0, 0, 0);
            }
            return;
        }

        // Total width of the markers that do not fit, the largest offset the row needs.
        int allMarkerWidth = (markerNum - visibleMarkerCount) * markerSpacing;
        // In RTL index 0 sits at the right end, so low indices are shown by jumping at once to the
        // full overflow offset.
        if (isRtl && markerNum >= visibleMarkerCount && index < visibleMarkerCount - 1
                && scroller.getCurrX() != allMarkerWidth) {
            scroller.startScroll(0, 0, allMarkerWidth, 0, 0);
            return;
        }
        // Middle visible slot; markers at or before it need no offset from the start.
        int faviMarkerIndex = visibleMarkerCount / 2;
        int startOffset = isRtl ? allMarkerWidth : 0;
        float finalOffset = 0;
        if (index > faviMarkerIndex && index > faviMarkerIndex) {
            int uselessMarkerCount = markerNum - visibleMarkerCount;
            if (uselessMarkerCount != 0) {
                // When at most half a window of markers is hidden, any index past the middle shows
                // the whole overflow. Example: 6 markers, 5 visible, middle 2, one hidden; index 3
                // gives 1 * 18 = 18 with spacing 18.
                if (uselessMarkerCount <= faviMarkerIndex) {
                    finalOffset = uselessMarkerCount * markerSpacing;
                } else {
                    // Index still inside the first window: shift so it lands on the middle slot;
                    // with 8 markers and 5 visible, index 3 gives (3 - 2) * 18 = 18.
                    if (index <= (visibleMarkerCount - 1)) {
                        finalOffset = (index - faviMarkerIndex) * markerSpacing;
                    } else {
                        // Past the first window: count the markers after index (useLessNum) and
                        // shift so index sits in the middle slot, stopping at the end when fewer
                        // than half a window remain. Example with 8 markers and 5 visible: index 6
                        // leaves 7 - 6 = 1 after it, so (6 - 4 + 1) * 18 = 54, the full
                        // three-marker overflow.
                        markerNum = markerNum - 1;
                        int useLessNum = markerNum - index;
                        if (useLessNum > faviMarkerIndex) {
                            finalOffset = (index - (visibleMarkerCount - 1) + faviMarkerIndex) * markerSpacing;
                        } else {
                            finalOffset = (index - (visibleMarkerCount - 1) + useLessNum) * markerSpacing;
                        }
                    }
                }
            }
        }
        // RTL starts from the full overflow and scrolls the other way.
        if (isRtl) {
            finalOffset = -finalOffset;
        }

        scroller.startScroll(startOffset, 0, (int) finalOffset, 0, ANIMATION_SPEED);
    }

    /**
     * Appends one marker per call; with isShow true the new last marker becomes the add page drawn
     * with a plus sign. The first marker added after clearSelection becomes both current and
     * target.
     */
    @Override
    public void setSearchMarkerVisible(boolean isShow) {
        markers.add(new MarkerCircle());
        if (isShow) {
            addPageIndex = markers.size() - 1;
        }
        if (targetMarker == null || currentMarker == null) {
            currentIndex = 0;
            targetIndex = 0;
            currentMarker = markers.get(0);
            targetMarker = currentMarker;
        }

        resetMarkers();
        layoutMarkers();
        requestLayout();
    }

    /**
     * Empties the row; the null current and target markers make the next setSearchMarkerVisible
     * select index 0 again.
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

    /**
     * Only clears the search and main page bookkeeping; the scroller position is left as it is.
     */
    @Override
    public void resetScroll() {
        globalSearchPageIndex = INVALID_INDEX;
        mainPageIndex = 0;
        hasGlobalSearchPage = false;
    }

    /**
     * Advances a running scroll each frame; the invalidate schedules the next frame until the
     * Scroller reports it has finished.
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
     * Removes the last marker and clears the add page; pos only tells whether the selection must
     * step back first. Positions outside the list are ignored.
     */
    @Override
    public void setScrollPosition(int pos) {
        if (pos < 0 || pos >= markers.size()) {
            return;
        }

        // Step the selection back when pos lies before it, or when the selected marker is the last
        // one and about to be removed, clamped at 0. With a single marker left the selection
        // becomes null, since that marker is being removed.
        if (pos < currentIndex || (pos == markers.size() - 1 && currentIndex == pos)) {
            /* let the current mark move to the previous one */
            currentIndex = currentIndex - 1;
            currentIndex = Math.max(0, currentIndex);
            targetIndex = currentIndex;
            if (markers.size() > 1) {
                currentMarker = markers.get(currentIndex);
            } else {
                currentMarker = null;
            }
            targetMarker = currentMarker;
        }

        // Remember where the removed marker was so the gap it leaves can be measured after
        // relayout.
        int removePosition = markers.size() - 1;
        float lastMarkerCenterX = markers.get(removePosition).centerX;
        markers.remove(removePosition);
        addPageIndex = INVALID_INDEX;

        resetMarkers();
        requestLayout();

        if (markers.size() != 0) {
            layoutMarkers();

            // Scroll back only if the removed last marker leaves a gap at the right edge.
            if (getRight() - (lastMarkerCenterX - getScrollX()) > selectedRadius + horizontalShadowInset
                    && getScrollX() > 0) {
                scrollToMarker(pos);
            }
        }
        requestLayout();
    }

    @Override
    public void resetAddPageIndex() {
        addPageIndex = INVALID_INDEX;
        postInvalidate();
    }

    /**
     * Turns the fraction of a page swipe into the morph between the selected marker and its
     * neighbour. scrollProgress runs from -1 to 1 and its sign gives the direction; the first half
     * shrinks both markers toward minRadius while bridge circles grow out of them, and the second
     * half grows the neighbour to selected size. The results go to blobPath and secondBlobPath for
     * onDraw.
     */
    @Override
    public void setScrollProgress(float scrollProgress) {
        if (markers.size() <= 1) {
            return;
        }

        // A full page (±1) counts as settled, the same as 0.
        if (Math.abs(scrollProgress) == 1) {
            scrollProgress = 0;
        }

        // At exactly 0 or 0.5 no target blob is painted; onDraw then draws the target as a plain
        // circle.
        isAnimating = scrollProgress != 0.5 && scrollProgress != 0;
        resetMarkers();

        // LTR: positive progress heads to the next index and negative to the previous; RTL
        // reverses this. The clamps keep the target on the row, so at either end the target can
        // equal the current marker.
        if (!isRtl) {
            targetIndex = (scrollProgress >= 0) ? Math.min(markers.size() - 1, currentIndex + 1) :
                    Math.max(0, currentIndex - 1);
        } else {
            targetIndex = (scrollProgress > 0) ? Math.max(0, currentIndex - 1) :
                    Math.min(markers.size() - 1, currentIndex + 1);
        }

        currentMarker = markers.get(currentIndex);
        targetMarker = markers.get(targetIndex);

        // No neighbour in that direction: only the current marker is drawn.
        if (currentIndex == targetIndex) {
            isAnimating = false;
        }

        // Scrolls touching the music or search page skip the morph, and the radii stay as
        // resetMarkers left them.
        if ((hasMusicPage && (currentIndex == musicPageIndex || targetIndex == musicPageIndex))
                || (hasGlobalSearchPage && (currentIndex == globalSearchPageIndex
                || targetIndex == globalSearchPageIndex))) {
            return;
        }
        scrollDirection = (scrollProgress >= 0) ? 1 : -1;

        float absProgress = Math.abs(scrollProgress);
        // Maps |progress| 0..0.5 to phase one (expand 0..1) and 0.5..1 to phase two (expand 1..2).
        float expandProgress = absProgress * 2;
        // Phase one example with selectedRadius 8, normalRadius 6 and minRadius 4 at progress 0.25
        // (expand 0.5): the current marker shrinks to 8 - 4 * 0.5 = 6, the target to 6 - 2 * 0.5 =
        // 5, and both bridges reach radius 2.
        if (expandProgress <= 1) {
            currentAlpha = MARKER_ALPHA2;
            currentMarker.radius =
                    selectedRadius - (selectedRadius - minRadius) * expandProgress;

            currentBridgeMarker.radius = minRadius * expandProgress;
            // The current bridge starts on the current marker's edge facing the scroll and slides
            // toward the target center. Example: centers 50 and 68, selectedRadius 8, direction +1
            // and expand 0.5 give (68 - 50 - 8) * 0.5 + 58 = 63.
            currentBridgeMarker.centerX =
                    (targetMarker.centerX - currentMarker.centerX
                            - selectedRadius * scrollDirection) * expandProgress
                            + (selectedRadius * scrollDirection + currentMarker.centerX);

            if (targetIndex != currentIndex) {
                targetAlpha = MARKER_ALPHA;
                targetMarker.radius =
                        normalRadius - (normalRadius - minRadius) * expandProgress;

                targetBridgeMarker.radius = currentBridgeMarker.radius;
                // The target bridge mirrors it, leaving the target's near edge and moving toward
                // the current center by the same fraction.
                targetBridgeMarker.centerX = targetMarker.centerX - normalRadius * scrollDirection
                        - (targetMarker.centerX - normalRadius * scrollDirection
                        - currentMarker.centerX) * expandProgress;
            }
        } else {
            // Phase two: the current marker fades from 0.95 toward 0.45 and grows back to
            // normalRadius while the bridges shrink away. At progress 0.75 (expand 1.5) the alpha
            // is 0.70, the current radius 5, the bridges 2 and the target 6.
            currentAlpha = MARKER_ALPHA2 - 0.5f * (expandProgress - 1);
            currentMarker.radius =
                    (normalRadius - minRadius) * (expandProgress - 1) + minRadius;

            currentBridgeMarker.radius = minRadius * (2 - expandProgress);
            // The bridge now runs back from the target center to the current marker's edge as 2 -
            // expandProgress falls from 1 to 0, measured with normalRadius because the current
            // marker is no longer selected size.
            currentBridgeMarker.centerX =
                    (targetMarker.centerX - currentMarker.centerX
                            - normalRadius * scrollDirection) * (2 - expandProgress)
                            + (normalRadius * scrollDirection + currentMarker.centerX);

            if (targetIndex != currentIndex) {
                // The target brightens to the selected alpha and grows from minRadius to
                // selectedRadius.
                targetAlpha = MARKER_ALPHA2;
                targetMarker.radius =
                        (selectedRadius - minRadius) * (expandProgress - 1) + minRadius;

                targetBridgeMarker.radius = currentBridgeMarker.radius;
                targetBridgeMarker.centerX = targetMarker.centerX - selectedRadius * scrollDirection
                        - (targetMarker.centerX - selectedRadius * scrollDirection
                        - currentMarker.centerX) * (2 - expandProgress);
            }
        }

        // Angle of the outer tangent shared by the current marker and its bridge: its cosine is
        // the radius difference over the center distance. The top tangent points sit at that angle
        // above the centerline on each circle, and the bottom points mirror them below.
        double currentControlLineAngel = Math.acos(
                (currentMarker.radius - currentBridgeMarker.radius)
                        / (currentBridgeMarker.centerX - currentMarker.centerX));
        arcStartTop.x = currentMarker.centerX
                + (float) (Math.cos(currentControlLineAngel) * currentMarker.radius);
        arcStartTop.y = currentMarker.centerY
                - (float) (Math.sin(currentControlLineAngel) * currentMarker.radius);

        arcEndTop.x = currentBridgeMarker.centerX
                + (float) (Math.cos(currentControlLineAngel) * currentBridgeMarker.radius);
        arcEndTop.y = currentBridgeMarker.centerY
                - (float) (Math.sin(currentControlLineAngel) * currentBridgeMarker.radius);

        arcStartBottom.x = arcStartTop.x;
        arcStartBottom.y = currentMarker.centerY
                + (float) (Math.sin(currentControlLineAngel) * currentMarker.radius);

        arcEndBottom.x = arcEndTop.x;
        arcEndBottom.y = currentBridgeMarker.centerY
                + (float) (Math.sin(currentControlLineAngel) * currentBridgeMarker.radius);

        // Top and bottom edges join the tangent points through control points
        // placed halfway between them.
        ctrlTop.x = (arcEndTop.x - arcStartTop.x) / 2 + arcStartTop.x;
        ctrlTop.y = currentMarker.centerY - (arcEndTop.y - arcStartTop.y) / 2;
        ctrlBottom.x = ctrlTop.x;
        ctrlBottom.y = (arcEndTop.y - arcStartTop.y) / 2 + currentMarker.centerY;

        // Same tangent construction for the target side; both bridges share one radius, so the
        // current bridge's radius serves here.
        double targetControlLineAngel = Math.acos(
                (targetMarker.radius - currentBridgeMarker.radius)
                        / (targetBridgeMarker.centerX - targetMarker.centerX));
        nextArcStartTop.x = targetMarker.centerX
                + (float) (Math.cos(targetControlLineAngel) * targetMarker.radius);
        nextArcStartTop.y = targetMarker.centerY
                - (float) (Math.sin(targetControlLineAngel) * targetMarker.radius);

        nextArcEndTop.x = targetBridgeMarker.centerX
                + (float) (Math.cos(targetControlLineAngel) * targetBridgeMarker.radius);
        nextArcEndTop.y = targetBridgeMarker.centerY
                - (float) (Math.sin(targetControlLineAngel) * targetBridgeMarker.radius);

        nextArcStartBottom.x = nextArcStartTop.x;
        nextArcStartBottom.y = targetMarker.centerY
                + (float) (Math.sin(targetControlLineAngel) * targetMarker.radius);

        nextArcEndBottom.x = nextArcEndTop.x;
        nextArcEndBottom.y = targetBridgeMarker.centerY
                + (float) (Math.sin(targetControlLineAngel) * targetBridgeMarker.radius);
        // Control points follow the same halfway rule as on the current side.
        nextCtrlTop.x = (nextArcEndTop.x - nextArcStartTop.x) / 2 + nextArcStartTop.x;
        nextCtrlTop.y = targetMarker.centerY - (nextArcEndTop.y - nextArcStartTop.y) / 2;
        nextCtrlBottom.x = nextCtrlTop.x;
        nextCtrlBottom.y = (nextArcEndTop.y - nextArcStartTop.y) / 2 + targetMarker.centerY;
        // The current shape is its circle plus, when a neighbour exists, the bridge circle and the
        // closed neck outline between their tangent points.
        blobPath.reset();
        blobPath.addCircle(currentMarker.centerX, currentMarker.centerY, currentMarker.radius,
                scrollDirection > 0 ? Path.Direction.CW : Path.Direction.CCW);
        if (currentIndex != targetIndex) {
            blobPath.addCircle(currentBridgeMarker.centerX, currentBridgeMarker.centerY,
                    currentBridgeMarker.radius,
                    scrollDirection > 0 ? Path.Direction.CW : Path.Direction.CCW);
            blobPath.moveTo(arcStartTop.x, arcStartTop.y);
            blobPath.quadTo(ctrlTop.x, ctrlTop.y,
                    arcEndTop.x, arcEndTop.y);
            blobPath.lineTo(arcEndBottom.x, arcEndBottom.y);
            blobPath.quadTo(ctrlBottom.x, ctrlBottom.y,
                    arcStartBottom.x, arcStartBottom.y);
            blobPath.lineTo(arcStartTop.x, arcStartTop.y);

            // secondBlobPath was emptied by resetMarkers above, so it is built afresh: the target
            // neck first, then the target and bridge circles, wound opposite to the current
            // shape's circles.
            secondBlobPath.moveTo(nextArcStartTop.x, nextArcStartTop.y);
            secondBlobPath.quadTo(nextCtrlTop.x, nextCtrlTop.y,
                    nextArcEndTop.x, nextArcEndTop.y);
            secondBlobPath.lineTo(nextArcEndBottom.x, nextArcEndBottom.y);
            secondBlobPath.quadTo(nextCtrlBottom.x, nextCtrlBottom.y,
                    nextArcStartBottom.x, nextArcStartBottom.y);
            secondBlobPath.lineTo(nextArcStartTop.x, nextArcStartTop.y);

            secondBlobPath.addCircle(targetMarker.centerX, targetMarker.centerY,
                    targetMarker.radius,
                    scrollDirection > 0 ? Path.Direction.CCW : Path.Direction.CW);
            secondBlobPath.addCircle(targetBridgeMarker.centerX,
                    targetBridgeMarker.centerY,
                    targetBridgeMarker.radius,
                    scrollDirection > 0 ? Path.Direction.CCW : Path.Direction.CW);
        }
        invalidate();
    }

    @Override
    public int getAddPageIndex() {
        return addPageIndex;
    }

    /**
     * Returns every marker to its resting size and alpha and empties both blob paths: the selected
     * size goes to currentMarker and the normal size to every other index.
     */
    void resetMarkers() {
        currentAlpha = MARKER_ALPHA2;
        targetAlpha = MARKER_ALPHA;
        if (currentMarker != null) {
            currentMarker.radius = selectedRadius;
        }

        int pinNum = markers.size();
        for (int idx = 0; idx < pinNum; ++idx) {
            if (idx != currentIndex) {
                markers.get(idx).radius = normalRadius;
            }
        }
        blobPath.reset();
        secondBlobPath.reset();
    }

    /**
     * Paints in order: plain non-current markers, the target blob, the current marker as blob or
     * circle, then the search icon and the plus sign on top. Nothing is drawn for one marker or
     * none.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (markers.size() <= 1) {
            return;
        }
        // Resting markers use the 0.45 alpha: (int) (0.45 * 255) = 114.
        fillPaint.setColor(withAlpha(primaryColor, (int) (MARKER_ALPHA * 255)));
        final int markerNum = markers.size();
        for (int idx = 0; idx < markerNum; idx++) {
            if (idx != currentIndex) {
                // Skip the target when its blob is painted instead, and skip the music and search
                // markers, which are handled later or not drawn in this pass.
                if (!(isAnimating && idx == targetIndex && !secondBlobPath.isEmpty())) {
                    if (idx == musicPageIndex || idx == globalSearchPageIndex) {
                        continue;
                    }
                    MarkerCircle marker = getMarker(idx);
                    if (marker != null) {
                        // On dark themes each circle gets a 2px outline in the shadow color under
                        // its fill.
                        if (!PaletteControls.getInstance(getContext()).isLightTheme()) {
                            canvas.drawCircle(marker.centerX, marker.centerY,
                                    marker.radius, strokePaint);
                        }
                        canvas.drawCircle(marker.centerX, marker.centerY,
                                marker.radius, fillPaint);
                    }
                }
            }
        }

        MarkerCircle marker;
        if (isAnimating) {
            fillPaint.setColor(withAlpha(primaryColor, (int) (255 * targetAlpha)));
            canvas.drawPath(secondBlobPath, fillPaint);
        }
        fillPaint.setColor(withAlpha(primaryColor, (int) (255 * currentAlpha)));
        // The path branch is taken while a morph is built and also when the current page is the
        // music or search page; otherwise the current marker is a plain circle.
        if (!blobPath.isEmpty()
                || (hasMusicPage && currentIndex == musicPageIndex)
                || (hasGlobalSearchPage && currentIndex == globalSearchPageIndex)) {
            if (!PaletteControls.getInstance(getContext()).isLightTheme()
                    && !(hasGlobalSearchPage && currentIndex == globalSearchPageIndex)) {
                marker = getMarker(currentIndex);
                if (marker != null) {
                    canvas.drawCircle(marker.centerX, marker.centerY,
                            marker.radius, strokePaint);
                }
            }
            canvas.drawPath(blobPath, fillPaint);
            // Clearing after painting means a redraw without a new setScrollProgress falls back to
            // the plain circle.
            blobPath.reset();
        } else {
            marker = getMarker(currentIndex);
            if (marker != null) {
                if (!PaletteControls.getInstance(getContext()).isLightTheme()) {
                    canvas.drawCircle(marker.centerX, marker.centerY,
                            marker.radius, strokePaint);
                }
                canvas.drawCircle(marker.centerX, marker.centerY,
                        marker.radius, fillPaint);
            }
        }

        if (hasMusicPage) {
            getMarker(musicPageIndex);
        }
        if (hasGlobalSearchPage) {
            marker = getMarker(globalSearchPageIndex);
            if (marker != null) {
                // The icon is loaded once, mutated so its tint stays local to this view, tinted on
                // light themes, and sized to its intrinsic bounds.
                if (zeroScreenDrawable == null) {
                    zeroScreenDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_indicator_zero_screen).mutate();
                    if (PaletteControls.getInstance(getContext()).isLightTheme()) {
                        androidx.core.graphics.drawable.DrawableCompat.setTint(zeroScreenDrawable, withAlpha(primaryColor, (int) (MARKER_ALPHA * 255)));
                    } else {
                        androidx.core.graphics.drawable.DrawableCompat.setTintList(zeroScreenDrawable, null);
                    }
                    zeroScreenDrawable.setBounds(0, 0, zeroScreenDrawable.getIntrinsicWidth(), zeroScreenDrawable.getIntrinsicHeight());
                }
                int width = zeroScreenDrawable.getIntrinsicWidth();
                int height = zeroScreenDrawable.getIntrinsicHeight();
                canvas.save();
                // Centers the icon on the search marker; width / 2 is integer division.
                canvas.translate(marker.centerX - width / 2, marker.centerY - height / 2);
                zeroScreenDrawable.draw(canvas);
                canvas.restore();
            }
        }
        // The plus sign is drawn in opaque white over the marker at the add page.
        if (addPageIndex != INVALID_INDEX) {
            marker = getMarker(addPageIndex);
            if (marker != null) {
                setAddPath(marker);
            }
            canvas.drawPath(addMarkerPath, addPaint);
        }
    }

    /**
     * Without an exact width, works out how many markers fit and sizes the view to show that many;
     * without an exact height, sizes it to one selected marker plus padding and outline margins.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (wSpecMode != MeasureSpec.EXACTLY) {
            int width = wSpecSize - (getPaddingLeft() + getPaddingRight());
            // Example: 100px available, selectedRadius 4, inset 2 and spacing 18 give (100 - 8 -
            // 4) / 18 + 1 = 5 visible markers. A result of 1 or less keeps the previous count.
            int visibleNum = (width - 2 * selectedRadius - 2 * horizontalShadowInset) / markerSpacing + 1;
            if (visibleNum > 1) {
                visibleMarkerCount = Math.min(visibleNum, maxMarkerNum);
            }

            // The view is never measured wider than the markers it actually has.
            int realNum = Math.min(markers.size(), visibleMarkerCount);
            wSpecSize = measureContentWidth(realNum);
        }
        if (hSpecMode != MeasureSpec.EXACTLY) {
            hSpecSize = getPaddingTop() + getPaddingBottom()
                    + 2 * selectedRadius + 2 * verticalShadowInset;
        }
        setMeasuredDimension(wSpecSize, hSpecSize);
    }

    /**
     * Centers depend on width and height, so any size change re-places the markers.
     */
    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        layoutMarkers();
    }

    /**
     * On ACTION_DOWN maps the touch to the nearest marker in content coordinates, so scrolling is
     * accounted for, and stores it for the click listener; the event then goes to the normal View
     * handling that fires the click. Touches outside the view's height, or on an empty row, are
     * refused.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            float y = event.getY();
            if (markers.size() == 0 || y > getHeight() || y < 0) {
                return false;
            }
            float x = event.getX() + getScrollX();
            // In RTL the last index sits leftmost, so the slot is counted from it and subtracted:
            // centers 68, 50, 32 and x = 45 give 2 - (45 - 32 + 9) / 18 = 1.
            if (isRtl) {
                if (x < (markers.get(markers.size() - 1).centerX + markerSpacing / 2)) {
                    clickedIndex = markers.size() - 1;
                } else if (x > (markers.get(0).centerX - markerSpacing / 2)) {
                    clickedIndex = 0;
                } else {
                    clickedIndex = markers.size() - 1
                            - (int) ((x - markers.get(markers.size() - 1).centerX
                            + markerSpacing / 2) / markerSpacing);
                }
            } else {
                // Touches before the first half-gap or after the last one map to the end markers.
                if (x < (markers.get(0).centerX + markerSpacing / 2)) {
                    clickedIndex = 0;
                } else if (x > (markers.get(markers.size() - 1).centerX + markerSpacing / 2)) {
                    clickedIndex = markers.size() - 1;
                } else {
                    // Otherwise round to the nearest slot: with the first center at 32 and spacing
                    // 18, x = 60 gives (60 - 32 + 9) / 18 = 2.
                    clickedIndex = (int) ((x - markers.get(0).centerX
                            + markerSpacing / 2) / markerSpacing);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Each time the view becomes visible the row is scrolled to the selected marker.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (getVisibility() == VISIBLE) {
            scrollToMarker(currentIndex);
        }
    }

    /**
     * Moves the selection without animation; out-of-range or unchanged indices do nothing. The row
     * scrolls only when it overflows and the new marker lies within one spacing of either visible
     * edge.
     */
    @Override
    public void setCurrentMarker(int index) {
        if (index < 0 || index >= markers.size() || index == currentIndex) {
            return;
        }
        currentIndex = index;
        targetIndex = index;
        currentMarker = markers.get(index);
        targetMarker = currentMarker;
        resetMarkers();
        boolean doScroll = false;
        // In RTL the last index is the leftmost marker and is excluded from this check.
        if (markers.size() >= visibleMarkerCount
                && (!isRtl || index != markers.size() - 1)) {
            MarkerCircle marker = markers.get(index);
            // Edges are compared in content coordinates, hence the added scroll offset.
            boolean isToLeft = marker.centerX - marker.radius
                    <= markerSpacing + getScrollX();
            // The last marker counts as near the right edge only while the row is not scrolled.
            boolean isToRight = marker.centerX + marker.radius
                    >= getWidth() - markerSpacing + getScrollX()
                    && (index < markers.size() - 1 || getScrollX() == 0);
            doScroll = isToLeft || isToRight;
        }
        if (doScroll) {
            scrollToMarker(index);
        }
        invalidate();
    }

    /**
     * The search page is taken to be index 0, which moves the main page to 1.
     */
    @Override
    public void setGlobalSearchPage() {
        globalSearchPageIndex = 0;
        mainPageIndex = 1;
        hasGlobalSearchPage = true;
        invalidate();
    }

    @Override
    public void setMainPage(int index) {
        mainPageIndex = index;
        if (index >= 0 && index < markers.size()) {
            invalidate();
        }
    }

    @Override
    public void setMarkerClickListener(PageIndicatorWrapper.MarkerClickListener l) {
        markerClickListener = l;
    }

    /**
     * Sets the visible count directly and caps what onMeasure may compute later.
     */
    @Override
    public void setMaxMarkerNum(int num) {
        visibleMarkerCount = num;
        maxMarkerNum = num;
    }

    /**
     * An out-of-range index clears musicPageIndex but leaves hasMusicPage as it was.
     */
    public void setMusicPage(int index) {
        if (index < 0 || index >= markers.size()) {
            musicPageIndex = INVALID_INDEX;
        } else {
            musicPageIndex = index;
            hasMusicPage = true;
            invalidate();
        }
    }

    /**
     * Retints the search icon only if onDraw has already loaded it; otherwise the tint is applied
     * when it loads.
     */
    @Override
    public void setPrimaryColor(@ColorInt int color) {
        primaryColor = color;
        if (zeroScreenDrawable != null) {
            if (PaletteControls.getInstance(getContext()).isLightTheme()) {
                androidx.core.graphics.drawable.DrawableCompat.setTint(zeroScreenDrawable, withAlpha(primaryColor, (int) (MARKER_ALPHA * 255)));
            } else {
                androidx.core.graphics.drawable.DrawableCompat.setTintList(zeroScreenDrawable, null);
            }
        }
        invalidate();
    }

    // Builds a plus sign inside the marker.
    private void setAddPath(MarkerCircle marker) {

        addMarkerPath.reset();

        // Bar sizes come from the radius with int truncation: radius 6 gives half-thickness 1 and
        // half-length 4, so an 8 by 2 bar crossed with a 2 by 8 bar, both centered on the marker.
        int halfThickness = (int) (marker.radius / 6);
        int halfLength = (int) (marker.radius * 3 / 4);

        tempRect.left = marker.centerX - halfLength;
        tempRect.top = marker.centerY - halfThickness;

        tempRect.right = tempRect.left + 2 * halfLength;
        tempRect.bottom = tempRect.top + 2 * halfThickness;
        addMarkerPath.addRect(tempRect, Path.Direction.CW);

        tempRect.left = marker.centerX - halfThickness;
        tempRect.top = marker.centerY - halfLength;
        tempRect.right = tempRect.left + 2 * halfThickness;
        tempRect.bottom = tempRect.top + 2 * halfLength;
        addMarkerPath.addRect(tempRect, Path.Direction.CW);
    }

    /**
     * Outlines a small house on the marker: a roof from the left corner up to the peak half a
     * radius above the center and down to the right corner, then walls 3/8 of a radius tall,
     * closed at the bottom left.
     */
    private void setHousePath(MarkerCircle m) {
        housePeak.set(m.centerX, m.centerY - m.radius / 2);
        houseLeft.set(m.centerX - m.radius / 2, m.centerY);
        houseRight.set(m.centerX + m.radius / 2, houseLeft.y);
        housePath.reset();
        housePath.moveTo(houseLeft.x, houseLeft.y);
        housePath.lineTo(housePeak.x, housePeak.y);
        housePath.lineTo(houseRight.x, houseRight.y);
        housePath.lineTo(houseRight.x, houseRight.y + 3 * m.radius / 8);
        housePath.lineTo(houseLeft.x, houseLeft.y + 3 * m.radius / 8);
        housePath.close();
    }
}
