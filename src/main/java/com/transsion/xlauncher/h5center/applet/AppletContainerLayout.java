/*
 * Linear row that forwards its pressed state to the child icon with id applet_icon. A press
 * anywhere on the row then drives the icon's own pressed effect.
 */
package com.transsion.xlauncher.h5center.applet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.launcher3.FastBitmapDrawable;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;

public class AppletContainerLayout extends LinearLayout {

    private ImageView icon;

    public AppletContainerLayout(Context context) {
        super(context);
    }

    public AppletContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppletContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setIconPressed(boolean pressed) {
        // The icon is looked up lazily on first press and cached. A layout without that child logs
        // on every press.
        if (icon == null) {
            icon = findViewById(R.id.applet_icon);
        }
        if (icon != null) {
            Drawable d = icon.getDrawable();
            if (d instanceof FastBitmapDrawable) {
                // pressDuration is a static field, so setting it here changes the value for every
                // FastBitmapDrawable, not only this icon.
                FastBitmapDrawable.pressDuration = 200;
                ((FastBitmapDrawable) d).setPressed(pressed);
            } else {
                LauncherLog.info("AppletContainerLayout d="+ d);
            }
        } else {
            LauncherLog.info("AppletContainerLayout mIcon == null");
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        // The row's own pressed state is set first. Drawables that are not FastBitmapDrawable only
        // get a log line.
        super.setPressed(pressed);
        setIconPressed(pressed);
    }
}
