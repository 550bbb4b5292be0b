/*
 * Cycles hot-news descriptions in a TextSwitcher on the main thread. startAutoScroll sends the
 * first message to a main-looper Handler. Each message shows the item at counter modulo the list
 * size, advances counter, tells the listener the position and queues the next message after
 * interval milliseconds. pause removes pending messages but keeps the handler. release also drops
 * the handler, so any later startAutoScroll call returns early and this instance cannot scroll
 * again.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bravotix.zeroscreen.bean.HotNewsConfigBean;
import com.transsion.itel.launcher.R;
import com.transsion.widgetslistitemlayout.LauncherUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomTextSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {
    /**
     * setData copies into this list, and getData returns it directly.
     */
    private List<HotNewsConfigBean.HotNewsInfo> data = new ArrayList<>();
    private int currentPosition;
    private Context context;
    private boolean running;
    /**
     * Delay between items in milliseconds, 3 s by default; each start call replaces it.
     */
    private long interval = 3000;
    /**
     * Never reset, not even by setData: with counter at 5 and three new items, the next item shown
     * is position 2.
     */
    private int counter = 0;
    private OnItemChangeListener listener;

    public CustomTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setFactory(this);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public List<HotNewsConfigBean.HotNewsInfo> getData() {
        return data;
    }

    public CustomTextSwitcher setData(List<HotNewsConfigBean.HotNewsInfo> o) {
        data.clear();
        data.addAll(o);
        return this;
    }

    @Override
    public View makeView() {
        // Each child shows at most two lines, ends with an ellipsis, uses 16sp text and adds 4dp
        // between lines.
        TextView textView = new TextView(context);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(16);
        textView.setLineSpacing(LauncherUtils.dpToPx(4), 1.0f);
        textView.setTextColor(getResources().getColor(R.color.os_text_primary_color));
        return textView;
    }

    public void release() {
        if (handler != null) {
            // Passing null removes every pending callback and message, so the rotation stops.
            handler.removeCallbacksAndMessages(null);
            clearAnimation();
            handler = null;
        }
        running = false;
    }

    public void pause() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public CustomTextSwitcher setInAnimationRes(int id) {
        setInAnimation(AnimationUtils.loadAnimation(context, id));
        return this;
    }

    public CustomTextSwitcher setOutAnimationRes(int id) {
        setOutAnimation(AnimationUtils.loadAnimation(context, id));
        return this;
    }

    public void startAutoScroll(long interval) {
        try {
            this.interval = interval;
            // After release the handler is null, so only the new interval is stored.
            if (handler == null) {
                return;
            }
            // Clears any chain that is already queued, so repeated start calls never run two
            // chains at once.
            handler.removeCallbacksAndMessages(null);
            running = true;
            if (data != null && !data.isEmpty()) {
                // With empty data nothing is sent, but running is still set to true.
                handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each message shows the next item and then queues the following one. With empty data, a
     * message does nothing and queues nothing.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void dispatchMessage(Message msg) {
            // The default handling runs first; handleMessage is not overridden, so every message,
            // whatever its code, advances the rotation.
            super.dispatchMessage(msg);
            if (data.isEmpty()) {
                return;
            }
            // For three items, counter values 0, 1, 2 and 3 show positions 0, 1, 2 and 0.
            int position = counter % data.size();
            currentPosition = position;
            counter++;
            setText(data.get(position).getDescription());
            if (listener != null) {
                listener.onItemChange(currentPosition);
            }
            // A single item is shown once and nothing more is queued.
            if (data.size() > 1) {
                sendEmptyMessageDelayed(0, interval);
            }
        }
    };

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.listener = listener;
    }

    public interface OnItemChangeListener {
        void onItemChange(int position);
    }
}
