/*
 * Compound SMS verification-code field: an edit box, underline, logo and get-code text button
 * inflated from a layout. Debounced button clicks go to a SmsCodeListener; startCountDown, called
 * from outside or by resumeCountDown, runs a CountDownTimer that writes the remaining seconds into
 * the button and notifies the listener when it ends. millisInFuture holds the countdown length,
 * loaded from a cloud config count and shortened when resuming. Focus changes recolor the
 * underline and logo and, on leaving a filled field, send a tracking event.
 */
package com.transsion.xuanniao.account.comm.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.transsion.core.utils.ScreenUtil;
import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.model.data.CloudConfigRes;

import account.verify.state.DebouncedClickListener;
import account.country.presenter.LoginPresenter;
import account.login.ui.LoginSmsFocusCallback;
import com.transsion.xuanniao.account.comm.widget.InputStyleable;
import tech.belraria.lib.tracking.AccountTracker;

import java.util.Locale;
import java.util.Objects;

public class SmsCodeInput extends FrameLayout {
    public SmsCodeListener smsCodeListener;
    /**
     * Countdown length in milliseconds; this default stays only with the one-argument constructor,
     * since the attribute constructor and resetCountDown replace it with the config count times
     * 1000.
     */
    public long millisInFuture = 100000;
    public long countDownInterval = 1000;
    public TextView getCodeView;
    public CountDownTimer countDownTimer;
    public EditText editText;
    public FocusCallback editFocus;
    /**
     * True from startCountDown until the timer's onFinish; setGetCodeEnable reads it to decide
     * whether to overwrite the button text.
     */
    public boolean counting = false;
    /**
     * Chooses between the get-code and resend labels; startCountDown clears it and nothing here
     * sets it back.
     */
    public boolean showGetCode = true;
    /**
     * Label width in pixels above which the smaller text styles are chosen; set to 120dp by the
     * attribute constructor.
     */
    public int maxTextWidth;
    public Paint measurePaint = new Paint();

    /**
     * Inflates nothing, so editText and getCodeView stay null and methods that use them need the
     * attribute constructor.
     */
    public SmsCodeInput(Context context) {
        super(context);
    }

