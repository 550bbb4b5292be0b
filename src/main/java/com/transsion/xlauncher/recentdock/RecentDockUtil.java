/*
 * Builds the dock icon bitmap for a recent-task entry and fills in that entry's launcher fields.
 * createRecentInfoIcon sets the entry's title, content description and fixed layout values. For
 * one or two tasks it then layers onto a 42dp-wide canvas a background, the task thumbnails, a
 * divider when there are two, and a mask overlay. It rounds the corners, centres the result on a
 * 48dp square and overlays 16dp app icons at the bottom right. The private draw helpers only paint
 * onto the canvas they are given, and findRecentItemView locates the dock view whose tag holds the
 * same task group.
 */
package com.transsion.xlauncher.recentdock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.systemui.shared.recents.model.Task;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.lightness.LightnessHelper;

import java.util.ArrayList;

import app.launcher.common.LauncherUtils;
import org.jetbrains.annotations.NotNull;
import org.xutils.image.ImageDecoder;

public class RecentDockUtil {

    /**
     * Draws a task's icon scaled to a 16dp square, with its bottom edge at top. Only
     * FastBitmapDrawable and BitmapDrawable icons yield a bitmap; other drawable types, recycled
     * bitmaps and null inputs are logged and nothing is drawn. Any exception while drawing is
     * logged and swallowed.
     */
    private static void drawTaskIcon(Canvas canvas, int lrOffset, int top, Task task, int showDrawType) {
       try {
           if (task == null || task.icon == null || canvas == null) {
               Log.e("ItelLauncher", "RecentDockHelper -- RecentDockUtil: drawTaskIcon return cause of task null" +
                       " or task.icon null . task = " + task + " ,canvas =" + canvas);
               return;
           }
           int w = Utilities.pxFromDp(16f);
           int h = Utilities.pxFromDp(16f);
           Bitmap taskIcon = null;
           if (task.icon instanceof FastBitmapDrawable) {
               taskIcon = ((FastBitmapDrawable) task.icon).getBitmap();
           } else if (task.icon instanceof BitmapDrawable) {
               taskIcon = ((BitmapDrawable) task.icon).getBitmap();
           }
           if (taskIcon == null || taskIcon.isRecycled()) {
               Log.e("ItelLauncher", "RecentDockHelper -- RecentDockUtil: drawTaskIcon return cause of taskIcon null:"
                       + (taskIcon == null) + " or is recycled."
                       + "    task.icon null:" + (task.icon == null));
               return;
           } else {
               // Drawing from a mutable ARGB_8888 copy leaves the task's own icon bitmap untouched
               // by the scaling.
               Bitmap iconBmp = taskIcon.copy(Bitmap.Config.ARGB_8888, true);
               Bitmap iconTmp = LauncherUtils.scaleBitmap(iconBmp, w, w);
               // Type 2 puts the icon's right edge at lrOffset. Type 1 sits one icon width further
               // left with a 4dp gap. For example, with w = 16px, lrOffset = 48 and 4dp = 4px,
               // type 2 draws at x = 32 and type 1 at x = 12. Any other type draws nothing.
               switch (showDrawType) {
                   case 1:
                       canvas.drawBitmap(iconTmp, lrOffset - w * 2 - Utilities.pxFromDp(4f), top - h, null);
                       break;
                   case 2:
                       canvas.drawBitmap(iconTmp, lrOffset - w, top - h, null);
               }
           }
       } catch (Exception e) {
           Log.e("ItelLauncher", "RecentDockHelper -- RecentDockUtil: drawTaskIcon return cause of error:" + e);
       }
    }

