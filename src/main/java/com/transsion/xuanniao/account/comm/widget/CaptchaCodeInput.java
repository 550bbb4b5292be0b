/*
 * Provides a captcha entry field paired with a captcha image, both inflated from a layout. The
 * image can be replaced from a bitmap or a resource. A debounced tap on it is forwarded to the
 * registered CaptchaListener, so the caller can fetch and set a new image. Focus changes recolor
 * the underline and tint the captcha icon.
 */
package com.transsion.xuanniao.account.comm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.transsion.itel.launcher.R;

import account.verify.state.DebouncedClickListener;
import com.transsion.xuanniao.account.comm.widget.InputStyleable;

public class CaptchaCodeInput extends FrameLayout {

    public EditText edit;
    public ImageView captchaImage;

    /**
     * Receives image taps; while it is null, taps are ignored.
     */
    public CaptchaListener captchaListener;

    public CaptchaCodeInput(Context context) {
        super(context);
    }

    public EditText getEdit() {
        return edit;
    }

    public String getText() {
        return edit.getText().toString();
    }

    /**
     * The cursor is placed after the last character so typing continues from there.
     */
    public void setText(String text) {
        edit.setText(text);
        Editable etext = edit.getText();
        edit.setSelection(etext.length());
    }

    public void setImageBitmap(Bitmap bitmap) {
        captchaImage.setImageBitmap(bitmap);
    }

    public void setImageResource(int resId) {
        captchaImage.setImageResource(resId);
    }

    public CaptchaListener getCaptchaListener() {
        return captchaListener;
    }

    public void setCaptchaListener(CaptchaListener captchaListener) {
        this.captchaListener = captchaListener;
    }

    /**
     * Only this constructor inflates the layout and assigns edit and captchaImage, which the
     * getters and listeners rely on.
     */
    public CaptchaCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.xn_view_captcha_input, this, true);

        // index 1 holds the hint text, index 4 whether the underline is shown
        TypedArray a = context.obtainStyledAttributes(attrs, InputStyleable.ATTRS);
        String hintText = a.getString(1);
        boolean showLine = a.getBoolean(4, true);
        // INVISIBLE keeps the underline's space when it is hidden.
        View view = findViewById(R.id.line);
        view.setVisibility(showLine ? VISIBLE : INVISIBLE);
        if (hintText != null && !hintText.isEmpty()) {
            EditText edit = findViewById(R.id.edit);
            edit.setHint(hintText);
        }
        a.recycle();

        edit = findViewById(R.id.edit);
        captchaImage = findViewById(R.id.captcha);
        captchaImage.setOnClickListener(new CaptchaClickListener());
        edit.setOnFocusChangeListener(new LineFocusListener());
        // Aligns the image to the layout's end edge: FIT_START in right-to-left layouts, FIT_END
        // in left-to-right ones.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            captchaImage.setScaleType(ImageView.ScaleType.FIT_START);
        } else {
            captchaImage.setScaleType(ImageView.ScaleType.FIT_END);
        }
    }

    public class LineFocusListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            View view = findViewById(R.id.line);
            int color = hasFocus ? R.color.xn_line_s : R.color.xn_line;
            view.setBackgroundColor(getResources().getColor(color));
            // The captcha icon gets the selected tint while the field has focus and the normal
            // tint otherwise.
            AppCompatImageView imageView = findViewById(R.id.captchaLogo);
            Drawable drawable = imageView.getDrawable();
            int logoColor = hasFocus ? R.color.xn_input_logo_color_s : R.color.xn_input_logo_color;
            drawable.setTint(getResources().getColor(logoColor, null));
        }
    }

    public class CaptchaClickListener extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View v) {
            int id = v.getId();
            // The id check keeps the handler from acting for any view other than the captcha
            // image.
            if (id == R.id.captcha && captchaListener != null) {
                captchaListener.onCaptchaClick();
            }
        }
    }

    /**
     * Callback for taps on the captcha image.
     */
    public interface CaptchaListener {
        void onCaptchaClick();
    }
}
