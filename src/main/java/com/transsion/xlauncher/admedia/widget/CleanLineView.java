/*
 * Plots up to seven memory readings as a line chart, with an optional gradient fill, axes, dots, a
 * value bubble and an icon per point. setPoint keeps the newest maxPoints readings and their min
 * and max. onMeasure turns those readings into ClickPoints, each holding a curve point, a bubble
 * anchor above it and an icon corner in the bottom margin. onDraw reads only those points, so new
 * data reaches the screen only after the next measure pass, and nothing is drawn while points is
 * empty. Sizes and switches come from the ClenaLineView styleable attributes, and the field
 * defaults apply when an attribute is absent.
 */
package com.transsion.xlauncher.admedia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.launcher3.Utilities;
import com.transsion.widgetslistitemlayout.LauncherUtils;
import com.transsion.itel.launcher.R;
import com.transsion.core.utils.ScreenUtil;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.clean.MemoryData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CleanLineView extends View {
    private final Context context;
    /**
     * Stroke width of the curve, also used to size the colored ring around each dot.
     */
    private float lineWidth = 1.5f;
    /**
     * Height of the strip below the chart; the axis baseline sits at view height minus this value,
     * and the icons are centered in it.
     */
    private float bottomMargin = 10f;
    /**
     * Added to every point's y, which keeps the curve below the top edge.
     */
    private float topMargin = 19f;

    /**
     * The icon size assumed for placing icons: their corner is shifted left and up by half of it.
     */
    private float pointWidth = 14f;

    /**
     * Radii in pixels: the translucent halo and the dot for refreshed entries, the dot for other
     * entries, and the dots at the foot of each vertical axis line.
     */
    private float haloRadius = 7f;
    private float dotRadius = 4f;
    private float normalRadius = 3f;
    private float axisDotRadius = 2f;

    /**
     * Whether to fill the area below the curve with a gradient
     */
    private boolean showGradient;
    /**
     * Whether to display the X and Y axes
     */
    private boolean showAxis = true;

    /**
     * Only takes effect while showAxis is true, since the dots are drawn inside the axis pass.
     */
    private boolean showAxisDots = true;
    /**
     * Whether to display inner ring
     */
    private boolean drawInnerRing = true;
    /**
     * Whether to display the clean and time icons
     */
    private boolean showIcons = true;
    /**
     * How far the bubble anchor sits above its curve point.
     */
    private float pointOffset = 10;
    /**
     * Distance from the bubble bitmap's bottom edge up to the text baseline.
     */
    private float popOffset = 6.5f;
    /**
     * The bubble's number and unit are drawn at separate sizes.
     */
    private float popNumberTextSize = 8f;
    private float popUnitTextSize = 4.5f;

    private Bitmap cleanIcon;
    private Bitmap timeIcon;
    private Bitmap popBitmap;

    /**
     * Fill color drawn inside each dot when drawInnerRing is set, which leaves only a colored ring
     * visible.
     */
    private int innerRingColor;
    private Paint bitmapPaint;
    /**
     * Curve
     */
    private Paint linePaint;
    private Path linePath;

    /**
     * X and Y axis
     */
    private Paint axisPaint;
    /**
     * Point
     */
    private Paint circlePaint;
    /**
     * Pop
     */
    private Paint textPaint;
    /**
     * Scratch objects for the bubble, created only when the bubble bitmap loads and reused on
     * every draw.
     */
    Rect textBounds;
    int popWidth;
    int popHeight;
    Bitmap popBitmapTemp;
    Canvas popCanvasTemp;

    /**
     * Maximum number of points shown
     */
    private int maxPoints = 7;

    /**
     * Colors of the curve segments and points
     */
    private int[] pointColors = {
            0xFF0088F6, 0xFF0092E1,
            0xFF009CCE, 0xFF00A5BB,
            0xFF00AEA8, 0xFF00B795,
            0xFF00C183, 0xFF00CA70,
            0xFF00D55A
    };

    /**
     * Points computed for each data entry
     */
    private List<ClickPoints> points = new ArrayList<>();

    /**
     * Filled only by setPoint and read by onMeasure.
     */
    private List<MemoryData> dataList = new ArrayList<>();

    /**
     * max value
     */
    private float maxValue = 0;
    /**
     * Bottom of the value scale, which maps to half of the plot height.
     */
    private float minValue;

    public CleanLineView(Context context) {
        this(context, null);
    }

    public CleanLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // The array is recycled once the loop ends.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClenaLineView);
        if (a != null) {
            // Only attributes present in the XML are visited, so an absent attribute leaves the
            // field default in place.
            int num = a.getIndexCount();
            for (int i = 0; i < num; i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    case R.styleable.ClenaLineView_showGradient:
                        showGradient = a.getBoolean(R.styleable.ClenaLineView_showGradient, showGradient);

                        break;
                    case R.styleable.ClenaLineView_lineWidth:
                        lineWidth = a.getDimension(R.styleable.ClenaLineView_lineWidth, LauncherUtils.dpToPx(lineWidth));

                        break;
                    case R.styleable.ClenaLineView_showIcons:
                        showIcons = a.getBoolean(R.styleable.ClenaLineView_showIcons, showIcons);

                        break;
                    case R.styleable.ClenaLineView_axisDotRadius:
                        axisDotRadius = a.getDimension(R.styleable.ClenaLineView_axisDotRadius, ScreenUtil.dip2px
                                (axisDotRadius));

                        break;

                    case R.styleable.ClenaLineView_pointWidth:
                        pointWidth = a.getDimension(R.styleable.ClenaLineView_pointWidth, LauncherUtils.dpToPx(pointWidth));

                        break;
                    case R.styleable.ClenaLineView_drawInnerRing:
                        drawInnerRing = a.getBoolean(R.styleable.ClenaLineView_drawInnerRing, drawInnerRing);

                        break;
                    case R.styleable.ClenaLineView_pointOffset:
                        pointOffset = a.getDimension(R.styleable.ClenaLineView_pointOffset, ScreenUtil.dip2px
                                (pointOffset));

                        break;
                    case R.styleable.ClenaLineView_topMargin:
                        topMargin = a.getDimension(R.styleable.ClenaLineView_topMargin, LauncherUtils.dpToPx(topMargin));

                        break;
                    case R.styleable.ClenaLineView_popNumberTextSize:
                        popNumberTextSize = a.getDimension(R.styleable.ClenaLineView_popNumberTextSize, ScreenUtil.dip2px
                                (popNumberTextSize));

                        break;
                    case R.styleable.ClenaLineView_popUnitTextSize:
                        popUnitTextSize = a.getDimension(R.styleable.ClenaLineView_popUnitTextSize, ScreenUtil.dip2px
                                (popUnitTextSize));

                        break;
                    case R.styleable.ClenaLineView_popOffset:
                        popOffset = a.getDimension(R.styleable.ClenaLineView_popOffset, ScreenUtil.dip2px
                                (popOffset));

                        break;
                    case R.styleable.ClenaLineView_dotRadius:
                        dotRadius = a.getDimension(R.styleable.ClenaLineView_dotRadius, ScreenUtil.dip2px
                                (dotRadius));

                        break;
                    case R.styleable.ClenaLineView_haloRadius:
                        haloRadius = a.getDimension(R.styleable.ClenaLineView_haloRadius, ScreenUtil.dip2px
                                (haloRadius));

                        break;
                    case R.styleable.ClenaLineView_normalRadius:
                        normalRadius = a.getDimension(R.styleable.ClenaLineView_normalRadius, ScreenUtil.dip2px
                                (normalRadius));

                        break;
                    case R.styleable.ClenaLineView_bottomMargin:
                        bottomMargin = a.getDimension(R.styleable.ClenaLineView_bottomMargin, ScreenUtil.dip2px
                                (bottomMargin));
                        break;
                    case R.styleable.ClenaLineView_showAxisDots:
                        showAxisDots = a.getBoolean(R.styleable.ClenaLineView_showAxisDots, showAxisDots);
                        break;
                    case R.styleable.ClenaLineView_showAxis:
                        showAxis = a.getBoolean(R.styleable.ClenaLineView_showAxis, showAxis);
                        break;
                    default:
                        break;

                }
            }
            a.recycle();
        }

        /**
         * line
         */
        linePaint = new Paint();
        linePath = new Path();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        // The stroke width is set after the attributes are parsed, so an XML lineWidth takes
        // effect.
        linePaint.setStrokeWidth(lineWidth);
        /**
         * X and Y axis
         */
        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setDither(true);
        axisPaint.setStyle(Paint.Style.FILL);
        axisPaint.setColor(ContextCompat.getColor(this.context, R.color.clean_widget_coordinate_color));
        /**
         * Points of the curve
         */
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setStyle(Paint.Style.FILL);
        innerRingColor = ContextCompat.getColor(this.context, R.color.clean_widget_inner_radius_color);

        /**
         * Bitmaps
         */
        bitmapPaint = new Paint();
        // Bitmap filtering smooths the bubble background when it is copied onto the scratch
        // canvas.
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);

        /**
         * pop
         */

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(ContextCompat.getColor(this.context, R.color.clean_widget_pop_text_color));


        /**
         * 获取位图
         */
        cleanIcon = Utilities.getBitmapFromResource(getContext(), R.drawable.ic_clean);
        // Any of the three bitmaps may be null; each drawing step checks for null before using it.
        timeIcon = Utilities.getBitmapFromResource(getContext(), R.drawable.ic_time);
        popBitmap = Utilities.getBitmapFromResource(getContext(), R.drawable.ic_pop);

        // The bubble background is copied into a mutable ARGB_8888 bitmap, and the value text
        // is later drawn onto that copy.
        if (null != popBitmap) {
            textBounds = new Rect();
            popWidth = popBitmap.getWidth();
            popHeight = popBitmap.getHeight();
            // The scratch bitmap matches the bubble's size, so it is drawn later without scaling.
            popBitmapTemp = Bitmap.createBitmap(popWidth, popHeight, Bitmap.Config.ARGB_8888);
            popCanvasTemp = new Canvas(popBitmapTemp);
            Rect rsSrc = new Rect(0, 0, popWidth, popHeight);
            Rect rsDst = new Rect(0, 0, popWidth, popHeight);
            popCanvasTemp.drawBitmap(popBitmap, rsSrc, rsDst, bitmapPaint);
        }
        Logger.logDebug("CleanerLineView  init finish");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String popText = "";
        Logger.logDebug("CleanerLineView  start draw");
        // Points exist only after onMeasure ran with data, so before setPoint and a layout pass
        // nothing is drawn.
        if (points.size() <= 0) {
            Logger.logDebug("CleanerLineView  onDraw mPointattrs size less  0");
            return;
        }
        // n points make n - 1 segments.
        int size = points.size() - 1;
        /**
         * draw curve
         */
        if (linePath == null) {
            Logger.logDebug("CleanerLineView  drawBrokeLine mBrokeLinePath is null");
        } else if (pointColors.length < points.size()) {
            Logger.logDebug("CleanerLineView   drawBrokeLine mPointColors less mPointattrs size");
        } else {
            Point controPoint1 = new Point();
            Point controPoint2 = new Point();
            float yPos = getHeight() - bottomMargin;
            for (int i = 0; i < size; i++) {
                linePath.reset();
                linePaint.setColor(pointColors[i]);
                Point startPoint = points.get(i).getStartPoint();
                Point endPoint = points.get(i + 1).getStartPoint();
                // Both control points sit at the segment midpoint, which lies on the chord, so the
                // cubic traces a straight line; (0,40) to (100,20) gives controls at (50,30).
                controPoint1.y = controPoint2.y = (startPoint.y + endPoint.y) / 2;
                controPoint1.x = controPoint2.x = (startPoint.x + endPoint.x) / 2;
                linePath.moveTo(startPoint.x, startPoint.y);
                linePath.cubicTo(controPoint1.x, controPoint1.y,
                        controPoint2.x, controPoint2.y, endPoint.x, endPoint.y);
                canvas.drawPath(linePath, linePaint);

                if (showGradient) {
                    float k;
                    float currentX = startPoint.x;
                    // Slope of that straight segment. If both x values are equal, the float
                    // division yields infinity or NaN, but the loop below then does not run.
                    k = (float) (endPoint.y - startPoint.y) / (endPoint.x - startPoint.x);
                    // Fills under the segment with one-pixel vertical strips, each running from
                    // the line down to the baseline.
                    while (currentX < endPoint.x) {
                        Path aPath = new Path();
                        float currentY = startPoint.y + ((currentX - startPoint.x)) * k;
                        aPath.moveTo(currentX, currentY);
                        aPath.lineTo(currentX, yPos);
                        currentX += 1;
                        // The mask keeps the RGB and leaves alpha 0x10 for these opaque colors,
                        // for example 0xFF0088F6 becomes 0x100088F6.
                        int color = pointColors[i] & 0x10ffffff;
                        // The gradient runs from y 0 to the baseline in view coordinates, so a
                        // strip's shade depends on its absolute height, not on its own length.
                        Shader mShader = new LinearGradient(0, 0, 0, yPos,
                                color, Color.TRANSPARENT, Shader.TileMode.CLAMP);
                        linePaint.setShader(mShader);
                        canvas.drawPath(aPath, linePaint);
                        // Cleared so the next segment's stroke is drawn in a plain color.
                        linePaint.setShader(null);
                    }
                }

            }
        }

        /*
         * draw X and Y axis
         */
        if (showAxis) {
            int pointsSize = points.size();
            if (axisPaint == null) {
                Logger.logDebug("CleanerLineView  drawXYLine mXYLinePaint is null");
            } else {
                // The same baseline as the gradient fill.
                float vY = getHeight() - bottomMargin;
                for (int i = 0; i < pointsSize; i++) {
                    Point point = points.get(i).getStartPoint();
                    // Vertical line from the baseline up to each curve point; axisPaint has no
                    // stroke width set, so it draws hairlines.
                    canvas.drawLine(point.x, vY, point.x, point.y, axisPaint);

                    /**
                     * draw the point at the bottom
                     */
                    if (showAxisDots) {
                        canvas.drawCircle(point.x, vY, axisDotRadius, axisPaint);
                    }

                    /**
                     * draw x axis
                     */
                    if (i < pointsSize - 1) {
                        Point point1 = points.get(i + 1).getStartPoint();
                        canvas.drawLine(point.x, vY, point1.x, vY, axisPaint);
                    }
                }
            }
        }

        if (circlePaint == null) {
            Logger.logDebug("CleanerLineView  drawCircle mCirclePaint is null");
        } else {
            /**
             * draw the points of curve
             */
            int pointsListSize = points.size();
            for (int i = 0; i < pointsListSize; i++) {

                // Set on every pass because the inner-ring step below replaces the color.
                circlePaint.setColor(pointColors[i]);
                ClickPoints clickPoints = points.get(i);
                Point point = clickPoints.getStartPoint();

                /**
                 * Refreshed point
                 */
                if (clickPoints.getCleanInfo().isRefresh()) {
                    final float outRadius = dotRadius + lineWidth / 2;
                    final float innerRadius = dotRadius - lineWidth;
                    circlePaint.setAlpha(0x66);
                    canvas.drawCircle(point.x, point.y, haloRadius, circlePaint);
                    circlePaint.setAlpha(0xFF);
                    circlePaint.setStrokeWidth(lineWidth);
                    canvas.drawCircle(point.x, point.y, drawInnerRing ? outRadius : innerRadius, circlePaint);
                    if (drawInnerRing) {
                        circlePaint.setColor(innerRingColor);
                        canvas.drawCircle(point.x, point.y, innerRadius, circlePaint);
                    }
                } else {
                    // Other entries have no halo; with normalRadius 3 and lineWidth 1.5 the dot is
                    // 3.75 and the inner fill 2.25, so the visible ring is one lineWidth wide.
                    final float outRadius = normalRadius + lineWidth / 2;
                    final float innerRadius = normalRadius - lineWidth / 2;
                    circlePaint.setStrokeWidth(lineWidth);
                    canvas.drawCircle(point.x, point.y, drawInnerRing ? outRadius : innerRadius, circlePaint);
                    if (drawInnerRing) {
                        circlePaint.setColor(innerRingColor);
                        canvas.drawCircle(point.x, point.y, innerRadius, circlePaint);
                    }
                }
            }
        }

        /**
         * draw pop
         */
        ClickPoints clickPoints = null;
        MemoryData memoryData = null;
        if (null == popBitmap || null == bitmapPaint) {
            Logger.logDebug("CleanerLineView drawPop  mPopBitmap or mBitmapPaint is null");
        } else if (popCanvasTemp == null) {
            Logger.logDebug("CleanerLineView drawPop  mPopCanvasTemp is null");
        } else if (popBitmapTemp == null) {
            Logger.logDebug("CleanerLineView drawPop  mPopBitmapTemp is null");
        } else {
            // The search runs from the newest point backwards, so only the latest refreshed entry
            // gets a bubble, and the loop stops after drawing it.
            int showIndex = points.size() - 1;

            final DecimalFormat memoryDecformat = new DecimalFormat(".0");
            Rect popSrc = new Rect();
            for (int i = showIndex; i >= 0; i--) {
                clickPoints = points.get(i);
                memoryData = clickPoints.getCleanInfo();
                if (memoryData.isRefresh()) {
                    int value = memoryData.getMemory();
                    // A negative reading produces empty text, and the empty check below stops the
                    // search, so no bubble is shown at all, not even for an older entry.
                    if (value < 0) {
                        popText = "";
                    } else if (value >= 0 && value < 1000) {
                        popText = value + "MB";
                    } else {
                        float value1 = (float) value / 1000;
                        String temp = memoryDecformat.format(value1);
                        popText = new StringBuilder(temp).append("GB").toString();
                    }
                    if (TextUtils.isEmpty(popText)) {
                        break;
                    }

                    // Both branches end in a two-letter unit, so the last two characters are the
                    // unit and the rest is the number.
                    String unitStr = popText.substring(popText.length() - 2, popText.length());
                    textPaint.setTextSize(popUnitTextSize);
                    textPaint.getTextBounds(unitStr, 0, unitStr.length(), textBounds);
                    int unitWidth = textBounds.width();
                    String numberStr = popText.substring(0, popText.length() - 2);
                    textPaint.setTextSize(popNumberTextSize);
                    textPaint.getTextBounds(numberStr, 0, numberStr.length(), textBounds);
                    int numberWidth = textBounds.width();
                    // Erasing and redrawing the background removes the previous text before new
                    // text is drawn.
                    popBitmapTemp.eraseColor(Color.TRANSPARENT);
                    popCanvasTemp.drawBitmap(popBitmap, 0, 0, bitmapPaint);
                    // The number and unit are centered together: with popWidth 60, numberWidth 20
                    // and unitWidth 10, the number starts at 15 and the unit at 35 plus 1 dp.
                    popCanvasTemp.drawText(numberStr, (popWidth - numberWidth - unitWidth) / 2, popHeight - popOffset,
                            textPaint);
                    textPaint.setTextSize(popUnitTextSize);
                    /**
                     * The unit follows the number, both centered together
                     */
                    popCanvasTemp.drawText(unitStr,
                            numberWidth + (popWidth - numberWidth - unitWidth) / 2 + LauncherUtils.dpToPx(1), popHeight -
                                    popOffset, textPaint);
                    popCanvasTemp.save();
                    popCanvasTemp.restore();
                    // The bubble's bottom center sits on the anchor, pointOffset above the curve
                    // point.
                    Point point = clickPoints.getAnchorPoint();
                    int refPointX = point.x;
                    int refHalfWidth = popWidth / 2;
                    int refPointY = point.y;
                    popSrc.set(refPointX - refHalfWidth, refPointY -
                            popHeight, refPointX + refHalfWidth, refPointY);
                    canvas.drawBitmap(popBitmapTemp, null, popSrc, null);
                    break;
                }
            }
        }

        /**
         * draw cleanicon and timeicon
         */
        if (showIcons) {
            int iconPointsListSize = points.size();
            Rect desRect = new Rect();
            for (int i = 0; i < iconPointsListSize; i++) {
                clickPoints = points.get(i);
                if (null == clickPoints) {
                    continue;
                }
                Bitmap pointBitmap = null;
                // Refreshed entries get the clean icon and all others the time icon.
                if (clickPoints.getCleanInfo().isRefresh()) {
                    pointBitmap = cleanIcon;
                } else {
                    pointBitmap = timeIcon;
                }
                Point iconPoint = clickPoints.getEndPoint();
                if (null == pointBitmap || null == iconPoint) {
                    Logger.logDebug("CleanerLineView  drawCleanOrTime bitmap is null or  mPointattrs.get(i) is null");
                    continue;
                }
                // The end point is the icon's top-left corner; the icon is drawn at its own bitmap
                // size.
                desRect.set(iconPoint.x, iconPoint.y,
                        iconPoint.x + pointBitmap.getWidth(), iconPoint.y + pointBitmap.getHeight());
                canvas.drawBitmap(pointBitmap, null, desRect, null);
            }
        }
    }


    /**
     * Compute the chart points from the data
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.logDebug("CleanerLineView  start measure");
        // With no data the previous points are kept unchanged.
        if (dataList.size() <= 0) {
            Logger.logDebug("CleanerLineView  initPoints mDateList size less  0");
            return;
        }
        if (points == null) {
            Logger.logDebug("CleanerLineView initPoints  mPointattrs is null");
            return;
        }
        points.clear();
        int pLeft = getPaddingLeft();
        int pRight = getPaddingRight();
        int pTop = getPaddingTop();
        int pBottom = getPaddingBottom();
        final float finalWidth = getMeasuredWidth() - pLeft - pRight;
        // The plot height excludes padding and both margins; the margins are added back when
        // points are placed.
        final float finalHeight = getMeasuredHeight() - pBottom - pTop - bottomMargin - topMargin;
        Logger.logDebug("CleanerLineView Width is " + getMeasuredWidth() + ", Height is " + getMeasuredHeight()
                + ",finalWidth is " + finalWidth + ",finalHeight is " + finalHeight);
        // Points are spread evenly from the left padding to the right padding; 7 entries over a
        // width of 300 gives steps of 50. With a single entry this float division is by zero, and
        // that point's x becomes (int) NaN, which is 0.
        float pointXSpace = finalWidth / (dataList.size() - 1);
        int pointsListSize = dataList.size();
        for (int i = 0; i < pointsListSize; i++) {
            ClickPoints pointbeans = new ClickPoints();
            float pointX = i * pointXSpace + pLeft;
            // Values map into the upper half of finalHeight, with minValue at half height and
            // maxValue at the top. Example: finalHeight 100, pTop 0, range 200 to 600 and value
            // 400 give a fraction of 0.75 and pointY 25. When every value equals minValue the
            // point sits at half height.
            float pointY = finalHeight - ((dataList.get(i).getMemory() - minValue) * 0.5f
                    / (maxValue > minValue ? maxValue - minValue : 1) + 0.5f) * finalHeight + pTop;
            Point point1 = new Point((int) pointX, (int) (topMargin + pointY));
            // The icon y works out to view height minus bottomMargin / 2 minus pointWidth / 2, so
            // a pointWidth-tall icon is centered vertically in the bottom margin strip.
            Point point2 = new Point((int) (pointX - pointWidth / 2),
                    (int) (bottomMargin / 2 + (pBottom + finalHeight + pTop) - pointWidth / 2 + topMargin));
            // The bubble anchor sits pointOffset above the curve point.
            Point point3 = new Point((int) pointX, (int) (pointY + topMargin - pointOffset));
            pointbeans.setStartPoint(point1);
            pointbeans.setAnchorPoint(point3);
            pointbeans.setEndPoint(point2);
            pointbeans.setCleanInfo(dataList.get(i));
            points.add(pointbeans);
        }
    }

    /**
     * Data takes effect only after the next onMeasure, and this method does not request a layout.
     * An empty list keeps the previous data.
     */
    public void setPoint(ArrayList<MemoryData> data) {

        if (data.size() > 0) {
            dataList.clear();
            // Only the newest maxPoints entries are kept; 10 entries keep indices 3 to 9.
            if (data.size() <= maxPoints) {
                dataList.addAll(data);
            } else {
                dataList.addAll(data.subList(data.size() - maxPoints, data.size()));
            }


            int maxPos = 0;
            int minPos = 0;
            maxValue = dataList.get(maxPos).getMemory();
            minValue = dataList.get(minPos).getMemory();
            // One pass finds the largest and smallest reading, which onMeasure uses to scale the y
            // axis.
            for (int i = 1; i < dataList.size(); i++) {
                maxValue = maxValue > dataList.get(i).getMemory() ? maxValue
                        : dataList.get(i).getMemory();
                minValue = minValue < dataList.get(i).getMemory() ? minValue
                        : dataList.get(i).getMemory();
            }
            // A maximum of zero or less becomes 1; all-zero readings then give the range 0 to 1,
            // and every point sits at half height.
            maxValue = maxValue > 0 ? maxValue : 1;
        }
        Logger.logDebug("CleanerLineViewsetPoint: date size is " + data.size());
    }


}
