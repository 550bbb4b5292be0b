/*
 * Stand-in for the SpinKit loading spinner (Android-SpinKit, not served by the registry): an
 * indeterminate platform ProgressBar, which is what the theme screens show while loading.
 */
package com.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }
}
