package com.bravotix.zeroscreen.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravotix.zeroscreen.util.DeviceUtil;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The load-more footer of a list: it shows its text, and while more is loading the text fades out
 * and a progress circle fades in.
 */
public class TextFadeCrossRefreshFooter extends SimpleComponent implements RefreshFooter {
    private static final long FADE_DURATION = 200;
    private final TextView text;
    private final ProgressBar progress;

    public TextFadeCrossRefreshFooter(Context context, int textRes) {
        super(context, null, 0);
        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER);
        int padding = DeviceUtil.dp2px(context, 12);
        box.setPadding(0, padding, 0, padding);
        text = new TextView(context);
        text.setText(textRes);
        progress = new ProgressBar(context);
        progress.setAlpha(0f);
        int size = DeviceUtil.dp2px(context, 20);
        box.addView(progress, new LinearLayout.LayoutParams(size, size));
        box.addView(text);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        boolean loading = newState == RefreshState.Loading || newState == RefreshState.LoadReleased;
        text.animate().alpha(loading ? 0f : 1f).setDuration(FADE_DURATION).start();
        progress.animate().alpha(loading ? 1f : 0f).setDuration(FADE_DURATION).start();
    }
}
