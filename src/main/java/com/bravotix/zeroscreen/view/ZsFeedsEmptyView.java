package com.bravotix.zeroscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;

/**
 * Shown in place of a list or page that has nothing to show. Hidden until asked for.
 */
public class ZsFeedsEmptyView extends FrameLayout {

    public ZsFeedsEmptyView(Context context) {
        this(context, null);
    }

    public ZsFeedsEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TextView text = new TextView(context);
        text.setText(R.string.zs_feeds_empty);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void showEmptyView() {
        setVisibility(VISIBLE);
    }

    public void hideEmptyView() {
        setVisibility(GONE);
    }
}
