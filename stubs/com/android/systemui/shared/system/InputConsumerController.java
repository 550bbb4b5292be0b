/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * the input consumer that takes the touches of the recents animation, created through the window manager.
 */
package com.android.systemui.shared.system;

import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.IWindowManager;
import android.view.InputChannel;
import android.view.InputEvent;
import android.view.InputEventReceiver;
import android.view.WindowManagerGlobal;

public class InputConsumerController {

    private static final String TAG = "InputConsumerController";
    public static final String RECENTS_ANIMATION_INPUT_CONSUMER = "recents_animation_input_consumer";

    private final IWindowManager mWindowManager;
    private final IBinder mToken = new Binder();
    private final String mName;
    private InputChannel mInputChannel;
    private InputEventReceiver mInputEventReceiver;
    private InputListener mListener;

    /** Hears the input events that reach the consumer; true when it handled one. */
    public interface InputListener {
        boolean onInputEvent(InputEvent ev);
    }

    public void setInputListener(InputListener listener) {
        mListener = listener;
    }

    public InputConsumerController(IWindowManager windowManager, String name) {
        mWindowManager = windowManager;
        mName = name;
    }

    public static InputConsumerController getRecentsAnimationInputConsumer() {
        return new InputConsumerController(WindowManagerGlobal.getWindowManagerService(),
                RECENTS_ANIMATION_INPUT_CONSUMER);
    }

    public boolean isRegistered() {
        return mInputChannel != null;
    }

    public void registerInputConsumer() {
        if (mInputChannel != null || mWindowManager == null) {
            return;
        }
        InputChannel channel = new InputChannel();
        try {
            mWindowManager.destroyInputConsumer(mToken, Display.DEFAULT_DISPLAY);
            mWindowManager.createInputConsumer(mToken, mName, Display.DEFAULT_DISPLAY, channel);
            mInputChannel = channel;
            mInputEventReceiver = new InputEventReceiver(channel, Looper.getMainLooper()) {
                @Override
                public void onInputEvent(InputEvent event) {
                    boolean handled = mListener != null && mListener.onInputEvent(event);
                    finishInputEvent(event, handled);
                }
            };
        } catch (Exception e) {
            Log.e(TAG, "Failed to create input consumer", e);
        }
    }

    public void unregisterInputConsumer() {
        if (mInputChannel == null) {
            return;
        }
        try {
            mWindowManager.destroyInputConsumer(mToken, Display.DEFAULT_DISPLAY);
        } catch (Exception e) {
            Log.e(TAG, "Failed to destroy input consumer", e);
        }
        if (mInputEventReceiver != null) {
            mInputEventReceiver.dispose();
            mInputEventReceiver = null;
        }
        mInputChannel.dispose();
        mInputChannel = null;
    }
}
