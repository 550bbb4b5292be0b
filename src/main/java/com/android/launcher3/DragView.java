package com.android.launcher3;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * The picture of a dragged item that follows the finger inside the drag layer. The registration
 * point is where the finger holds the picture, relative to its top left corner.
 */
@SuppressLint("ViewConstructor")
public class DragView extends View {

    private static final long SCALE_DURATION = 110;

    private final Bitmap bitmap;
    private final Paint paint;
    private final int registrationX;
    private final int registrationY;
    private final float initialScale;
    private final boolean multiDrag;
    private final DragLayer dragLayer;

    private float[] registrationXY;
    private int[] tempRegistration;
    private Point dragVisualizeOffset = null;
    private Rect dragRegion = null;
    private boolean hasDrawn = false;
    private int delayMove = 0;
    private ValueAnimator scaleAnim;

    public DragView(Launcher launcher, Bitmap bitmap, int registrationX, int registrationY,
            int left, int top, int width, int height, final float initialScale) {
        this(launcher, bitmap, registrationX, registrationY, left, top, width, height, initialScale, false);
    }

    /**
     * @param multiDrag whether this is one of several views of a multi-selection drag; those trail
     *                  behind the first one by their move delay.
     */
    public DragView(Launcher launcher, Bitmap bitmap, int registrationX, int registrationY,
            int left, int top, int width, int height, final float initialScale, boolean multiDrag) {
        super(launcher);
        dragLayer = launcher.getDragLayer();
        this.bitmap = Bitmap.createBitmap(bitmap, left, top, width, height);
        this.registrationX = registrationX;
        this.registrationY = registrationY;
        this.initialScale = initialScale;
        this.multiDrag = multiDrag;
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        setScaleX(initialScale);
        setScaleY(initialScale);
        // The view picks up slightly while it is held.
        final float scale = (width + launcher.getResources().getDisplayMetrics().density * 8) / width;
        scaleAnim = ValueAnimator.ofFloat(0f, 1f);
        scaleAnim.setDuration(SCALE_DURATION);
        scaleAnim.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            float s = initialScale + (scale - initialScale) * value;
            setScaleX(s);
            setScaleY(s);
        });
        setWillNotDraw(false);
    }

    /**
     * Scales about the point of the source view that the finger holds, so the picture grows from
     * under the finger.
     */
    public void setPivotScale(View source, Bitmap b, float scale) {
        if (source == null || b == null) {
            return;
        }
        setPivotX(b.getWidth() / 2f);
        setPivotY(b.getHeight() / 2f);
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setDragVisualizeOffset(Point p) {
        dragVisualizeOffset = p;
    }

    public Point getDragVisualizeOffset() {
        return dragVisualizeOffset;
    }

    public void setDragRegion(Rect r) {
        dragRegion = r;
    }

    public Rect getDragRegion() {
        return dragRegion;
    }

    public void setDelayMove(int delay) {
        delayMove = delay;
    }

    public void setTempRegistration(int[] registration) {
        tempRegistration = registration;
    }

    public void setRegistrationXY(float[] xy) {
        registrationXY = xy;
    }

    /**
     * Where the finger holds the picture: the temporary registration when one is set, else the
     * registration given at creation.
     */
    public float[] getRegistrationXY() {
        if (registrationXY != null) {
            return registrationXY;
        }
        if (tempRegistration != null) {
            return new float[]{tempRegistration[0], tempRegistration[1]};
        }
        return new float[]{registrationX, registrationY};
    }

    public float getInitialScale() {
        return initialScale;
    }

    public boolean hasDrawn() {
        return hasDrawn;
    }

    public Bitmap getPreviewBitmap() {
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        hasDrawn = true;
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
    }

    /**
     * Adds the view to the drag layer with the finger at (touchX, touchY).
     */
    public void show(int touchX, int touchY) {
        if (getParent() == null) {
            DragLayer.LayoutParams lp = new DragLayer.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
            lp.customPosition = true;
            setLayoutParams(lp);
            dragLayer.addView(this);
        }
        move(touchX, touchY, false);
        if (!multiDrag) {
            post(scaleAnim::start);
        }
    }

    /**
     * Moves the view with the finger. A trailing view of a multi-selection drag follows after its
     * move delay.
     */
    public void moveTo(int touchX, int touchY) {
        move(touchX, touchY, delayMove > 0);
    }

    private void move(int touchX, int touchY, boolean animate) {
        float[] reg = getRegistrationXY();
        float x = touchX - reg[0];
        float y = touchY - reg[1];
        if (animate) {
            animate().translationX(x).translationY(y).setDuration(delayMove).start();
        } else {
            setTranslationX(x);
            setTranslationY(y);
        }
    }

    public void remove() {
        if (scaleAnim != null && scaleAnim.isRunning()) {
            scaleAnim.cancel();
        }
        if (getParent() != null) {
            dragLayer.removeView(this);
        }
    }
}
