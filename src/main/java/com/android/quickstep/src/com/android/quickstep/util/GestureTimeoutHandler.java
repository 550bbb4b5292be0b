package com.android.quickstep.src.com.android.quickstep.util;

import android.content.Context;
import android.graphics.Matrix;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.android.quickstep.src.com.android.quickstep.InputConsumer;
import com.android.systemui.shared.system.InputConsumerController;

import java.util.function.Supplier;

/**
 * Takes the touches that reach the recents animation's input consumer while the gesture's
 * animation still runs. The first touch runs the callback (the running animations end) and
 * creates the input consumer that then gets the touches, turned to the rotation recents is shown
 * in. A destroy during a touch waits for the touch to end.
 */
public class GestureTimeoutHandler {

    private final Context context;
    private final Supplier<Integer> rotationSupplier;
    private final InputConsumerController inputConsumerController;
    private Runnable callback;
    private Supplier<InputConsumer> consumerSupplier;
    private InputConsumer inputConsumer;
    private boolean destroyed = false;
    private boolean touchInProgress = false;
    private boolean destroyPending = false;

    public GestureTimeoutHandler(Context context, Supplier<Integer> rotationSupplier,
            InputConsumerController inputConsumerController, Runnable callback,
            Supplier<InputConsumer> consumerSupplier) {
        this.context = context;
        this.rotationSupplier = rotationSupplier;
        this.inputConsumerController = inputConsumerController;
        this.callback = callback;
        this.consumerSupplier = consumerSupplier;
    }

    public void enable() {
        if (destroyed) {
            return;
        }
        inputConsumerController.setInputListener(this::onInputConsumerEvent);
    }

    public void unregisterCallback() {
        callback = null;
    }

    private boolean onInputConsumerEvent(InputEvent ev) {
        if (ev instanceof MotionEvent) {
            return onInputConsumerMotionEvent((MotionEvent) ev);
        } else if (ev instanceof KeyEvent) {
            initInputConsumerIfNeeded();
            return true;
        }
        return false;
    }

    private boolean onInputConsumerMotionEvent(MotionEvent ev) {
        int action = ev.getAction();
        // A touch must begin with a down, and a second down during a touch is dropped.
        if (!touchInProgress && action != MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (touchInProgress && action == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            touchInProgress = true;
            initInputConsumerIfNeeded();
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            touchInProgress = false;
            if (destroyPending) {
                destroy();
            }
        }
        if (inputConsumer != null) {
            MotionEvent rotated = MotionEvent.obtain(ev);
            rotateToRecents(rotated);
            inputConsumer.onMotionEvent(rotated);
            rotated.recycle();
        }
        return true;
    }

    /** Turns the event from the display's rotation to the one recents is shown in. */
    private void rotateToRecents(MotionEvent ev) {
        WindowManager wm = context.getSystemService(WindowManager.class);
        int displayRotation = wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
        int delta = (rotationSupplier.get() - displayRotation + 4) % 4;
        if (delta == 0) {
            return;
        }
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        Matrix m = new Matrix();
        m.setRotate(delta * 90);
        switch (delta) {
            case 1:
                m.postTranslate(height, 0);
                break;
            case 2:
                m.postTranslate(width, height);
                break;
            default:
                m.postTranslate(0, width);
                break;
        }
        ev.transform(m);
    }

    public void destroy() {
        if (touchInProgress) {
            destroyPending = true;
            return;
        }
        destroyPending = false;
        destroyed = true;
        inputConsumerController.setInputListener(null);
    }

    private void initInputConsumerIfNeeded() {
        if (inputConsumer == null) {
            if (callback != null) {
                callback.run();
            }
            inputConsumer = consumerSupplier.get();
            consumerSupplier = null;
        }
    }
}
