/*
 * Full-screen frame that hosts the draggable sheet and a backdrop behind it. After inflation it
 * gives the backdrop view to the panel, so the panel can fade it, and makes a click on the
 * backdrop run the panel's hide animation. It also measures itself taller than the space it is
 * offered.
 */
package com.transsion.xlauncher.library.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;

public class LauBottomSheetContainer extends FrameLayout {

    private LauBottomSheetPanel dragPanel;
    private View outsideView;

    public LauBottomSheetContainer(@NonNull Context context) {
        this(context, null);
    }

    public LauBottomSheetContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LauBottomSheetContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both lookups expect the inflated layout to have these ids. The panel needs the backdrop
        // before its first show animation, because every slide and spring frame writes that view's
        // alpha.
        dragPanel = findViewById(R.id.drag_panel);
        outsideView = findViewById(R.id.touch_outside);
        dragPanel.setOutsideView(outsideView);

        outsideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dragPanel.animateHide();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Adds the pull-rect dimension to the height and keeps the original mode. The panel
        // subtracts the same dimension from its own height in onLayout to get its visible height.
        heightSize += getResources().getDimensionPixelSize(R.dimen.lau_bottom_sheet_pull_rect);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