    /**
     * Draws a thumbnail onto the canvas: drawType 0 fills the whole width,
     * 1 the left half and 2 the right half.
     */
    private static void drawThumbnail(Context applicationContext, Canvas canvas, Bitmap drawBitmap,
                               int thumbWidth, int screenHeight, int showDrawType, boolean blur) {

        Bitmap bitmap = null;
        if (drawBitmap != null && !drawBitmap.isRecycled()) {
            Paint paint = LightnessHelper.sBitmapPaint;
            try {
                // A HARDWARE-config bitmap cannot be drawn into a software Canvas, so it is copied
                // to ARGB_8888 instead of being redrawn.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && drawBitmap.getConfig() == Bitmap.Config.HARDWARE) {
                    bitmap = drawBitmap.copy(Bitmap.Config.ARGB_8888, true);
                } else {
                    // Other configs are redrawn into a new ARGB_8888 bitmap, so the later scaling,
                    // blur and recycle work on a local bitmap and not the caller's.
                    bitmap = Bitmap.createBitmap(drawBitmap.getWidth(), drawBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bitmap);
                    c.drawBitmap(drawBitmap, 0.0F, 0.0F, LightnessHelper.sBitmapPaint);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                bitmap = null;
            }
        }else if (applicationContext != null) {
            Drawable spashScreenDrawable = applicationContext.getResources().getDrawable(R.drawable.recent_dock_thumbnail_default);
            bitmap = LauncherUtils.drawableToBitmapIntrinsic(spashScreenDrawable);
        }
        if (bitmap != null) {
            // Split types get half the width. For example, thumbWidth 42 gives each half 21 wide,
            // and the height is stretched to screenHeight.
            int w = showDrawType == 0 ? thumbWidth : thumbWidth / 2;
            bitmap = LauncherUtils.scaleBitmap(bitmap, w, screenHeight);
        }
        if (bitmap == null) {
            Log.e("ItelLauncher","RecentDockHelper -- RecentDockUtil: drawThumbnail drawType:"+showDrawType+" return cause of drawBitmap null");
            return;
        }
        // -1 marks a draw type outside 0–2, so the drawLeft check skips drawing.
        int drawLeft = -1;
        switch (showDrawType) {
            case 0:
            case 1:
                drawLeft = 0;
                break;
            case 2:
                drawLeft = thumbWidth / 2;
                break;
        }
        if (drawLeft >= 0) {
            if (blur) {
                // The blur is applied to the scaled bitmap with radius 20 before it reaches the
                // canvas.
                LauncherUtils.renderScriptBlur(applicationContext,bitmap,20);
            }
            canvas.drawBitmap(bitmap, drawLeft,0, null);
            // The local bitmap is no longer needed once it is drawn onto the canvas.
            bitmap.recycle();
        } else {
            Log.e("ItelLauncher","RecentDockHelper -- RecentDockUtil: drawThumbnail drawType:"+showDrawType
                    +" return cause of drawLeft<=0 or  drawBitmap null.  drawLeft:"+drawLeft+"  drawBitmap："+bitmap);
        }
    }


    /**
     * Stretches one of two drawables over the full thumbnail area at the origin. needRoundRect
     * picks the mask overlay; otherwise it picks the plain background colour. createRecentInfoIcon
     * uses false beneath the thumbnails and true on top of them.
     */
    private static void drawThumbnailMask(Context applicationContext, Canvas canvas,
                                   boolean needRoundRect, int thumbWidth, int screenHeight) {
        if (canvas == null || applicationContext == null) {
            Log.e("ItelLauncher", "RecentDockHelper -- drawThumbnailMask " +
                    " return cause of canvas null:" + (canvas == null) + " or applicationContext is null");
            return;
        }
        Bitmap bmp = needRoundRect ? LauncherUtils.drawableToBitmapIntrinsic(applicationContext.getResources().getDrawable(R.drawable.recent_dock_thumbnail_mask))
                : LauncherUtils.drawableToBitmapIntrinsic(applicationContext.getResources().getDrawable(R.drawable.recent_dock_thumbnail_default_color_bg));
        int width = thumbWidth;
        if (bmp != null) {
            bmp = LauncherUtils.scaleBitmap(bmp, width, screenHeight);
        }
        if (bmp == null) {
            Log.e("ItelLauncher","RecentDockHelper -- drawThumbnailMask  return cause of drawBitmap null");
            return;
        }
        canvas.drawBitmap(bmp, 0, 0, null);
        bmp.recycle();
    }

    /**
     * Scans linearly and returns the first view whose tagged task group matches info's, as judged
     * by isGroupTaskSame. It returns null for an empty list, a null info or no match. Every view's
     * tag must be a RecentDockInfo, or the cast throws ClassCastException.
     */
    public static BubbleTextView findRecentItemView(ArrayList<BubbleTextView> recentDockListViews,
                                                    @NotNull RecentDockInfo info) {
        if (recentDockListViews.size() == 0 || info == null) {
            return null;
        }
        for (int i = 0, listViewSize = recentDockListViews.size(); i < listViewSize; i++) {
            BubbleTextView bubbleTextView = recentDockListViews.get(i);
            RecentDockInfo tagInfo = (RecentDockInfo) bubbleTextView.getTag();
            if (RecentDockInfo.isGroupTaskSame(tagInfo.taskGroup, info.taskGroup)) {
                return bubbleTextView;
            }
        }
        return null;
    }

