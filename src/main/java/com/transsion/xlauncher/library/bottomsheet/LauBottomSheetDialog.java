/*
 * Dialog that wraps any content view in a bottom sheet. Each setContentView overload goes through
 * wrapInTranBottom, which puts the content into a container inflated once, pads it above the
 * navigation bar, and hands the container to the window. The window is made transparent, undimmed
 * and edge to edge, so the backdrop view's alpha does the dimming. An animated dismiss goes
 * through the panel: dismiss asks it to slide out, and the panel calls dismissWithoutAnim when its
 * animation ends. The attach and detach callbacks keep a flag that the panel checks before it
 * closes the dialog.
 */
package com.transsion.xlauncher.library.bottomsheet;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import com.transsion.widgetslistitemlayout.LauncherUtils;
import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.util.DensityUtils;

import app.launcher.util.AppHelper;
import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

public class LauBottomSheetDialog extends AppCompatDialog {

    private LauBottomSheetPanel dragPanel;
    private View outsidePanel;// outside touch panel;
    private LauBottomSheetContainer container;
    /**
     * When true, dismiss slides the panel out before closing; when false, the window closes at
     * once.
     */
    boolean dismissWithAnimation = true;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    /**
     * Marks whether canceledOnTouchOutside was set explicitly or already read from the theme, so
     * the theme is read at most once.
     */
    private boolean canceledOnTouchOutsideSet;
    private boolean isGestureNav = false;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; the panel's end-of-animation
     * callbacks close the dialog only while this is true.
     */
    private boolean isAttached = false;
    /**
     * Set by cancel while the window is detached, so the next dismiss closes directly and skips
     * the panel animation.
     */
    private boolean isCanceled = false;
    protected boolean mLongDurationAnimation = false;
    /**
     * Bottom padding used when the platform navigation bar height dimen resolves to zero.
     */
    public static final int NAV_BAR_HEIGHT = LauncherUtils.dpToPx(40);

    public LauBottomSheetDialog(@NonNull Context context) {
        this(context, 0);
    }

