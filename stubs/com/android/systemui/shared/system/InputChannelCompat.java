/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * the receiver of the input events of a gesture monitor.
 */
package com.android.systemui.shared.system;

import android.os.Looper;
import android.view.BatchedInputEventReceiver;
import android.view.Choreographer;
import android.view.InputChannel;
import android.view.InputEvent;

public class InputChannelCompat {

    public interface InputEventListener {
        void onInputEvent(InputEvent ev);
    }

    public static class InputEventReceiver {

        /** Null without a channel (no gesture monitor): nothing is received. */
        private final BatchedInputEventReceiver mReceiver;

        public InputEventReceiver(InputChannel inputChannel, Looper looper,
                Choreographer choreographer, InputEventListener listener) {
            mReceiver = inputChannel == null ? null
                    : new BatchedInputEventReceiver(inputChannel, looper, choreographer) {
                @Override
                public void onInputEvent(InputEvent event) {
                    listener.onInputEvent(event);
                    finishInputEvent(event, true);
                }
            };
        }

        public void setBatchingEnabled(boolean batchingEnabled) {
            if (mReceiver != null) {
                mReceiver.setBatchingEnabled(batchingEnabled);
            }
        }

        public void dispose() {
            if (mReceiver != null) {
                mReceiver.dispose();
            }
        }
    }
}
