/*
 * Footer view that shows how many packages run foreground services, fed by an
 * FgsManagerController. init binds the controller once; setListening then registers this view for
 * package-count and state callbacks, and both callbacks lead to refreshState. refreshState posts
 * the label update and visibility choice to BackgroundExecutor.MAIN, showing the view only in
 * portrait with a non-zero count. setHiddenFlag also sets visibility, so whichever of the two runs
 * last decides it.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.launcher3.Insettable;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.ViewValueGroup;
import com.android.launcher3.util.BackgroundExecutor;
import com.android.quickstep.src.com.android.quickstep.util.FgsManagerController;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;

import app.util.CommonUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FgsContainerView extends FrameLayout implements View.OnClickListener, Insettable,
        FgsManagerController.PackageCountListener, FgsManagerController.FgsStateListener {
    private final ViewValueGroup alphaProperties;
    private Context context;
    private TextView footerText;
    private View fgsTextContainer;
    private boolean isTablet;
    private View.OnClickListener fgsButtonListener;
    private FgsManagerController fgsManagerController;
    /**
     * Bit set of hide reasons used by setHiddenFlag and clearFlag, separate from the count-based
     * visibility in refreshState.
     */
    private int hiddenFlags;
    private final Rect insets;
    private boolean initialized;
    private boolean listening;
    /**
     * Last known count, set when listening starts and by onNumPackagesChanged, and forced to 0 in
     * refreshState when the controller reports none running.
     */
    private int numPackages;

    @Override
    public void onStateChanged() {
        this.refreshState();
    }

    @Override
    public void onNumPackagesChanged(int newNumPackages) {
        this.numPackages = newNumPackages;
        this.refreshState();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionsHiddenFlags {
    }

    public FgsContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.insets = new Rect();
        // Lets init accept a controller only once.
        this.initialized = false;
        this.alphaProperties = new ViewValueGroup(this, 4);
        this.context = context;
    }
    public void clearFlag(int clearFlag) {
        if ((this.hiddenFlags | clearFlag) != 0) {
            // Clears bits without touching visibility.
            this.hiddenFlags &= ~clearFlag;
        }
    }
    /**
     * Only the first call binds and initializes the controller; later calls, even with another
     * controller, are ignored. setListening needs this first, since it uses the field.
     */
    public void init(FgsManagerController fgsManagerController) {
        LauncherLog.logDebug("FgsContainerView#init fgsManagerController = " + fgsManagerController);
        if (!this.initialized) {
            this.fgsManagerController = fgsManagerController;
            this.fgsManagerController.init();
            this.initialized = true;
        }
    }
    public void refreshState() {
        // The whole update runs later on BackgroundExecutor.MAIN, so the count read inside is the
        // value at run time, not at call time.
        BackgroundExecutor.MAIN.execute(() -> {
            Resources resources = this.context.getResources();
            int currentPackageNum = this.numPackages;
            // The plural label uses the count as both quantity and format argument, e.g. 3 picks
            // the "other" form showing 3.
            String footerLabel = resources.getQuantityString(R.plurals.fgs_manager_footer_label, currentPackageNum, new Object[]{currentPackageNum});
            this.footerText.setText(footerLabel);
            CommonUtils.logBuilderInt(new StringBuilder().append("FgsContainerView#handleRefreshState mNumPackages= "), this.numPackages);
            // The label is already set from the earlier count, so with a stored 3 and 0 running
            // the text still shows 3 while the view turns invisible.
            if (this.fgsManagerController.getNumRunningPackages() == 0) {
                this.numPackages = 0;
            }
            // Visible only in portrait with a non-zero count; landscape always hides it.
            this.setVisibility((this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT || this.numPackages == 0) ? View.INVISIBLE : View.VISIBLE);
        });
    }
    public void setHiddenFlag(int flag, boolean add) {
        if (add) {
            this.hiddenFlags |= flag;
        } else {
            this.hiddenFlags &= ~flag;
        }
        // Overrides whatever refreshState last chose, and refreshState can override this in turn.
        this.setVisibility(this.hiddenFlags != 0 ? View.INVISIBLE : View.VISIBLE);
    }

    public ViewValueGroup.GroupedValue getContentAlpha() {
        return this.alphaProperties.getValue(0);
    }

    public ViewValueGroup.GroupedValue getFullscreenAlpha() {
        return this.alphaProperties.getValue(2);
    }

    public ViewValueGroup.GroupedValue getVisibilityAlpha() {
        return this.alphaProperties.getValue(1);
    }

    /**
     * Only portrait changes the margin; in landscape the layout params are left as they were.
     */
    public void updateBottomMargin(DisplayController.NavigationMode mode, boolean isTablet) {
        int margin = 0;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isTablet) {
                if (mode == DisplayController.NavigationMode.THREE_BUTTONS) {
                    margin = getResources().getDimensionPixelSize(R.dimen.fgs_button_bottom_margin_gesture_three_button_tablet);
                } else {
                    margin = getResources().getDimensionPixelSize(R.dimen.fgs_button_bottom_margin_gesture_tablet);
                }
            } else {
                margin = getResources().getDimensionPixelSize(R.dimen.fgs_button_bottom_margin_gesture);
            }
            // LayoutParams here is FrameLayout.LayoutParams, inherited by name, so the parent must
            // supply that type.
            LayoutParams layoutParams = (LayoutParams) getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, margin);
        }
    }

    @Override
    public void onClick(View view) {
        // The whole container is the click target; the listener from setFgsButtonListener must be
        // set before a visible click.
        if (getVisibility() == View.VISIBLE) {
            this.fgsButtonListener.onClick(view);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LauncherLog.logDebug("FgsContainerView#onConfigurationChanged");
        // Same tablet test as the clear bar: 600dp is a phone, 601dp a tablet.
        this.isTablet = newConfig.smallestScreenWidthDp > 600;
        this.updateBottomMargin(DisplayController.getNavigationMode(this.getContext()), this.isTablet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both ids must exist in the inflated layout, or the later calls on them throw.
        this.footerText = (TextView) this.findViewById(R.id.footer_text);
        this.fgsTextContainer = this.findViewById(R.id.fgs_text_container);
        this.fgsTextContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        // The container itself takes clicks, sending them to onClick here.
        this.setOnClickListener(this);
    }

    public void setFgsButtonListener(View.OnClickListener buttonListener) {
        this.fgsButtonListener = buttonListener;
    }

    @Override
    public void setInsets(Rect insets) {
        this.insets.set(insets);
    }

    public void setListening(boolean listening) {
        // Repeated calls with the same value do nothing, so listeners are never added twice.
        if (this.listening != listening) {
            this.listening = listening;
            CommonUtils.logWithBoolean("FgsContainerView#setListening listening = ", listening);
            if (listening) {
                this.fgsManagerController.addPackageCountListener(this);
                this.fgsManagerController.addStateListener(this);
                // Reads the current count right away instead of waiting for a callback, then
                // refreshes.
                this.numPackages = this.fgsManagerController.getNumRunningPackages();
                LauncherLog.logDebug(CommonUtils.newBuilder("FgsContainerView#setListening mNumPackages = ").append(this.numPackages).toString());
                this.refreshState();
            } else {
                // Stops the controller before removing this view's listeners.
                this.fgsManagerController.stopListening();
                this.fgsManagerController.removePackageCountListener(this);
                this.fgsManagerController.removeStateListener(this);
            }
        }
    }
}