    public LauBottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        // A window feature has to be requested before any content is set, so it is requested here
        // in the constructor.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        Context tempContext = getContext();
        DensityUtils.applyThemeStyle(tempContext,
                R.style.Launcher_AppTheme_LauBottomSheet,
                R.style.Launcher_AppTheme_LauBottomSheet,
                R.style.Launcher_AppTheme_LauBottomSheet);
        AppHelper.initTheme(tempContext);
    }

    protected LauBottomSheetDialog(@NonNull Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.cancelable = cancelable;
        Context tempContext = getContext();
        DensityUtils.applyThemeStyle(tempContext,
                R.style.Launcher_AppTheme_LauBottomSheet,
                R.style.Launcher_AppTheme_LauBottomSheet,
                R.style.Launcher_AppTheme_LauBottomSheet);
        AppHelper.initTheme(tempContext);
    }

    @Override
    public void cancel() {
        // The platform cancel ends by calling dismiss. Before attachment, this flag makes that
        // dismiss immediate instead of animated.
        if (!isAttached) {
            isCanceled = true;
        }
        super.cancel();
    }

    @Override
    public void dismiss() {
        // A pending cancel flag takes priority over the animation, and it is reset so later
        // dismisses animate again.
        if (isCanceled) {
            isCanceled = false;
            super.dismiss();
            return;
        }
        if (dismissWithAnimation) {
            // Does not close the window here. The panel's hide animation calls dismissWithoutAnim
            // when it ends. If no content has been set yet, there is no panel and nothing happens.
            animateDismiss();
        } else {
            super.dismiss();
        }
    }

    public void dismissWithoutAnim() {
        // Any exception from the platform dismiss is logged and swallowed. This is the path the
        // panel's animation callbacks use.
        try {
            super.dismiss();
        } catch (Exception e) {
            CommonUtils.logErrorWithTag("dismissWithoutAnim() do super.dismiss() error:", e,
                    "LauBottomSheetDialog");
        }
    }

    private void animateDismiss() {
        LauBottomSheetPanel drawer = getDragPanel();
        if (drawer != null) {
            drawer.animateHide();
        }
    }

    /**
     * Inflates the container only on the first call, so repeated setContentView calls reuse the
     * same panel and backdrop.
     */
    private FrameLayout ensureContainerAndBehavior() {
        if (this.container == null) {
            this.container = (LauBottomSheetContainer) (View.inflate(getContext(),
                    R.layout.lau_bottom_sheet_container, (ViewGroup) null));
            FrameLayout containerLayout = this.container.findViewById(R.id.panel_content);
            // Consuming every touch on the content frame stops it from reaching the panel's
            // onTouchEvent. The panel then drags only when its onInterceptTouchEvent takes the
            // gesture.
            containerLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }
        return this.container;
    }

    public LauBottomSheetPanel getDragPanel() {
        return dragPanel;
    }

    public View getOutsidePanel() {
        return outsidePanel;
    }

    public boolean isAttachedToWindow() {
        return isAttached;
    }

    public boolean isGestureNav() {
        return isGestureNav;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // The transparent background and zero dim amount leave the backdrop view as the only
            // dimming. Matching the parent size and setting the layout flags let the sheet draw
            // behind the system bars.
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setDimAmount(0.0f);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // light navigation bar icons unless night mode is active
                boolean isNight = (decorView.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
                if (!isNight) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
                decorView.setSystemUiVisibility(flags);
            }
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Q and later the system can add a scrim behind transparent bars; turning
                // contrast enforcement off keeps both bars fully clear.
                window.setNavigationBarContrastEnforced(false);
                window.setStatusBarContrastEnforced(false);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // Keeps a local copy of the flag, which setCanceledOnTouchOutside can also switch on.
        if (this.cancelable != flag) {
            this.cancelable = flag;
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Turning on outside-touch cancelling also forces cancelable on, matching the platform
        // Dialog rule.
        if (cancel && !this.cancelable) {
            this.cancelable = true;
        }
        this.canceledOnTouchOutside = cancel;
        this.canceledOnTouchOutsideSet = true;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(wrapInTranBottom(layoutResID, null, null));
    }

    public void setDismissWithAnimation(boolean dismissWithAnimation) {
        this.dismissWithAnimation = dismissWithAnimation;
    }

    public void setLongDurationAnimation(boolean longDuration) {
        this.mLongDurationAnimation = longDuration;
        // The panel copy is updated only after content has been set; otherwise wrapInTranBottom
        // passes the flag on when it links the panel.
        if (dragPanel != null) {
            dragPanel.setLongDurationAnimation(longDuration);
        }
    }

    /**
     * Reads windowCloseOnTouchOutside from the dialog theme, defaulting to true, unless a value
     * was already set or read; the result is cached in canceledOnTouchOutside.
     */
    boolean shouldWindowCloseOnTouchOutside() {
        if (!canceledOnTouchOutsideSet) {
            TypedArray a = getContext()
                    .obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
            canceledOnTouchOutside = a.getBoolean(0, true);
            a.recycle();
            canceledOnTouchOutsideSet = true;
        }
        return canceledOnTouchOutside;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Shared by all setContentView overloads. A nonzero layout id is inflated only when no view is
     * given. The content frame is then emptied and the new view is added with the given params, or
     * with its own when params is null.
     */
    private View wrapInTranBottom(int layoutResId, @Nullable View view, @Nullable ViewGroup.LayoutParams params) {
        ensureContainerAndBehavior();
        // Each call links the panel to this dialog again and passes on the current long-animation
        // flag.
        dragPanel = this.container.findViewById(R.id.drag_panel);
        dragPanel.attachDialog(this);
        dragPanel.setLongDurationAnimation(mLongDurationAnimation);
        outsidePanel = container.findViewById(R.id.touch_outside);
        FrameLayout contentPanel = container.findViewById(R.id.panel_content);
        Resources res;
        ItelUtils.hasWaterfallScreen(getContext());
        res = getContext().getResources();
        int paddingBottom;
        isGestureNav = ItelUtils.isGestureNavigation(getContext());
        // With button navigation the padding comes from the platform navigation_bar_height dimen,
        // using NAV_BAR_HEIGHT when that resolves to zero. Gesture navigation uses the sheet's own
        // inset dimen.
        if (!isGestureNav) {
            int bottomOffsetId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            paddingBottom = res.getDimensionPixelSize(bottomOffsetId);
            if (paddingBottom == 0) {
                paddingBottom = NAV_BAR_HEIGHT;
            }
        } else {
            paddingBottom = res.getDimensionPixelSize(R.dimen.lau_bottom_sheet_inset_bottom_nav_gone);
        }
        Log.d("LauBottomSheetDialog", CommonUtils.newBuilderWithString("isGesture:").append(isGestureNav).append(" paddingBottom:").append(paddingBottom).toString());
        // Only the bottom padding changes; the left, top and right padding from the layout stay as
        // they are.
        contentPanel.setPadding(contentPanel.getPaddingLeft(),
                contentPanel.getPaddingTop(),
                contentPanel.getPaddingRight(),
                paddingBottom);
        if (layoutResId != 0 && view == null) {
            // Inflated against the content frame to get its layout params, but not attached, so
            // the addView below is the only attach.
            view = getLayoutInflater().inflate(layoutResId, contentPanel, false);
        }
        // Removing the old children first makes setContentView replace content rather than append
        // to it.
        contentPanel.removeAllViews();
        if (params == null) {
            contentPanel.addView(view);
        } else {
            contentPanel.addView(view, params);
        }
        return container;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(wrapInTranBottom(0, view, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(wrapInTranBottom(0, view, params));
    }
}
