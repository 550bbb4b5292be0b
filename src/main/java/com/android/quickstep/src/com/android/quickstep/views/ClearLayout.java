/*
 * Bar holding the recents clear button; it relays the button's clicks to an outside listener,
 * hides itself through a bit set of hidden flags, and sets its own bottom margin from orientation,
 * navigation mode and a tablet test. setHiddenFlag is what turns the flags into visibility, and
 * onAttachedToWindow drives it from the navigation mode. onConfigurationChanged recomputes the
 * tablet state and then the margin. The three alpha accessors expose slots 0, 1 and 2 of one
 * four-slot ViewValueGroup bound to this view.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.android.launcher3.Insettable;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.ViewValueGroup;
import com.transsion.itel.launcher.R;

import app.util.CommonUtils;
import app.launcher.util.ItelUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ClearLayout extends LinearLayout implements View.OnClickListener, Insettable {
    private boolean isTablet;
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionsHiddenFlags {
    }
    private final ViewValueGroup alphaProperties = new ViewValueGroup(this, 4);
    private ImageView clearButton;
    private OnClickListener clickListener;
    /**
     * Bit set of reasons to hide the bar; setHiddenFlag shows the bar only when this is zero.
     */
    private int hiddenFlags;
    private final Rect insets = new Rect();

    public ClearLayout(Context context) {
        this(context, null);
    }

    /**
     * Removes bits without touching visibility, so the change only shows after the next
     * setHiddenFlag call.
     */
    public void clearFlag(int flag) {
        int i = this.hiddenFlags;
        if ((i | flag) != 0) {
            // flag ^ -1 is the bitwise complement: flags 0b11 with flag 0b01 become 0b10.
            this.hiddenFlags = (flag ^ -1) & i;
        }
    }

    public void setHiddenFlag(int flag, boolean add) {
        if (add) {
            this.hiddenFlags = flag | this.hiddenFlags;
        } else {
            this.hiddenFlags = (flag ^ -1) & this.hiddenFlags;
        }
        // 4 is View.INVISIBLE and 0 is View.VISIBLE, so a hidden bar still keeps its space in
        // layout.
        setVisibility(this.hiddenFlags != 0 ? 4 : 0);
    }

    /**
     * The isTablet argument, not the field, picks each branch; mode only matters for portrait
     * tablets.
     */
    public void updateBottomMargin(DisplayController.NavigationMode mode, boolean isTablet) {
        int height;
        int margin;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LayoutParams params;
            int margin2;
            height = 0;
            if (isTablet) {
                // Landscape tablets add an extra height on top of the gesture margin; phones add
                // 0.
                height = getResources().getDimensionPixelSize(R.dimen.recent_clear_button_bottom_margin_extra_three_button_grid);
            }
            if (ItelUtils.hasWaterfallScreen(getContext())) {
                // On waterfall screens the clear button also gets its own top margin, keeping its
                // other margins.
                params = (LinearLayout.LayoutParams) this.clearButton.getLayoutParams();
                int topMargin = getResources().getDimensionPixelSize(R.dimen.memory_info_bottom_margin_gesture_water_fall);
                params.setMargins(params.leftMargin, topMargin, params.rightMargin, params.bottomMargin);
                margin2 = getResources().getDimensionPixelSize(R.dimen.recent_clear_button_bottom_margin_gesture_water_fall);
            } else {
                margin2 = getResources().getDimensionPixelSize(R.dimen.recent_clear_button_bottom_margin_gesture);
            }
            margin = height + margin2;
        } else if (!isTablet) {
            // Portrait phones use the three-button margin whatever the navigation mode.
            margin = getResources().getDimensionPixelSize(R.dimen.overview_actions_bottom_margin_three_button);
        } else if (mode == DisplayController.NavigationMode.THREE_BUTTONS) {
            margin = getResources().getDimensionPixelSize(R.dimen.overview_actions_bottom_margin_three_button_tablet);
        } else {
            margin = getResources().getDimensionPixelSize(R.dimen.overview_actions_bottom_margin_gesture_tablet);
        }
        // The cast needs FrameLayout params from the parent; only the bottom margin is replaced.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, margin);
    }

    public ViewValueGroup.GroupedValue getContentAlpha() {
        return this.alphaProperties.getValue(0);
    }

    public ViewValueGroup.GroupedValue getFullscreenAlpha() {
        return this.alphaProperties.getValue(2);
    }

    public RecentsView getRecentsView() {
        // The cast throws if the direct parent is not a RecentsView.
        return (RecentsView) getParent();
    }

    public ViewValueGroup.GroupedValue getVisibilityAlpha() {
        return this.alphaProperties.getValue(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Flag 2 is cleared and flag 1 follows the two-button test, so in two-button mode the bar
        // is hidden, otherwise visible only if no other flag remains.
        setHiddenFlag(2, false);
        setHiddenFlag(1, DisplayController.getNavigationMode(getContext()) == DisplayController.NavigationMode.TWO_BUTTONS);
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped while the bar is hidden or invisible; a visible click needs the
        // listener from setClearButtonListener already set.
        if (getVisibility() == VISIBLE) {
            this.clickListener.onClick(view);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CommonUtils.logBuilderInt(CommonUtils.newBuilder("---DEBUG---ClearLayout---smallestScreenWidthDp = "), newConfig.smallestScreenWidthDp);
        // Over 600dp counts as tablet, so 600 is a phone and 601 a tablet.
        this.isTablet = newConfig.smallestScreenWidthDp > 600;
        updateBottomMargin(DisplayController.getNavigationMode(getContext()), this.isTablet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain this id; the button's clicks come back to onClick here.
        this.clearButton = (ImageView) findViewById(R.id.ts_btn_recents_clear);
        this.clearButton.setImageResource(R.drawable.recent_ic_h_clean_selector);
        this.clearButton.setOnClickListener(this);
    }

    public void setClearButtonListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setInsets(Rect insets) {
        // Copies the values into its own Rect instead of keeping the caller's object.
        this.insets.set(insets);
    }

    public ClearLayout(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ClearLayout(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr, 0);
    }
}