    public SmsCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.xn_view_sms_input, this, true);
        // Index 1 of InputStyleable.ATTRS is read as the hint and index 4 as the show-underline
        // flag, which defaults to true.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, InputStyleable.ATTRS);
        String input = typedArray.getString(1);
        boolean isShowLine = typedArray.getBoolean(4, true);
        View line = findViewById(R.id.smsLine);
        line.setVisibility(isShowLine ? View.VISIBLE : View.INVISIBLE);
        if (input != null && !input.isEmpty()) {
            EditText editText = findViewById(R.id.smsEdit);
            editText.setHint(input);
        }
        typedArray.recycle();

        // The config count is scaled by 1000 into milliseconds; e.g. 60 gives 60000.
        this.millisInFuture = CloudConfigRes.getCount(context) * 1000;
        this.maxTextWidth = ScreenUtil.dip2px(120f);
        measurePaint.setTextSize(ScreenUtil.sp2px(12f));
        editText = findViewById(R.id.smsEdit);
        editText.setOnFocusChangeListener(new SmsLineFocusListener());
        getCodeView = findViewById(R.id.getCode);
        getCodeView.setOnClickListener(new GetCodeClickListener());
    }

    /**
     * Drops the timer as well as cancelling it, because startCountDown reuses an existing timer
     * and would otherwise keep the old length.
     */
    public void resetCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        this.millisInFuture = CloudConfigRes.getCount(getContext()) * 1000;
    }

    public void resumeCountDown(long time) {
        // time is the start timestamp in epoch milliseconds; the countdown resumes only if start
        // plus length is still ahead. E.g. length 60000 started 20000 ms ago leaves 40000 ms,
        // which becomes the new length; it takes effect only if no timer exists yet.
        if (millisInFuture + time > System.currentTimeMillis()) {
            setMillisInFuture(time + millisInFuture - System.currentTimeMillis());
            setGetCodeEnable(false);
            startCountDown();
        }
    }

    public void startCountDown() {
        showGetCode = false;
        counting = true;
        // Focus moves to the code field whenever a countdown starts.
        editText.requestFocus();
        // The timer is built once with the length current at that moment; a later length change
        // needs resetCountDown first.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
                @SuppressLint("StringFormatInvalid")
                @Override
                public void onTick(long ms) {
                    // Shows whole seconds left, truncated; e.g. 59999 ms shows (59).
                    getCodeView.setText(String.format(Locale.getDefault(), "(%d)", ms / 1000));
                }

                @Override
                public void onFinish() {
                    // Only the flag and listener are updated here; the button keeps the last tick
                    // text until something such as setGetCodeEnable replaces it.
                    counting = false;
                    if (smsCodeListener != null) {
                        smsCodeListener.onCountDownFinish();
                    }
                }
            };
        }
        countDownTimer.start();
    }

    public long getCountDownInterval() {
        return countDownInterval;
    }

    public EditText getEdit() {
        return editText;
    }

    public FocusCallback getEditFocus() {
        return editFocus;
    }

    public long getMillisInFuture() {
        return millisInFuture;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setAppearance(TextView text, int resId) {
        text.setTextAppearance(resId);
    }

    public void setCountDownInterval(long countDownInterval) {
        this.countDownInterval = countDownInterval;
    }

    public void setEditFocus(FocusCallback editFocus) {
        this.editFocus = editFocus;
    }

    public void setGetCodeEnable(boolean enable) {
        getCodeView.setEnabled(enable);
        // The label follows showGetCode, and its width at 12sp decides between the small and
        // medium styles.
        String text = getContext().getString(showGetCode ? R.string.xn_get_code : R.string.xn_resend);
        float textWidth = measurePaint.measureText(text);
        boolean needLimitWidth = textWidth > maxTextWidth;
        if (enable) {
            setAppearance(getCodeView, needLimitWidth ? R.style.font_get_code_small : R.style.font_get_code_medium);
            getCodeView.setText(text);
        } else {
            // While counting, the tick text is kept and only the disabled medium style is applied.
            if (!counting) {
                getCodeView.setText(text);
                setAppearance(getCodeView, needLimitWidth ? R.style.font_get_code_disable_small : R.style.font_get_code_disable_medium);
            } else {
                setAppearance(getCodeView, R.style.font_get_code_disable_medium);
            }
        }
    }

    public void setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
    }

    public void setSmsCodeListener(SmsCodeListener smsCodeListener) {
        this.smsCodeListener = smsCodeListener;
    }

    public void setText(String text) {
        editText.setText(text);
        Editable editable = editText.getText();
        // Places the cursor after the new text.
        editText.setSelection(editable.length());
    }

    public class GetCodeClickListener extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View v) {
            // Acts only for the getCode view, the one this listener is attached to.
            switch (v.getId()) {
                case R.id.getCode:
                    if (smsCodeListener != null) {
                        smsCodeListener.onGetCodeClick();
                    }
                    break;
            }
        }
    }

    public class SmsLineFocusListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The underline and logo are recolored on every focus change, gained or lost.
            View line = findViewById(R.id.smsLine);
            int colorId = hasFocus ? R.color.xn_line_s : R.color.xn_line;
            line.setBackgroundColor(getResources().getColor(colorId));
            AppCompatImageView smsLogo = findViewById(R.id.smsLogo);
            smsLogo.getDrawable().setTint(getResources().getColor(hasFocus ? R.color.xn_input_logo_color_s : R.color.xn_input_logo_color, null));
            if (editFocus != null) {
                // editFocus must be a LoginSmsFocusCallback, or this cast throws.
                LoginSmsFocusCallback listener = (LoginSmsFocusCallback) editFocus;
                // Report the filled-in code once the field loses focus
                if (!hasFocus && !TextUtils.isEmpty(listener.activity.smsCodeInput.getText())) {
                    LoginPresenter presenter = listener.activity.presenter;
                    AccountTracker tracker = AccountTracker.getInstance(presenter.getLoginActivity());
                    // Account type 3 is tracked as Phone; any other value as Mail.
                    String loginType = presenter.view.getAccountType() == 3 ? "Phone" : "Mail";
                    int smsCount = presenter.smsSendCount;
                    // Throws if getInstance returned null, before the bundle is built.
                    Objects.requireNonNull(tracker);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_type", loginType);
                    bundle.putInt("sms_cnt", smsCount);
                    // The event carries the login type and the presenter's SMS send count.
                    tracker.trackAccount("sms_fill_end", bundle);
                }
            }
        }
    }

    /**
     * Callbacks for the end of the countdown and for a debounced tap on the get-code button.
     */
    public interface SmsCodeListener {
        void onCountDownFinish();

        void onGetCodeClick();
    }

    /**
     * Marker type with no methods; the focus listener casts it to LoginSmsFocusCallback to reach
     * the activity.
     */
    public interface FocusCallback {
    }
}
