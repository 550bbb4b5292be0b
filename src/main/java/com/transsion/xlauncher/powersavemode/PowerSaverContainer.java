/*
 * Holds one floating power-saver view and sizes and places it directly instead of using
 * LinearLayout's normal layout. onMeasure records the orientation, sets side padding, and writes
 * the child's pixel size into its PowerSaverLayoutParams. onLayout then reads those params to
 * place the child. In portrait or on folding screens the child is a strip one cell tall, anchored
 * to the bottom of the drag layer; otherwise it is a landscape-sized rectangle at the top-left.
 * The isPortrait field is shared by measure, layout and setInsets, so it always holds the value
 * from the last measure pass.
 */
package com.transsion.xlauncher.powersavemode;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.launcher.util.FoldableScreenUtils;
import app.core.launcher.common.util.NavigationUtils;

import com.android.launcher3.CellLayout;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Insettable;
import com.android.launcher3.Launcher;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;

public class PowerSaverContainer extends LinearLayout implements Insettable {

    private Launcher launcher;
    private Rect insets;
    private PowerSaverFloatingView floatingView;
    boolean isPortrait;

    public PowerSaverContainer(Context context) {
        this(context,null);
    }

    public PowerSaverContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PowerSaverContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be the Launcher activity; any other context makes this cast throw
        // ClassCastException.
        launcher = (Launcher) context;
    }

    public PowerSaverFloatingView getFloatingView(){
        return floatingView;
    }
    public void relayoutFloatingView() {
        // Requesting layout reruns onMeasure and onLayout, which recompute the floating view's
        // size and bottom-anchored position.
        requestLayout();
    }

    public int getHotSeatMarginBottom() {
        // While the navigation bar is shown, the child sits just above it; otherwise it sits above
        // the hotseat's bottom margin.
        if (NavigationUtils.isNavigationBarHidden(launcher.getNavigationBarHeight()) == false){
            return launcher.getNavigationBarHeight();
        }
        return launcher.getDeviceProfile().hotseatMarginBottom;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        floatingView = (PowerSaverFloatingView) findViewById(R.id.floating_window);
        // Replacing the inflated params lets onMeasure and onLayout cast them to
        // PowerSaverLayoutParams later. The floating_window child must exist, or the next line
        // throws NullPointerException.
        PowerSaverLayoutParams ljp = new PowerSaverLayoutParams();
        floatingView.setLayoutParams(ljp);
        floatingView.setClickable(true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            PowerSaverLayoutParams params = (PowerSaverLayoutParams) floatingView.getLayoutParams();
            int wPadding = this.getPaddingLeft();
            // y is the child's bottom edge. For example, a 2000 px drag layer with a 120 px
            // navigation bar gives y = 1880, and a 300 px cell height places the child from 1580
            // to 1880.
            params.y = launcher.getDragLayer().getHeight() - getHotSeatMarginBottom();
            boolean isFoldingScreen = FoldableScreenUtils.isFoldingScreen(launcher);
            Logger.logDebug("PowerSaverContainer" + "params.width:" + params.width + " params.height:" + params.height+"isPortrait:"+isPortrait +" isFoldingScreen:"+isFoldingScreen);
            if(isPortrait || isFoldingScreen){
                // With no left padding, the left edge uses 12 px instead.
                floatingView.layout(wPadding > 0 ? wPadding : 12, params.y - params.height, wPadding + params.width, params.y);
            }else{
                floatingView.layout(0, 0, params.width, params.height);
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isPortrait = launcher.getOrientation() == Configuration.ORIENTATION_PORTRAIT;
        // The container takes exactly the size it is offered and never measures from its child.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        DeviceProfile dp = launcher.getDeviceProfile();
        int paddingLeft = dp.horizontalPaddingPx;
        boolean isFoldingScreen = FoldableScreenUtils.isFoldingScreen(launcher);
        setPadding((isPortrait || isFoldingScreen) ? paddingLeft : 0, 0, (isPortrait || isFoldingScreen)? paddingLeft: 0, 0);
        if (getChildCount() > 0 && floatingView != null) {
            PowerSaverLayoutParams params = (PowerSaverLayoutParams) floatingView.getLayoutParams();
            params.x = 0;
            boolean isFolding = FoldableScreenUtils.isFoldingScreen(launcher);
            // Landscape takes the longer screen side as width and the shorter as height. For
            // example, a 1080x2400 profile gives 2400x1080 whichever way the size is reported.
            params.width = (isPortrait || isFolding) ? getMeasuredWidth() - getPaddingLeft() - getPaddingRight() : Math.max(dp.getScreenSize().widthPx, dp.getScreenSize().heightPx);
            params.height = (isPortrait || isFolding)? floatingView.getCellHeight() : Math.min(dp.getScreenSize().widthPx, dp.getScreenSize().heightPx);
            floatingView.setLayoutParams(params);
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            floatingView.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        }
    }

    @Override
    public void setInsets(Rect insets) {
        // Copying the Rect stops later changes by the caller from altering the stored insets.
        this.insets = new Rect();
        this.insets.set(insets);
        boolean isFolding = FoldableScreenUtils.isFoldingScreen(launcher);
        // The top inset is applied only in portrait or on folding screens. Portrait is judged by
        // the last onMeasure, which also resets all padding.
        setPadding(0, (isPortrait || isFolding) ? insets.top : 0, 0,  0);
    }

    /**
     * A cell params with zero cell position and span; this container uses only its x, y, width and
     * height fields, as pixels.
     */
    public class PowerSaverLayoutParams extends CellLayout.LayoutParams {

        public PowerSaverLayoutParams() {
            super(0, 0, 0, 0);
        }
    }
}
