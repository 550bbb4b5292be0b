/*
 * Builds a labelled text-entry field from an inflated layout, with a rounded gray background
 * behind the edit box, an optional label and an error hint that can be hidden. The constructor
 * reads the label, corner radius and hide-hint flag from XML attributes before inflating, then
 * configures the inflated children, so every view lookup depends on that inflate. While attached
 * to a window the field listens to its own edit text as a TextWatcher, registering on attach and
 * removing itself on detach.
 */
package com.transsion.widgetslib.widget.editext;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.util.DensityUtils;

public class OSMaterialEditField extends RelativeLayout implements TextWatcher {

    private ExtendedEditText editText;

    private GradientDrawable background;

    private int backgroundColor;

    private String label;
    private String maxInputTip;
    private boolean hideErrorHint;

    private int cornerRadius;

    /**
     * Null unless a non-empty label was supplied, because the lookup happens only in that case.
     */
    private TextView labelView;

    private TextView errorHintView;

    private Context context;

    private View editFieldBackground;
    private View secondRootLayout;


    public OSMaterialEditField(@NonNull Context context) {
        this(context, null);
    }

    public ExtendedEditText getEditText() {
        return editText;
    }

    /**
     * Returns null; callers must handle the absent view.
     */
    public @Nullable TextView getNumText() {
        return null;
    }

    public @Nullable TextView getEditTextLabel() {
        return labelView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        editText.addTextChangedListener(this);
        // Runs the text callback once on the existing content, since text set before attach
        // produced no callback.
        afterTextChanged(editText.getText());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing on detach keeps repeated attach cycles from registering the same watcher more
        // than once.
        editText.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setRootPaddingRelative(int paddingStart, int top, int paddingEnd, int bottom) {
        // Relative padding makes start and end follow the layout direction, so they swap sides in
        // right-to-left layouts.
        secondRootLayout.setPaddingRelative(paddingStart, top, paddingEnd, bottom);
    }


    public OSMaterialEditField(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OSMaterialEditField(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OSMaterialEditField);
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; i++) {
            // getIndex yields the position within the OSMaterialEditField styleable, so 0, 1 and 2
            // pick the label, the corner radius and the hide-hint flag by their order there.
            int attr = typedArray.getIndex(i);
            if (attr == 0) {
                label = typedArray.getString(attr);
            } else if (attr == 2) {
                hideErrorHint = typedArray.getBoolean(attr, false);
            } else if (attr == 1) {
                // If the attribute is absent the loop never visits it and cornerRadius stays 0, so
                // the 6 dp default here does not apply.
                cornerRadius = typedArray.getDimensionPixelSize(attr, DensityUtils.dpToPx(context, 6));
            }
        }
        // Recycled once all values are read; the array must not be used after this point.
        typedArray.recycle();
        inflate(this.context, R.layout.os_view_materal_edit_field_layout_base, this);

        maxInputTip = this.context.getString(R.string.os_dialog_input_tip_max);

        editText = findViewById(R.id.os_ef_edit_field);
        errorHintView = findViewById(R.id.os_ef_edit_text_error_hint);
        if (hideErrorHint) {
            // INVISIBLE rather than GONE keeps the space the hint occupies in the layout.
            errorHintView.setVisibility(INVISIBLE);
        }
        secondRootLayout = findViewById(R.id.os_ef_second_root_layout);
        editFieldBackground = findViewById(R.id.os_ef_edit_field_bg);
        // 默认
        ContextCompat.getColor(this.context, R.color.os_red_basic_color);
        final int activeColor = ContextCompat.getColor(this.context, R.color.os_gray_quaternary_color);
        backgroundColor = activeColor;
        // The rounded solid shape is built in code so the corner radius read from XML can be
        // applied to it.
        background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(cornerRadius);
        editFieldBackground.setBackground(background);
        if (!TextUtils.isEmpty(label)) {
            labelView = findViewById(R.id.os_ef_edit_text_label);
            labelView.setText(label);
            labelView.setVisibility(VISIBLE);
        }
        if (DensityUtils.isXos()) {
            final Resources resources = getResources();
            // Under XOS both horizontal sides get the same dimension, while top and bottom padding
            // are set to zero.
            setRootPaddingRelative(resources.getDimensionPixelSize(R.dimen.os_text_field_big_icon_magin_xos), 0,
                    resources.getDimensionPixelSize(R.dimen.os_text_field_big_icon_magin_xos), 0);

            if (labelView != null) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) labelView.getLayoutParams();
                // The label is inset by 2 dp at both start and end.
                layoutParams.setMarginStart(DensityUtils.dpToPx(context, 2));
                layoutParams.setMarginEnd(DensityUtils.dpToPx(context, 2));
                labelView.setLayoutParams(layoutParams);
            }
        }
    }
}
