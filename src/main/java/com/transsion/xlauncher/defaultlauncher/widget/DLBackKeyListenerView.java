/*
 * A FrameLayout that cancels pending default-launcher guides whenever a back key event passes
 * through it. It then dispatches the event normally, so children and the framework still handle
 * it.
 */
package com.transsion.xlauncher.defaultlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.defaultlauncher.DefaultLauncherUtils;

public class DLBackKeyListenerView extends FrameLayout {
    public DLBackKeyListenerView(@NonNull Context context) {
        super(context);
    }

    public DLBackKeyListenerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DLBackKeyListenerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of a back press can reach this check, so the cancel may run
        // more than once per press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            DefaultLauncherUtils.cancelPendingGuides();
        }
        return super.dispatchKeyEvent(event);
    }
}
