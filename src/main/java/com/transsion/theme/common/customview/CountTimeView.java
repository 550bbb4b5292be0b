package com.transsion.theme.common.customview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.transsion.itel.launcher.R;

/**
 * The splash ad's skip button: counts down the seconds left and tells the listener at the end, or
 * at once when it is tapped.
 */
public class CountTimeView extends AppCompatTextView {
    private static final long DURATION = 3000;

    public interface OnCountDownListener {
        void onFinish();

        void onSkip();
    }

    private OnCountDownListener listener;
    private CountDownTimer timer;

    public CountTimeView(Context context) {
        this(context, null);
    }

    public CountTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            cancel();
            if (listener != null) {
                listener.onSkip();
            }
        });
    }

    public void setCountDownTimerListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    public void startCountDown() {
        cancel();
        timer = new CountDownTimer(DURATION, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(getResources().getString(R.string.text_skip) + " " + ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
