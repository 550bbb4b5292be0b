/*
 * Lays out two auto-adjusting buttons side by side in equal halves, and stacks them full-width
 * when either button's text cannot fit on one line at its largest size. Each button's measure
 * callback records an overflow flag and calls updateLayout. updateLayout then posts either
 * setVerticalLayout or setHorizontalLayout, which rewrite the container orientation and child
 * params and keep the stacked flag in step. initViews pins each button to one line, its minimum
 * height and its maximum text size, so the text is never wrapped or shrunk to make it fit;
 * stacking is the only fallback.
 */
package com.transsion.widgetslib.widget.autoadjust;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.view.OSAutoAdjustButton;

public class OSAutoAdjustDoubleButton extends RelativeLayout {

    /**
     * True while the vertical arrangement is applied; only setHorizontalLayout and
     * setVerticalLayout change it.
     */
    private boolean stacked;
    /**
     * Set by each button's measure callback when its text fails to fit, and cleared only when a
     * switch to stacking is posted.
     */
    private boolean leftOverflow;
    private boolean rightOverflow;
    private OSAutoAdjustButton leftButton;
    private OSAutoAdjustButton rightButton;
    private View occupationView;
    private LinearLayout buttonContainer;

    private void initViews() {
        inflate(getContext(), R.layout.os_view_auto_adjust_double_botton_layout_base,
            this);

        leftButton = findViewById(R.id.os_auto_aj_left_btn);
        rightButton = findViewById(R.id.os_auto_aj_right_btn);
        buttonContainer = findViewById(R.id.os_auto_aj_linear_layout);
        occupationView = findViewById(R.id.os_auto_aj_occupation);

        // Posted, so the initial side-by-side params are applied on a later turn of the message
        // loop rather than inside the constructor.
        post(this::setHorizontalLayout);

        // 限制文本为单行显示
        leftButton.setMaxTextLine(1);
        rightButton.setMaxTextLine(1);

        // 限制按钮高度为最小
        leftButton.setMaxButtonHeightDp(leftButton.getMinButtonHeightDp());
        rightButton.setMaxButtonHeightDp(rightButton.getMinButtonHeightDp());

        // 限制文本大小为最大
        leftButton.setMinTextSizeSp(leftButton.getMaxTextSizeSp());
        rightButton.setMinTextSizeSp(rightButton.getMaxTextSizeSp());

        leftButton.setMeasureListener((first, second) -> {
            // Overflow means the text does not fit the measured width even at the largest text
            // size, the tightest letter spacing and a single line.
            leftOverflow = !leftButton.fitsInMeasuredWidth(leftButton.getText(), leftButton.getMaxTextSizeSp(),
                leftButton.getMinLetterSpacing(),
                1);
            updateLayout();
        });

        rightButton.setMeasureListener((first, second) -> {
            rightOverflow = !rightButton.fitsInMeasuredWidth(rightButton.getText(), rightButton.getMaxTextSizeSp(),
                rightButton.getMinLetterSpacing(), 1);
            updateLayout();
        });
    }

    public void updateLayout() {
        if (leftOverflow || rightOverflow) {
            if (!stacked) {
                // The switch happens only from the side-by-side state; once the buttons are
                // stacked, further overflow reports change nothing and the flags stay as set.
                post(this::setVerticalLayout);

                // clear overflow state before next measurement
                leftOverflow = false;
                rightOverflow = false;
            }
        } else {
            int widthBorder = leftButton.getPaddingLeft() + leftButton.getPaddingRight() + occupationView.getWidth();
            // Example: a 600 px left button with 20 px padding on each side and a 16 px occupation
            // view gives widthBorder 56 and freeSpace (600 - 56 - 16) / 2 = 264 px, the width both
            // texts are checked against.
            int freeSpace = (leftButton.getWidth() - widthBorder - occupationView.getWidth()) / 2;
            // Both buttons' texts are tested against freeSpace before returning to the
            // horizontal layout.
            if (stacked && leftButton.fitsInWidth(leftButton.getText(), leftButton.getMaxTextSizeSp(),
                leftButton.getMinLetterSpacing(), 1, freeSpace)
                && rightButton.fitsInWidth(rightButton.getText(), rightButton.getMaxTextSizeSp(),
                rightButton.getMinLetterSpacing(), 1, freeSpace)) {
                post(this::setHorizontalLayout);
            }
        }
    }

    public void setHorizontalLayout() {
        stacked = false;
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams rightButtonParams = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
        // Zero width with weight 1 on both buttons splits the container's width equally between
        // them.
        rightButtonParams.width = 0;
        rightButtonParams.height = LayoutParams.MATCH_PARENT;
        rightButtonParams.weight = 1;
        rightButton.setLayoutParams(rightButtonParams);

        LinearLayout.LayoutParams leftButtonParams = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
        leftButtonParams.width = 0;
        leftButtonParams.height = LayoutParams.MATCH_PARENT;
        leftButtonParams.weight = 1;
        leftButton.setLayoutParams(leftButtonParams);
    }

    public void setVerticalLayout() {
        stacked = true;
        buttonContainer.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams rightButtonParams = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
        // Each button takes the full row width and only the height its content needs.
        rightButtonParams.width = LayoutParams.MATCH_PARENT;
        rightButtonParams.height = LayoutParams.WRAP_CONTENT;
        rightButton.setLayoutParams(rightButtonParams);

        LinearLayout.LayoutParams leftButtonParams = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
        leftButtonParams.width = LayoutParams.MATCH_PARENT;
        leftButtonParams.height = LayoutParams.WRAP_CONTENT;
        leftButton.setLayoutParams(leftButtonParams);
    }

    public OSAutoAdjustButton getLeftButton() {
        return leftButton;
    }

    public OSAutoAdjustButton getRightButton() {
        return rightButton;
    }

    public OSAutoAdjustDoubleButton(Context context) {
        super(context);
        initViews();
    }

    public OSAutoAdjustDoubleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OSAutoAdjustDoubleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

}
