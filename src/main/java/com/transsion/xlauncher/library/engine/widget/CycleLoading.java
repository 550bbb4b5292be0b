package com.transsion.xlauncher.library.engine.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.res.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ViewIds;

import java.util.ArrayList;

/***
 * CycleLoading Widget
 * used for HtmlAct
 */
public class CycleLoading extends FrameLayout {

    /***
     * Switching Order: Forward
     */
    public static final int FORWARD = 0;

    /***
     * Switching Order: Reverse
     */
    public static final int REVERSE = 1;

    /***
     * Now Switching position
     */
    public int position = 0;

    /***
     * Is CycleLoading still running ?
     */
    public boolean running = false;

    private View rootView = null;
    private ImageView leftDot = null;
    private ImageView centerDot = null;
    private ImageView rightDot = null;

    /**
     * Order matters: switchingCycle indexes this list with position 0..2, so index 0 is the left
     * dot, 1 the center and 2 the right.
     */
    ArrayList<ImageView> dots = new ArrayList<>();

    /***
     * Handler using for Switching the Dot position
     */
    Handler handler = new Handler() {
        // Message what 0 is the only message used; each one schedules the next, so removing what 0
        // in stop ends the cycle.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0: {
                    switchingCycle(msg.arg1);
                }
                break;
            }
        }
    };

    /***
     * Basic Constructor
     *
     * @param context
     */
    public CycleLoading(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(LayoutIds.htmlact_cycle_loading_layout, this);
        bindViews(rootView);
    }

    /***
     * Basic Constructor with AttributeSet
     *
     * @param context
     * @param attrs
     */
    public CycleLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(context).inflate(LayoutIds.htmlact_cycle_loading_layout, this);
        bindViews(rootView);
    }

    /***
     * DefStyleAttr Constructor with AttributeSet
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public CycleLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = LayoutInflater.from(context).inflate(LayoutIds.htmlact_cycle_loading_layout, this);
        bindViews(rootView);
    }

    /***
     * Send a MSG to Handler to Switching the Dot position
     *
     * @param direction
     * @param time
     */
    private void sendCycleMessage(int direction, int time) {
        Message message = Message.obtain();
        message.what = 0;
        message.arg1 = direction;
        handler.sendMessageDelayed(message, time);
    }

    /***
     * Bind Views
     *
     * @param view
     */
    private void bindViews(View view) {
        leftDot = (ImageView) view.findViewById(ViewIds.left_cycle);
        centerDot = (ImageView) view.findViewById(ViewIds.center_cycle);
        rightDot = (ImageView) view.findViewById(ViewIds.right_cycle);
        dots.add(leftDot);
        dots.add(centerDot);
        dots.add(rightDot);
    }

    /***
     * Stop Switching when detached from the window
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing pending messages here stops the 300 ms loop once the view leaves the window.
        stop();
    }

    /***
     * Start Switching
     *
     * @param direction
     */
    public void start(int direction) {
        // Each call starts its own message chain; calling start again before stop runs two chains,
        // stepping twice per tick.
        sendCycleMessage(direction, 0);
    }

    /***
     * Stop Switching
     */
    public void stop() {
        handler.removeMessages(0);
    }

    /***
     * Calculating the position after the user sends out a switching command
     *
     * @param direction
     */
    public void switchingCycle(int direction) {
        // Any direction other than REVERSE advances like FORWARD.
        switch (direction) {
            case FORWARD: {
                position = position + 1;
            }
            break;
            case REVERSE: {
                position = position - 1;
            }
            break;
            default:
                position = position + 1;
        }

        // Wraps position into 0..2. From 0 in REVERSE, -1 becomes 2; from 2 in FORWARD, 3 becomes
        // 0.
        if (position < 0) {
            position = 2;
        } else if (position >= 3) {
            position = 0;
        }

        // Position starts at 0, so the first FORWARD step lights the center dot, not the left one.
        ImageView temp = dots.get(position);
        temp.setImageDrawable(getResources().getDrawable(DrawableIds.htmlact_cycleloading_oval_select_blue));
        for (ImageView imageView : dots) {
            if (imageView != temp) {
                imageView.setImageDrawable(getResources().getDrawable(DrawableIds.htmlact_cycleloading_oval_not_select));
            }
        }
        // Reschedules itself with the same direction; only stop, directly or via detach, ends the
        // loop.
        sendCycleMessage(direction, 300);
    }
}