    /**
     * Mutates and returns the same RecentDockInfo, with groupThumbnail set to the composed icon or
     * null. The title and content description join the first and second task's values with "/".
     * When the second task is absent, the first task's value is used alone.
     */
    public static RecentDockInfo createRecentInfoIcon(RecentDockInfo recentDockInfo, int position) {
        if (recentDockInfo.taskGroup == null) {
            recentDockInfo.title = null;
        } else {
            String tip = null;
            Task task = recentDockInfo.taskGroup.task1;
            if (task != null) {
                tip = task.title;
            }
            String secondTip = null;
            Task secondTask = recentDockInfo.taskGroup.task2;
            if (secondTask != null) {
                secondTip = secondTask.title;
            }
            if (secondTip == null) {
                recentDockInfo.title = tip;
            } else {
                recentDockInfo.title = tip + "/" + secondTip;
            }
        }
        // Fixed dock layout values keyed on position. For example, position 3 gives id -103, cellX
        // 3 and screenId 3 in a single-cell span on row 0, so each position gets its own negative
        // id.
        recentDockInfo.itemType = 11;
        recentDockInfo.container = -103L;
        recentDockInfo.position = position;
        recentDockInfo.id = -100 - position;
        recentDockInfo.cellX = position;
        recentDockInfo.cellY = 0;
        recentDockInfo.spanX = 1;
        recentDockInfo.spanY = 1;
        recentDockInfo.screenId = position;
        if (recentDockInfo.taskGroup == null) {
            recentDockInfo.contentDescription = null;
        } else {
            String contentDescription = null;
            Task task = recentDockInfo.taskGroup.task1;
            if (task != null) {
                contentDescription = task.titleDescription;
            }
            String secondContentDescription = null;
            Task secondTask = recentDockInfo.taskGroup.task2;
            if (secondTask != null) {
                secondContentDescription = secondTask.titleDescription;
            }
            if (secondContentDescription == null) {
                recentDockInfo.contentDescription = contentDescription;
            } else {
                recentDockInfo.contentDescription = contentDescription + "/" + secondContentDescription;
            }
        }
        Bitmap finalBmp = null;
        // getInstanceNoCreate does not create the app state. When it or its context is missing, or
        // the entry has no tasks, finalBmp stays null.
        final LauncherAppState launcherAppState = LauncherAppState.getInstanceNoCreate();
        if (launcherAppState == null || LauncherAppState.getContext() == null) {
            Log.e("ItelLauncher", "RecentDockHelper -- RecentDockUtil: createRecentInfoIcon " +
                    " return null cause of " +" launcherAppState == null:" + (launcherAppState == null) + " or " +
                    " launcherAppState.getContext() is Null");
        } else if (recentDockInfo == null || recentDockInfo.getTaskCount() == 0) {
            Log.e("ItelLauncher", "RecentDockHelper -- RecentDockUtil: createRecentInfoIcon " +
                    " return null cause of recentItemInfo is null or taskCount is 0 .  recentItemInfo null is "+(recentDockInfo == null));
        }else {
            Context applicationContext = LauncherAppState.getContext();
            try {
                // The final icon is a 48dp square, and the thumbnail strip is 42dp wide and full
                // height.
                int recentViewWidth = Utilities.pxFromDp(48f);
                int recentViewHeight = Utilities.pxFromDp(48f);
                int recentThumbWidth = Utilities.pxFromDp(42f);
                int taskCount = recentDockInfo.getTaskCount();
                // The 5.54dp fallback is only used when there is no context for reading the corner
                // dimension.
                float recent_dock_view_icon_corner = applicationContext != null ? applicationContext.getResources().getDimension(R.dimen.recent_dock_view_icon_corner) : Utilities.pxFromDp(5.54f);
                Bitmap recentBootomBitmap = null;
                // Task counts other than 1 or 2 leave finalBmp null.
                switch (taskCount) {
                    case 1:
                        recentBootomBitmap = Bitmap.createBitmap(recentThumbWidth, recentViewHeight, Bitmap.Config.ARGB_8888);
                        Canvas recentCanvas = new Canvas(recentBootomBitmap);
                        Bitmap drawBitmap = recentDockInfo.getThumbnail(true);
                        // The background layer is drawn only beneath a live thumbnail. Otherwise
                        // drawThumbnail paints the default drawable itself.
                        if (drawBitmap != null && !drawBitmap.isRecycled()) {
                            drawThumbnailMask(applicationContext, recentCanvas, false, recentThumbWidth, recentViewHeight);
                        }
                        drawThumbnail(applicationContext, recentCanvas, drawBitmap,
                                recentThumbWidth, recentViewHeight, 0, recentDockInfo.isTaskReady(true));
                        drawThumbnailMask(applicationContext, recentCanvas, true, recentThumbWidth, recentViewHeight);

                        // Rounds the corners of the composed strip before it is placed on the
                        // square icon.
                        Bitmap recentTopBitmap = ImageDecoder.cut2RoundCorner(recentBootomBitmap, (int)
                                recent_dock_view_icon_corner, false, true);

                        Bitmap recentDockIcon = Bitmap.createBitmap(recentViewWidth, recentViewHeight, Bitmap.Config.ARGB_8888);
                        Canvas thumbnailCanvas = new Canvas(recentDockIcon);
                        if (recentTopBitmap != null) {
                            // Centres the strip horizontally: (48dp − 42dp) / 2 = 3dp. The
                            // vertical offset is always 0 because the strip and the icon have the
                            // same height.
                            int thumbLeftOffset = (recentViewWidth - recentThumbWidth) / 2;
                            int thumbBottomOffset = (recentViewHeight - recentViewHeight) / 2;
                            thumbnailCanvas.drawBitmap(recentTopBitmap, thumbLeftOffset, thumbBottomOffset, null);
                            recentTopBitmap.recycle();
                        }
                        // Width is passed as both offset and top, which works because the icon is
                        // square. This places the icon's bottom-right corner at the icon's
                        // bottom-right corner.
                        drawTaskIcon(thumbnailCanvas, recentViewWidth, recentViewWidth,
                                recentDockInfo.getTask(true), 2);
                        finalBmp = recentDockIcon;
                        break;
                    case 2:
                        recentBootomBitmap = Bitmap.createBitmap(recentThumbWidth, recentViewHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(recentBootomBitmap);

                        Bitmap drawFirstBitmap = recentDockInfo.getThumbnail(true);
                        Bitmap drawSecondBitmap = recentDockInfo.getThumbnail(false);
                        // One live thumbnail on either side is enough to lay down the background
                        // under both halves.
                        if ((drawFirstBitmap != null && !drawFirstBitmap.isRecycled()) ||
                                (drawSecondBitmap != null && !drawSecondBitmap.isRecycled() )) {
                            drawThumbnailMask(applicationContext, canvas, false, recentThumbWidth, recentViewHeight);
                        }

                        // Type 1 fills the left half with the first task and type 2 fills the
                        // right half with the second, each blurred according to its own
                        // isTaskReady.
                        drawThumbnail(applicationContext, canvas, drawFirstBitmap, recentThumbWidth, recentViewHeight, 1, recentDockInfo.isTaskReady(true));
                        drawThumbnail(applicationContext, canvas, drawSecondBitmap, recentThumbWidth, recentViewHeight, 2, recentDockInfo.isTaskReady(false));

                        // A 2px #222222 line is drawn down the middle to separate the two halves.
                        Paint linePaint = new Paint();
                        linePaint.setStyle(Paint.Style.FILL);
                        linePaint.setColor(Color.parseColor("#222222"));
                        linePaint.setStrokeWidth(2);

                        // The integer division happens before the float conversion. For example, a
                        // width of 127px gives a centre of 63, matching the 63px left-half width
                        // used in drawThumbnail.
                        float center = recentThumbWidth / 2;
                        canvas.drawLine(center, 0, center, recentViewHeight, linePaint);
                        drawThumbnailMask(applicationContext, canvas, true, recentThumbWidth, recentViewHeight);

                        Bitmap doubleBitmapDrawable = ImageDecoder.cut2RoundCorner(recentBootomBitmap, (int) recent_dock_view_icon_corner, false, true);
                        Bitmap finalDrawleBitmapDrawable = Bitmap.createBitmap(recentViewWidth, recentViewHeight, Bitmap.Config.ARGB_8888);
                        Canvas wholeCanvas = new Canvas(finalDrawleBitmapDrawable);
                        if (doubleBitmapDrawable != null) {
                            int thumbLeftOffset = (recentViewWidth - recentThumbWidth) / 2;
                            int thumbBottomOffset = (recentViewHeight - recentViewHeight) / 2;
                            wholeCanvas.drawBitmap(doubleBitmapDrawable, thumbLeftOffset, thumbBottomOffset, null);
                            doubleBitmapDrawable.recycle();
                        }
                        // The first task's icon sits to the left of the second's, both along the
                        // bottom edge.
                        drawTaskIcon(wholeCanvas, recentViewWidth, recentViewHeight, recentDockInfo.getTask(true), 1);
                        drawTaskIcon(wholeCanvas, recentViewWidth, recentViewHeight, recentDockInfo.getTask(false), 2);
                        finalBmp = finalDrawleBitmapDrawable;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e("ItelLauncher", "RecentDockHelper -- RecentDockUtil: createRecentInfoIcon " +
                        "will return null cause of error" + e);
                finalBmp = null;
            }
        }

        // groupThumbnail is overwritten on every call, including with null on each failure path.
        recentDockInfo.groupThumbnail = finalBmp;
        return recentDockInfo;
    }

}
