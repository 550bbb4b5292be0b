/*
 * Draws a row of circular page markers, one per page, with the current page's marker enlarged, and
 * while pages are swiped turns the current and neighbouring markers into a stretched spring shape
 * joined by moving bridge circles. Pages are appended or dropped with addPage and removePage,
 * which refresh radii through resetMarkers and positions through updateMarkerPositions.
 * onPageScrolled rebuilds currentPath and targetPath from the scroll fraction, and onDraw fills
 * them, resetting currentPath once drawn. When there are more markers than displayMarkerCount (set
 * by setMaxMarkerNum or onMeasure), scrollToIndex animates a Scroller that computeScroll copies
 * into the view's scroll. The main, add, global search and music pages get their own drawing
 * rules, and a touch-down records the nearest marker index, which the click listener hands to
 * markerClickListener.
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

public class SpringPageIndicator extends View {
    private CircleMarker targetMarker;
    /**
     * Sign of the last swipe fraction: 1 for zero or forward, -1 for backward; it decides which
     * side the bridges leave from and how the circles are wound.
     */
    private int direction;
    /**
     * How many markers fit in the visible width; scrollToIndex only scrolls when the marker count
     * reaches it.
     */
    private int displayMarkerCount;
    private PageIndicatorWrapper.MarkerClickListener markerClickListener;
    private Drawable globalSearchDrawable;
    private CircleMarker currentMarker;
    private int currentIndex = 0;
    private int targetIndex = 0;
    /**
     * False when no target neck is drawn, so onDraw then paints the target as an ordinary resting
     * marker.
     */
    private boolean drawTargetPath = true;
    /**
     * Upper bound for displayMarkerCount; onMeasure never lets the fitted count exceed it.
     */
    private int maxMarkerCount = Integer.MAX_VALUE;
    private boolean showMainPage = true;
    private boolean hasMusicPage = false;
    /**
     * An index of -1 here, as in globalSearchPageIndex, mainPageIndex and addPageIndex, means
     * there is no such page.
     */
    private int musicPageIndex = -1;
    /**
     * Marker index nearest the last touch-down, -1 before any touch; the click listener forwards
     * it.
     */
    private int touchedIndex = -1;
    /**
     * -1 as a ColorInt is opaque white; only its RGB bits matter, because withAlpha replaces the
     * alpha byte.
     */
    @ColorInt
    private int primaryColor = -1;
    private boolean hasGlobalSearchPage = false;
    private int globalSearchPageIndex = -1;
    private boolean isRtl;
    private int mainPageIndex;
    private int addPageIndex;
    private int markerRadius;
    private int markerRadiusMax;
    private int markerRadiusMin;
    /**
     * Centre-to-centre distance between neighbouring markers, four times markerRadiusMax.
     */
    private int markerSpacing;
    /**
     * Scratch points for the tangent and control points of the two necks; onPageScrolled
     * overwrites them on each call instead of allocating new ones.
     */
    private PointF currentTop;
    private PointF currentBottom;
    private PointF bridgeTop;
    private PointF bridgeBottom;
    private PointF currentControlTop;
    private PointF currentControlBottom;
    /**
     * Small circles that travel between the current and target markers during a swipe; only their
     * centerX and radius change per frame, and centerY is the row's centre line from
     * updateMarkerPositions.
     */
    private CircleMarker currentBridge;
    private CircleMarker targetBridge;
    private PointF targetTop;
    private PointF targetBottom;
    private PointF targetBridgeTop;
    private PointF targetBridgeBottom;
    private PointF targetControlTop;
    private PointF targetControlBottom;
    private Path currentPath;
    private Path targetPath;
    private Path housePath;
    private Path addPath;
    private RectF addRect;
    private PointF roofPoint;
    private PointF houseLeft;
    private PointF houseRight;
    private PorterDuffXfermode dstOutXfermode;
    /**
     * Fill opacities for the current and target shapes, restored to 0.95 and 0.45 by resetMarkers;
     * 0.45 × 255 truncates to 114, the alpha onDraw uses for resting markers.
     */
    private float currentAlpha;
    private float targetAlpha;
    private ArrayList<CircleMarker> markers;
    private Paint fillPaint;
    private Paint shadowPaint;
    private int shadowColor;
    /**
     * Holds the row's horizontal scroll position; scrollToIndex starts its moves and computeScroll
     * applies them.
     */
    private Scroller scroller;
    /**
     * A 2dp gap kept at each side of the row and, as verticalPadding, above and below it.
     */
    private int horizontalPadding;
    private int verticalPadding;

    /**
     * Centre and radius of one marker or bridge circle, changed in place; a marker's list
     * position, not the object, decides which page it stands for, so removePage can delete any
     * object.
     */
    class CircleMarker {
        public float centerX;
        public float centerY;
        public float radius;

        @Override
        public String toString() {
            return new StringBuilder("centerX: ").append(this.centerX).append(", centerY").append(this.centerY).append(", radius").append(this.radius).toString();
        }
    }

    public SpringPageIndicator(Context context) {
        this(context, null);
    }

    /**
     * Reads the three marker radii from dimensions and allocates every path, point and paint once;
     * onPageScrolled and onDraw reuse them.
     */
    public SpringPageIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // With its own layer, the DST_OUT house and plus cutouts erase
        // only this view's pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.isRtl = Utilities.isRtl(getResources());
        this.mainPageIndex = -1;
        this.addPageIndex = -1;
        Resources resources = context.getResources();
        this.markerRadius = resources.getDimensionPixelOffset(R.dimen.spring_page_marker_radius);
        this.markerRadiusMax = resources.getDimensionPixelOffset(R.dimen.spring_page_marker_radius_max);
        this.markerRadiusMin = resources.getDimensionPixelOffset(R.dimen.spring_page_marker_radius_min);
        // At four maximum radii apart, even two full-size neighbours keep a gap of 2 ×
        // markerRadiusMax between them.
        this.markerSpacing = this.markerRadiusMax * 4;
        this.currentTop = new PointF();
        this.currentBottom = new PointF();
        this.bridgeTop = new PointF();
        this.bridgeBottom = new PointF();
        this.currentControlTop = new PointF();
        this.currentControlBottom = new PointF();
        this.currentBridge = new CircleMarker();
        this.targetBridge = new CircleMarker();
        this.targetTop = new PointF();
        this.targetBottom = new PointF();
        this.targetBridgeTop = new PointF();
        this.targetBridgeBottom = new PointF();
        this.targetControlTop = new PointF();
        this.targetControlBottom = new PointF();
        this.currentPath = new Path();
        this.targetPath = new Path();
        this.housePath = new Path();
        this.addPath = new Path();
        this.addRect = new RectF();
        this.roofPoint = new PointF();
        this.houseLeft = new PointF();
        this.houseRight = new PointF();
        this.dstOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        this.currentAlpha = 0.95f;
        this.targetAlpha = 0.45f;
        this.markers = new ArrayList<>();
        this.fillPaint = new Paint();
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setAntiAlias(true);
        this.shadowPaint = new Paint();
        this.shadowPaint.setStyle(Paint.Style.STROKE);
        this.shadowPaint.setAntiAlias(true);
        // shadowPaint strokes a 2px ring in the shadow colour around markers unless the palette is
        // shadowless.
        this.shadowColor = getResources().getColor(R.color.launcher_page_shadow_color);
        this.shadowPaint.setColor(this.shadowColor);
        this.shadowPaint.setStrokeWidth(2.0f);
        setBackground(null);
        this.scroller = new Scroller(getContext());
        this.horizontalPadding = Utilities.pxFromDp(2.0f, getResources().getDisplayMetrics());
        this.verticalPadding = this.horizontalPadding;
        // A click reports the index that onTouchEvent recorded at touch-down; with no listener
        // set, the click is ignored.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SpringPageIndicator.this.markerClickListener != null) {
                    SpringPageIndicator.this.markerClickListener.onMarkerClick(SpringPageIndicator.this.touchedIndex);
                }
            }
        });
    }

    /**
     * Replaces the alpha byte of color and keeps its RGB bits, so withAlpha(0xFF336699, 114) gives
     * 0x72336699. A value outside 0..255 throws instead of spilling into the colour bits.
     */
    public static int withAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return (color & 16777215) | (alpha << 24);
    }

    /**
     * Lays the markers out centred in the view, markerSpacing apart, gives the current one
     * markerRadiusMax and the rest markerRadius, and puts all markers and both bridges on the
     * vertical centre line. Does nothing while the list is empty.
     */
    private void updateMarkerPositions() {
        if (this.markers != null && this.markers.size() != 0) {
            int width = getWidth();
            int size = this.markers.size();
            // Unless ATLEAST_S holds and the window has focus, the row is centred in the width the
            // markers alone need, when that is narrower than the view.
            if (!Utilities.ATLEAST_S || !hasWindowFocus()) {
                int measuredWidth = computeMeasuredWidth(size);
                if (measuredWidth < width) {
                    width = measuredWidth;
                }
            }
            int last = size - 1;
            // Centres the row: with width 200, markerRadiusMax 6, spacing 24 and five markers, the
            // row spans 24 × 4 + 12 = 108, so the first centre is (200 − 108) / 2 + 6 = 52. The
            // max keeps it at least horizontalPadding + markerRadiusMax from the left when the row
            // is wider than the view.
            int startX = Math.max((width - (this.markerSpacing * last + this.markerRadiusMax * 2)) / 2 + this.markerRadiusMax,
                    this.horizontalPadding + this.markerRadiusMax);
            int centerY = getHeight() / 2;
            for (int index = 0; index < size; index++) {
                CircleMarker circleMarker = this.markers.get(index);
                if (index == this.currentIndex) {
                    circleMarker.radius = (float) this.markerRadiusMax;
                } else {
                    circleMarker.radius = (float) this.markerRadius;
                }
                // In RTL the index order is mirrored, so index 0 takes the rightmost slot (148 in
                // the example above).
                if (this.isRtl) {
                    circleMarker.centerX = (float) ((last - index) * this.markerSpacing + startX);
                } else {
                    circleMarker.centerX = (float) (this.markerSpacing * index + startX);
                }
                circleMarker.centerY = (float) centerY;
            }
            this.currentBridge.centerY = this.targetBridge.centerY = (float) centerY;
        }
    }

    /**
     * Width needed for i markers plus the view padding and horizontalPadding on both sides. For i
     * of 0 the negative spacing term drops markersWidth below the floor, so only the paddings are
     * returned.
     */
    private int computeMeasuredWidth(int i) {
        int paddings = getPaddingLeft() + getPaddingRight();
        int markersWidth = this.markerRadiusMax * 2 + paddings + (i - 1) * this.markerSpacing + this.horizontalPadding * 2;
        return Math.max(this.horizontalPadding * 2 + getPaddingLeft() + getPaddingRight(), markersWidth);
    }

    /**
     * Returns null instead of throwing for any out-of-range index, including the -1 "none" value,
     * so onDraw can look up optional page indices.
     */
    private CircleMarker getMarkerAt(int i) {
        try {
            return this.markers.get(i);
        } catch (Exception e) {
            return null;
        }
    }

    // Scrolls the indicator so that the marker at the given index stays inside the visible window.
    private void scrollToIndex(int index) {
        int distance = 0;
        int size = this.markers.size();
        int displayCount = this.displayMarkerCount;
        // With fewer markers than fit, a zero-length scroll snaps the row back to 0 if it is not
        // already there.
        if (size < displayCount) {
            if (this.scroller.getCurrX() != 0) {
                this.scroller.startScroll(0, 0, 0, 0, 0);
            }
            return;
        }
        // maxScroll is how far the row must move to show its far end; with 10 markers, 5 shown and
        // spacing 24, it is 120.
        int maxScroll = (size - displayCount) * this.markerSpacing;
        // In RTL index 0 sits at the right, so an index in the first window jumps at once to
        // maxScroll, the position that shows it.
        if (this.isRtl && size >= displayCount && index < displayCount - 1 && this.scroller.getCurrX() != maxScroll) {
            this.scroller.startScroll(0, 0, maxScroll, 0, 0);
            return;
        }
        displayCount = this.displayMarkerCount;
        int half = displayCount / 2;
        // The scroll always starts from the row's rest position (0, or maxScroll in RTL) and
        // distance is measured from there, so the result does not depend on where the scroller
        // was.
        int startX = this.isRtl ? maxScroll : 0;
        // An index in the first half window needs no shift and the row returns to rest; otherwise
        // the marker is centred, clamped to the far end. With 10 markers and 5 shown (half 2),
        // index 3 scrolls 1 spacing, index 6 scrolls 4 so slots 4–8 show it in the middle, and
        // index 8 takes the last branch, whose sum reduces to size − displayCount = 5 spacings,
        // the end.
        if (index > half && index > half) {
            int overflow = size - displayCount;
            if (overflow != 0) {
                // When the overflow is no more than half a window, centring would pass the end, so
                // the row goes straight to the end.
                if (overflow <= half) {
                    distance = overflow * this.markerSpacing;
                } else if (index <= displayCount - 1) {
                    distance = this.markerSpacing * (index - half);
                } else if (size - 1 - index > half) {
                    distance = this.markerSpacing * ((index - (displayCount - 1)) + half);
                } else {
                    distance = this.markerSpacing * ((index - (displayCount - 1)) + ((size - 1) - index));
                }
            }
        }
        // In RTL the row moves the other way from maxScroll; the move takes 200 ms and
        // computeScroll applies it.
        float f = this.isRtl ? (float) (-distance) : (float) distance;
        this.scroller.startScroll(startX, 0, (int) f, 0, 200);
    }

    /**
     * Builds a plus centred on the marker from two crossing bars, each 2 × halfLength long and 2 ×
     * halfThickness thick; for radius 12 that is 18 by 4 pixels after integer truncation. addRect
     * is reused for both bars.
     */
    private void setAddPath(CircleMarker circleMarker) {
        this.addPath.reset();
        int halfThickness = (int) (circleMarker.radius / 6.0f);
        int halfLength = (int) ((circleMarker.radius * 3.0f) / 4.0f);
        this.addRect.left = circleMarker.centerX - ((float) halfLength);
        this.addRect.top = circleMarker.centerY - ((float) halfThickness);
        this.addRect.right = this.addRect.left + ((float) (halfLength * 2));
        this.addRect.bottom = this.addRect.top + ((float) (halfThickness * 2));
        this.addPath.addRect(this.addRect, Path.Direction.CW);
        this.addRect.left = circleMarker.centerX - ((float) halfThickness);
        this.addRect.top = circleMarker.centerY - ((float) halfLength);
        this.addRect.right = this.addRect.left + ((float) (halfThickness * 2));
        this.addRect.bottom = this.addRect.top + ((float) (halfLength * 2));
        this.addPath.addRect(this.addRect, Path.Direction.CW);
    }

    /**
     * Outlines a house inside the marker: the roof apex is radius/2 above the centre, the eaves
     * are at centre height radius/2 to each side, and the walls run down to 3·radius/8 below the
     * centre. For radius 16 the shape spans x ±8 and y −8 to +6.
     */
    private void setHousePath(CircleMarker circleMarker) {
        this.roofPoint.set(circleMarker.centerX, circleMarker.centerY - (circleMarker.radius / 2.0f));
        this.houseLeft.set(circleMarker.centerX - (circleMarker.radius / 2.0f), circleMarker.centerY);
        this.houseRight.set(circleMarker.centerX + (circleMarker.radius / 2.0f), this.houseLeft.y);
        this.housePath.reset();
        this.housePath.moveTo(this.houseLeft.x, this.houseLeft.y);
        this.housePath.lineTo(this.roofPoint.x, this.roofPoint.y);
        this.housePath.lineTo(this.houseRight.x, this.houseRight.y);
        this.housePath.lineTo(this.houseRight.x, this.houseRight.y + ((circleMarker.radius * 3.0f) / 8.0f));
        this.housePath.lineTo(this.houseLeft.x, this.houseLeft.y + ((circleMarker.radius * 3.0f) / 8.0f));
        this.housePath.close();
    }

    /**
     * Appends one marker; a true flag marks it as the add page. The first page added after
     * construction or clearPages becomes both current and target at index 0, and requestLayout
     * lets onMeasure widen the view for the extra marker.
     */
    public void addPage(boolean isAddPage) {
        this.markers.add(new CircleMarker());
        if (isAddPage) {
            this.addPageIndex = this.markers.size() - 1;
        }
        if (this.targetMarker == null || this.currentMarker == null) {
            this.currentIndex = 0;
            this.targetIndex = 0;
            this.targetMarker = this.currentMarker = this.markers.get(0);
        }
        resetMarkers();
        updateMarkerPositions();
        requestLayout();
    }

    /**
     * Each animation frame copies the scroller's x into the view's scroll and redraws, until the
     * scroll finishes.
     */
    @Override
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            scrollTo(this.scroller.getCurrX(), 0);
            invalidate();
        }
        super.computeScroll();
    }

    public int getAddPageIndex() {
        return this.addPageIndex;
    }

    /**
     * Empties the list and drops the current and target markers, so the next addPage selects index
     * 0 again.
     */
    public void clearPages() {
        this.markers.clear();
        this.currentIndex = 0;
        this.targetIndex = 0;
        this.currentMarker = null;
        this.targetMarker = null;
        requestLayout();
    }

    /**
     * Reverses setGlobalSearchPage: the main page moves back to index 0.
     */
    public void clearGlobalSearchPage() {
        this.globalSearchPageIndex = -1;
        this.mainPageIndex = 0;
        this.hasGlobalSearchPage = false;
    }

    /**
     * Removes page i by deleting the last marker object, since markers differ only by list
     * position, then lays the row out again. An out-of-range index is ignored.
     */
    public void removePage(int i) {
        if (i >= 0 && i < this.markers.size()) {
            // When the removed page lies before the current one, or is the current last page, the
            // current index steps back by one (never below 0). Removing the only marker leaves no
            // current marker.
            if (i < this.currentIndex || (i == this.markers.size() - 1 && this.currentIndex == i)) {
                this.targetIndex = this.currentIndex = Math.max(0, this.currentIndex - 1);
                CircleMarker marker;
                if (this.markers.size() > 1) {
                    marker = this.markers.get(this.currentIndex);
                } else {
                    marker = null;
                }
                this.currentMarker = marker;
                this.targetMarker = marker;
            }
            int size = this.markers.size() - 1;
            // The last marker's centre is read before removal, so the gap it leaves at the right
            // can be measured afterwards.
            float lastCenterX = this.markers.get(size).centerX;
            this.markers.remove(size);
            // Any removal clears the add-page mark.
            this.addPageIndex = -1;
            resetMarkers();
            requestLayout();
            if (this.markers.size() != 0) {
                updateMarkerPositions();
                // If the row is scrolled and the removed marker's on-screen centre was more than
                // markerRadiusMax + horizontalPadding inside the right edge, the row scrolls again
                // for index i.
                if (((float) getRight()) - (lastCenterX - ((float) getScrollX())) > ((float) (this.markerRadiusMax + this.horizontalPadding)) && getScrollX() > 0) {
                    scrollToIndex(i);
                }
            }
            requestLayout();
        }
    }

    /**
     * Only the plus cut-out goes; the marker stays. postInvalidate allows this call from any
     * thread.
     */
    public void clearAddPage() {
        this.addPageIndex = -1;
        postInvalidate();
    }

    /**
     * Returns every marker to its resting radius and both shapes to resting opacity and empty
     * paths. onPageScrolled calls it first, so each frame starts from rest rather than from the
     * last frame's sizes.
     */
    void resetMarkers() {
        this.currentAlpha = 0.95f;
        this.targetAlpha = 0.45f;
        if (this.currentMarker != null) {
            this.currentMarker.radius = (float) this.markerRadiusMax;
        }
        for (int i = 0; i < this.markers.size(); i++) {
            if (i != this.currentIndex) {
                this.markers.get(i).radius = (float) this.markerRadius;
            }
        }
        this.currentPath.reset();
        this.targetPath.reset();
    }

    /**
     * f is the signed progress of the swipe away from the current page; ±1 counts as 0 because the
     * next page has been reached, and at 0 or exactly 0.5 no target neck is drawn.
     */
    public void onPageScrolled(float f) {
        if (this.markers.size() <= 1) {
            return;
        }
        if (Math.abs(f) == 1.0f) {
            f = 0.0f;
        }
        this.drawTargetPath = f != 0.5 && f != 0.0f;
        resetMarkers();
        // The target is the neighbour in the swipe direction, clamped to the list; in RTL a
        // positive f moves to the lower index. When clamping leaves the target equal to the
        // current marker, only the current circle is built.
        if (this.isRtl) {
            this.targetIndex = f > 0.0f ? Math.max(0, this.currentIndex - 1) : Math.min(this.markers.size() - 1, this.currentIndex + 1);
        } else {
            this.targetIndex = f >= 0.0f ? Math.min(this.markers.size() - 1, this.currentIndex + 1) : Math.max(0, this.currentIndex - 1);
        }
        this.currentMarker = this.markers.get(this.currentIndex);
        this.targetMarker = this.markers.get(this.targetIndex);
        if (this.currentIndex == this.targetIndex) {
            this.drawTargetPath = false;
        }
        // Swipes to or from the music or global search page stop here, after resetMarkers, so
        // those transitions show resting markers and no spring.
        if ((this.currentIndex == this.musicPageIndex || this.targetIndex == this.musicPageIndex) && this.hasMusicPage) {
            return;
        }
        if ((this.currentIndex == this.globalSearchPageIndex || this.targetIndex == this.globalSearchPageIndex) && this.hasGlobalSearchPage) {
            return;
        }
        this.direction = f >= 0.0f ? 1 : -1;
        // abs runs from 0 to 1 over the first half of the swipe and from 1 to 2 over the second.
        float abs = Math.abs(f) * 2.0f;
        // First half: the current marker shrinks toward markerRadiusMin while its bridge grows
        // from 0 to markerRadiusMin and slides from the current marker's edge to the target's
        // centre. The target shrinks from markerRadius to markerRadiusMin, and its bridge slides
        // from the target's near edge to the current centre. Example with radii 6/4/3, centres 100
        // and 124, and f = 0.25 (abs 0.5): current radius 4.5, bridge radius 1.5 at x 115, target
        // radius 3.5, target bridge at x 110.
        if (abs <= 1.0f) {
            this.currentAlpha = 0.95f;
            this.currentMarker.radius = this.markerRadiusMax - (this.markerRadiusMax - this.markerRadiusMin) * abs;
            this.currentBridge.radius = this.markerRadiusMin * abs;
            int offsetX = this.markerRadiusMax * this.direction;
            this.currentBridge.centerX = (this.targetMarker.centerX - this.currentMarker.centerX - offsetX) * abs + (offsetX + this.currentMarker.centerX);
            if (this.targetIndex != this.currentIndex) {
                this.targetAlpha = 0.45f;
                this.targetMarker.radius = this.markerRadius - (this.markerRadius - this.markerRadiusMin) * abs;
                this.targetBridge.radius = this.currentBridge.radius;
                float targetX = this.targetMarker.centerX;
                this.targetBridge.centerX = targetX - this.markerRadius * this.direction
                        - (targetX - this.markerRadius * this.direction - this.currentMarker.centerX) * abs;
            }
        } else {
            // Second half: remaining falls from 1 to 0, so the bridges shrink and retreat. The
            // current marker grows back to markerRadius while fading from 0.95 to 0.45, and the
            // target grows to markerRadiusMax at 0.95. At abs 1 both halves give the same bridge
            // positions and radii: the current bridge sits at the target's centre and the target
            // bridge at the current's.
            float progress = abs - 1.0f;
            this.currentAlpha = 0.95f - 0.5f * progress;
            this.currentMarker.radius = (this.markerRadius - this.markerRadiusMin) * progress + this.markerRadiusMin;
            float remaining = 2.0f - abs;
            this.currentBridge.radius = this.markerRadiusMin * remaining;
            int offsetX = this.markerRadius * this.direction;
            this.currentBridge.centerX = (this.targetMarker.centerX - this.currentMarker.centerX - offsetX) * remaining + (offsetX + this.currentMarker.centerX);
            if (this.targetIndex != this.currentIndex) {
                this.targetAlpha = 0.95f;
                this.targetMarker.radius = (this.markerRadiusMax - this.markerRadiusMin) * progress + this.markerRadiusMin;
                this.targetBridge.radius = this.currentBridge.radius;
                float targetX = this.targetMarker.centerX;
                this.targetBridge.centerX = targetX - this.markerRadiusMax * this.direction
                        - (targetX - this.markerRadiusMax * this.direction - this.currentMarker.centerX) * remaining;
            }
        }
        // Tangent points between the current marker and its moving bridge circle.
        double angle = Math.acos((this.currentMarker.radius - this.currentBridge.radius) / (this.currentBridge.centerX - this.currentMarker.centerX));
        // acos((r1 − r2) / d) is the angle of the outer common tangent of two circles on one
        // horizontal line, d apart. The top tangent points lie at that angle above each centre,
        // and the bottom ones mirror them below.
        this.currentTop.x = this.currentMarker.centerX + (float) (Math.cos(angle) * this.currentMarker.radius);
        this.currentTop.y = this.currentMarker.centerY - (float) (Math.sin(angle) * this.currentMarker.radius);
        this.bridgeTop.x = this.currentBridge.centerX + (float) (Math.cos(angle) * this.currentBridge.radius);
        this.bridgeTop.y = this.currentBridge.centerY - (float) (Math.sin(angle) * this.currentBridge.radius);
        this.currentBottom.x = this.currentTop.x;
        this.currentBottom.y = this.currentMarker.centerY + (float) (Math.sin(angle) * this.currentMarker.radius);
        this.bridgeBottom.x = this.bridgeTop.x;
        this.bridgeBottom.y = this.currentBridge.centerY + (float) (Math.sin(angle) * this.currentBridge.radius);
        // The control points sit halfway between the tangent points in x and nearer the centre
        // line than a straight edge would, so the joining curves bow inward into a waist.
        this.currentControlTop.x = (this.bridgeTop.x - this.currentTop.x) / 2.0f + this.currentTop.x;
        this.currentControlTop.y = this.currentMarker.centerY - ((this.bridgeTop.y - this.currentTop.y) / 2.0f);
        this.currentControlBottom.x = this.currentControlTop.x;
        this.currentControlBottom.y = (this.bridgeTop.y - this.currentTop.y) / 2.0f + this.currentMarker.centerY;
        // Tangent points between the target marker and its bridge circle.
        double targetAngle = Math.acos((this.targetMarker.radius - this.currentBridge.radius) / (this.targetBridge.centerX - this.targetMarker.centerX));
        this.targetTop.x = this.targetMarker.centerX + (float) (Math.cos(targetAngle) * this.targetMarker.radius);
        this.targetTop.y = this.targetMarker.centerY - (float) (Math.sin(targetAngle) * this.targetMarker.radius);
        this.targetBridgeTop.x = this.targetBridge.centerX + (float) (Math.cos(targetAngle) * this.targetBridge.radius);
        this.targetBridgeTop.y = this.targetBridge.centerY - (float) (Math.sin(targetAngle) * this.targetBridge.radius);
        this.targetBottom.x = this.targetTop.x;
        this.targetBottom.y = this.targetMarker.centerY + (float) (Math.sin(targetAngle) * this.targetMarker.radius);
        this.targetBridgeBottom.x = this.targetBridgeTop.x;
        this.targetBridgeBottom.y = this.targetBridge.centerY + (float) (Math.sin(targetAngle) * this.targetBridge.radius);
        this.targetControlTop.x = (this.targetBridgeTop.x - this.targetTop.x) / 2.0f + this.targetTop.x;
        this.targetControlTop.y = this.targetMarker.centerY - ((this.targetBridgeTop.y - this.targetTop.y) / 2.0f);
        this.targetControlBottom.x = this.targetControlTop.x;
        this.targetControlBottom.y = (this.targetBridgeTop.y - this.targetTop.y) / 2.0f + this.targetMarker.centerY;
        // The target path needs no reset here because resetMarkers has already cleared it.
        this.currentPath.reset();
        this.currentPath.addCircle(this.currentMarker.centerX, this.currentMarker.centerY, this.currentMarker.radius, this.direction > 0 ? Path.Direction.CW : Path.Direction.CCW);
        if (this.currentIndex != this.targetIndex) {
            this.currentPath.addCircle(this.currentBridge.centerX, this.currentBridge.centerY, this.currentBridge.radius, this.direction > 0 ? Path.Direction.CW : Path.Direction.CCW);
            this.currentPath.moveTo(this.currentTop.x, this.currentTop.y);
            this.currentPath.quadTo(this.currentControlTop.x, this.currentControlTop.y, this.bridgeTop.x, this.bridgeTop.y);
            this.currentPath.lineTo(this.bridgeBottom.x, this.bridgeBottom.y);
            this.currentPath.quadTo(this.currentControlBottom.x, this.currentControlBottom.y, this.currentBottom.x, this.currentBottom.y);
            this.currentPath.lineTo(this.currentTop.x, this.currentTop.y);
            this.targetPath.moveTo(this.targetTop.x, this.targetTop.y);
            this.targetPath.quadTo(this.targetControlTop.x, this.targetControlTop.y, this.targetBridgeTop.x, this.targetBridgeTop.y);
            this.targetPath.lineTo(this.targetBridgeBottom.x, this.targetBridgeBottom.y);
            this.targetPath.quadTo(this.targetControlBottom.x, this.targetControlBottom.y, this.targetBottom.x, this.targetBottom.y);
            this.targetPath.lineTo(this.targetTop.x, this.targetTop.y);
            this.targetPath.addCircle(this.targetMarker.centerX, this.targetMarker.centerY, this.targetMarker.radius, this.direction > 0 ? Path.Direction.CCW : Path.Direction.CW);
            this.targetPath.addCircle(this.targetBridge.centerX, this.targetBridge.centerY, this.targetBridge.radius, this.direction > 0 ? Path.Direction.CCW : Path.Direction.CW);
        }
        invalidate();
    }

    /**
     * Draws in layers: resting markers, the target shape, the current shape, the search icon, then
     * the house and plus cut-outs. The cut-outs must come last because DST_OUT erases what is
     * already drawn. Nothing is drawn with one marker or fewer.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (this.markers.size() <= 1) {
            return;
        }
        canvas.save();
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        // Clips to the visible, scrolled window, so markers scrolled out of view are not painted.
        canvas.clipRect(scrollX, scrollY, getWidth() + scrollX, getHeight() + scrollY);
        // Resting markers use primaryColor at alpha 114, the same as targetAlpha's 0.45 × 255
        // truncated.
        this.fillPaint.setColor(withAlpha(this.primaryColor, 114));
        int size = this.markers.size();
        for (int i = 0; i < size; i++) {
            // Skips the current marker, the target while its neck path is being drawn, and the
            // music and search pages, which have their own handling below.
            if (i != this.currentIndex && (!this.drawTargetPath || i != this.targetIndex || this.targetPath.isEmpty())
                    && i != this.musicPageIndex && i != this.globalSearchPageIndex) {
                CircleMarker markerAt = getMarkerAt(i);
                if (markerAt != null) {
                    if (!PaletteControls.getInstance(getContext()).isShadowless()) {
                        canvas.drawCircle(markerAt.centerX, markerAt.centerY, markerAt.radius, this.shadowPaint);
                    }
                    canvas.drawCircle(markerAt.centerX, markerAt.centerY, markerAt.radius, this.fillPaint);
                }
            }
        }
        if (this.drawTargetPath) {
            this.fillPaint.setColor(withAlpha(this.primaryColor, (int) (this.targetAlpha * 255.0f)));
            canvas.drawPath(this.targetPath, this.fillPaint);
        }
        // currentAlpha 0.95 gives alpha 242.
        this.fillPaint.setColor(withAlpha(this.primaryColor, (int) (this.currentAlpha * 255.0f)));
        // With no spring path (at rest, or during a swipe touching a special page), the current
        // marker is a plain circle; otherwise the path is filled over the marker's shadow ring.
        if (this.currentPath.isEmpty() && (!this.hasMusicPage || this.currentIndex != this.musicPageIndex)
                && (!this.hasGlobalSearchPage || this.currentIndex != this.globalSearchPageIndex)) {
            CircleMarker markerAt = getMarkerAt(this.currentIndex);
            if (markerAt != null) {
                if (!PaletteControls.getInstance(getContext()).isShadowless()) {
                    canvas.drawCircle(markerAt.centerX, markerAt.centerY, markerAt.radius, this.shadowPaint);
                }
                canvas.drawCircle(markerAt.centerX, markerAt.centerY, markerAt.radius, this.fillPaint);
            }
        } else {
            if (!PaletteControls.getInstance(getContext()).isShadowless() && (!this.hasGlobalSearchPage || this.currentIndex != this.globalSearchPageIndex)) {
                CircleMarker markerAt = getMarkerAt(this.currentIndex);
                if (markerAt != null) {
                    canvas.drawCircle(markerAt.centerX, markerAt.centerY, markerAt.radius, this.shadowPaint);
                }
            }
            canvas.drawPath(this.currentPath, this.fillPaint);
            // Because the path is reset after drawing, a redraw without a new onPageScrolled call
            // shows the plain current circle.
            this.currentPath.reset();
        }
        if (this.hasMusicPage) {
            getMarkerAt(this.musicPageIndex);
        }
        if (this.hasGlobalSearchPage) {
            CircleMarker searchMarker = getMarkerAt(this.globalSearchPageIndex);
            if (searchMarker != null) {
                // The icon is loaded once and mutated, so tinting it does not change other users
                // of the same drawable. Shadowless palettes tint it like a resting marker; others
                // keep its own colours.
                if (this.globalSearchDrawable == null) {
                    this.globalSearchDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_globalsearch);
                    this.globalSearchDrawable = this.globalSearchDrawable.mutate();
                    if (PaletteControls.getInstance(getContext()).isShadowless()) {
                        this.globalSearchDrawable.setTint(withAlpha(this.primaryColor, 114));
                    } else {
                        this.globalSearchDrawable.setTintList(null);
                    }
                    this.globalSearchDrawable.setBounds(0, 0, this.globalSearchDrawable.getIntrinsicWidth(), this.globalSearchDrawable.getIntrinsicHeight());
                }
                int intrinsicWidth = this.globalSearchDrawable.getIntrinsicWidth();
                int intrinsicHeight = this.globalSearchDrawable.getIntrinsicHeight();
                canvas.save();
                // Halving the intrinsic size with integer division centres the icon on the marker.
                canvas.translate(searchMarker.centerX - intrinsicWidth / 2, searchMarker.centerY - intrinsicHeight / 2);
                this.globalSearchDrawable.draw(canvas);
                canvas.restore();
            }
        }
        // The house is punched out of the main page marker: white drawn with DST_OUT removes
        // destination alpha where the path covers. The xfermode is cleared afterwards so later
        // fills paint normally.
        if (this.showMainPage && this.mainPageIndex != -1) {
            CircleMarker mainMarker = getMarkerAt(this.mainPageIndex);
            if (mainMarker != null) {
                setHousePath(mainMarker);
            }
            this.fillPaint.setColor(Color.WHITE);
            this.fillPaint.setXfermode(this.dstOutXfermode);
            canvas.drawPath(this.housePath, this.fillPaint);
            this.fillPaint.setXfermode(null);
        }
        // The add page gets a plus cut out the same way.
        if (this.addPageIndex != -1) {
            CircleMarker addMarker = getMarkerAt(this.addPageIndex);
            if (addMarker != null) {
                setAddPath(addMarker);
            }
            this.fillPaint.setColor(Color.WHITE);
            this.fillPaint.setXfermode(this.dstOutXfermode);
            canvas.drawPath(this.addPath, this.fillPaint);
            this.fillPaint.setXfermode(null);
        }
        canvas.restore();
    }

    /**
     * The height fits one marker at its largest size plus padding, unless the height is EXACTLY
     * specified.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // In any mode but EXACTLY, the width is derived from how many
        // markers fit.
        if (mode != View.MeasureSpec.EXACTLY) {
            int available = size - (getPaddingLeft() + getPaddingRight());
            // Counts the markers that fit: with 200 px available, markerRadiusMax 6,
            // horizontalPadding 4 and spacing 24, (200 − 12 − 8) / 24 + 1 = 8, capped by
            // maxMarkerCount. A fit of one or fewer keeps the previous displayMarkerCount.
            int count = (available - this.markerRadiusMax * 2 - this.horizontalPadding * 2) / this.markerSpacing + 1;
            if (count > 1) {
                this.displayMarkerCount = Math.min(count, this.maxMarkerCount);
            }
            // The view is only as wide as the markers shown, up to displayMarkerCount of them.
            size = computeMeasuredWidth(Math.min(this.markers.size(), this.displayMarkerCount));
        }
        if (heightMode != View.MeasureSpec.EXACTLY) {
            heightSize = getPaddingTop() + getPaddingBottom() + this.markerRadiusMax * 2 + this.verticalPadding * 2;
        }
        setMeasuredDimension(size, heightSize);
    }

    /**
     * Positions depend on width and height, so they are recomputed whenever either changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateMarkerPositions();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // touchedIndex is recorded here and read by
        // the click listener.
        if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            float y = motionEvent.getY();
            if (this.markers.size() == 0 || y > ((float) getHeight()) || y < 0.0f) {
                return false;
            }
            // Adding the scroll converts the touch into the markers' coordinates.
            float scrollX = motionEvent.getX() + ((float) getScrollX());
            // Touches snap to the nearest marker by rounding offset / spacing, and anything beyond
            // half a spacing past either end picks that end. LTR example: first centre 52, spacing
            // 24, touch at 90 with no scroll gives (38 + 12) / 24 = 2, the marker at 100.
            if (this.isRtl) {
                if (scrollX < this.markers.get(this.markers.size() - 1).centerX + (this.markerSpacing / 2)) {
                    this.touchedIndex = this.markers.size() - 1;
                } else if (scrollX > this.markers.get(0).centerX - (this.markerSpacing / 2)) {
                    this.touchedIndex = 0;
                } else {
                    // In RTL the last index is leftmost, so the rounded count is subtracted from
                    // it.
                    int size = this.markers.size() - 1;
                    float offset = scrollX - this.markers.get(this.markers.size() - 1).centerX;
                    this.touchedIndex = size - (int) ((offset + (this.markerSpacing / 2)) / this.markerSpacing);
                }
            } else if (scrollX < this.markers.get(0).centerX + (this.markerSpacing / 2)) {
                this.touchedIndex = 0;
            } else if (scrollX > this.markers.get(this.markers.size() - 1).centerX + (this.markerSpacing / 2)) {
                this.touchedIndex = this.markers.size() - 1;
            } else {
                float offset = scrollX - this.markers.get(0).centerX;
                this.touchedIndex = (int) ((offset + (this.markerSpacing / 2)) / this.markerSpacing);
            }
        }
        // The base class turns the down/up pair into a click, which runs the listener set in the
        // constructor.
        return super.onTouchEvent(motionEvent);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Re-showing the view re-scrolls so the current marker is in view.
        if (getVisibility() == View.VISIBLE) {
            scrollToIndex(this.currentIndex);
        }
    }

    /**
     * Jumps straight to page i and clears any spring; an out-of-range or unchanged index does
     * nothing.
     */
    public void setCurrentMarker(int i) {
        if (i >= 0 && i < this.markers.size() && i != this.currentIndex) {
            this.currentIndex = i;
            this.targetIndex = i;
            this.targetMarker = this.currentMarker = this.markers.get(i);
            resetMarkers();
            boolean needScroll = false;
            // Scrolls only when the row can scroll and, in RTL, i is not the last index. A scroll
            // is needed when the marker's left edge comes within one spacing of the visible left,
            // or its right edge within one spacing of the visible right; the right-side test
            // applies only to a non-last marker or an unscrolled row.
            if (this.markers.size() >= this.displayMarkerCount && (!this.isRtl || i != this.markers.size() - 1)) {
                CircleMarker circleMarker = this.markers.get(i);
                if (circleMarker.centerX - circleMarker.radius <= getScrollX() + this.markerSpacing) {
                    needScroll = true;
                } else {
                    CircleMarker circleMarker2 = this.markers.get(i);
                    if (circleMarker2.centerX + circleMarker2.radius >= getWidth() + getScrollX() - this.markerSpacing
                            && (i < this.markers.size() - 1 || getScrollX() == 0)) {
                        needScroll = true;
                    }
                }
            }
            if (needScroll) {
                scrollToIndex(i);
            }
            invalidate();
        }
    }

    /**
     * Puts the search page at index 0 and moves the main page to index 1; clearGlobalSearchPage
     * reverses this.
     */
    public void setGlobalSearchPage() {
        this.globalSearchPageIndex = 0;
        this.mainPageIndex = 0 + 1;
        this.hasGlobalSearchPage = true;
        invalidate();
    }

    /**
     * The index is stored as given; only an index inside the list triggers a redraw.
     */
    public void setMainPage(int i) {
        this.mainPageIndex = i;
        if (i >= 0 && i < this.markers.size()) {
            invalidate();
        }
    }

    public void setMarkerClickListener(PageIndicatorWrapper.MarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    /**
     * Sets both the cap and the current visible count; an onMeasure call that is not EXACTLY later
     * replaces the visible count with the fitted count, still within this cap.
     */
    public void setMaxMarkerNum(int i) {
        this.displayMarkerCount = i;
        this.maxMarkerCount = i;
    }

    /**
     * An out-of-range index clears musicPageIndex and leaves hasMusicPage as it was.
     */
    public void setMusicPage(int i) {
        if (i >= 0 && i < this.markers.size()) {
            this.musicPageIndex = i;
            this.hasMusicPage = true;
            invalidate();
            return;
        }
        this.musicPageIndex = -1;
    }

    /**
     * Retints an already loaded search icon by the same shadowless rule onDraw applies when it
     * first loads it.
     */
    public void setPrimaryColor(@ColorInt int i) {
        this.primaryColor = i;
        if (this.globalSearchDrawable != null) {
            if (PaletteControls.getInstance(getContext()).isShadowless()) {
                this.globalSearchDrawable.setTint(withAlpha(this.primaryColor, 114));
            } else {
                this.globalSearchDrawable.setTintList(null);
            }
        }
        invalidate();
    }
}
