package com.transsion.theme.common;

import android.view.View;

/**
 * A SafeClickListener whose handler is named onSingleClick: repeated taps within the window are
 * dropped.
 */
public abstract class DebouncedClickListener extends SafeClickListener {

    protected abstract void onSingleClick(View v);

    @Override
    protected void onSafeClick(View v) {
        onSingleClick(v);
    }
}
