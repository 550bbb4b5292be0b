/*
 * A popup section with two rows, one for deep shortcuts and one for system shortcuts.
 * addShortcutView files each view into a tracking list and a row according to its PopupItem type.
 * After the rows are filled, adjustLayoutWidths sets width rules from the counts it is given, and
 * onMeasure caps the width, using a wider cap when the system list holds exactly two views.
 * onTouch, when registered on shortcut views, records the latest touch point. onLongClick uses
 * that point to offset the icon and start a workspace drag of the shortcut. The rows are found in
 * onFinishInflate, so inflation must finish before any shortcut is added.
 */
package com.transsion.xlauncher.popup;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.Workspace;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.widget.OutlineClipper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Popup section holding the deep shortcut row and the system shortcut row.
 */

public class ShortcutsContainer extends PopupItemView
        implements View.OnLongClickListener, View.OnTouchListener {

    /**
     * Distance from the icon's center and top to the touch point. It is applied as the icon's
     * translation before the drag starts.
     */
    private final Point dragOffset = new Point();
    /**
     * Latest ACTION_DOWN or ACTION_MOVE position from onTouch, in the local coordinates of the
     * view that received the event.
     */
    private final Point touchPoint = new Point();

    private LinearLayout deepShortcutsLayout;
    private LinearLayout systemShortcutsLayout;
    private Launcher launcher;
    /**
     * Default width cap in pixels used by onMeasure.
     */
    private int containerWidth;
    /**
     * Width cap in pixels used when exactly two system shortcuts are present.
     */
    private int widgetContainerWidth;

    private final List<DeepShortcutView> deepShortcuts = new ArrayList<>();
    private final List<View> systemShortcuts = new ArrayList<>();

    public ShortcutsContainer(Context context) {
        this(context, null);
    }

    public ShortcutsContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortcutsContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        launcher = Launcher.getLauncher(context);
        containerWidth = context.getResources().getDimensionPixelSize(R.dimen.popup_container_width);
        widgetContainerWidth = context.getResources().getDimensionPixelSize(R.dimen.popup_container_widget_width);
    }

    @Override
    public int getPopupBackgroundColor(boolean autoDark) {
        return ContextCompat.getColor(getContext(), R.color.popup_background_color);
    }


    public void addShortcutView(View view, PopupPopulator.PopupItem popupItem) {
        if (popupItem == PopupPopulator.PopupItem.DEEP_SHORTCUT) {
            // Throws ClassCastException if a DEEP_SHORTCUT view is not a DeepShortcutView.
            deepShortcuts.add((DeepShortcutView) view);
        } else {
            systemShortcuts.add(view);
        }

        // Only SYSTEM_SHORTCUT and SYSTEM_SHORTCUT_ICON go to the system row. Every other type
        // goes to the deep row. Index -1 appends the view at the end.
        if (popupItem == PopupPopulator.PopupItem.SYSTEM_SHORTCUT || popupItem == PopupPopulator.PopupItem.SYSTEM_SHORTCUT_ICON) {
            systemShortcutsLayout.addView(view, -1);
        } else {
            deepShortcutsLayout.addView(view, -1);
        }
    }

    /**
     * Reverses the live list in place, so two calls with rtl true bring back the original order.
     * Callers get the field itself, not a copy.
     */
    public List<DeepShortcutView> getDeepShortcuts(boolean rtl) {
        if (rtl) {
            Collections.reverse(deepShortcuts);
        }
        return deepShortcuts;
    }

    public List<View> getSystemShortcuts(boolean rtl) {
        if (rtl) {
            Collections.reverse(systemShortcuts);
        }
        return systemShortcuts;
    }


    /**
     * The counts are passed in, not read from the lists. Example: 0 deep and 1 system makes this
     * view wrap its content, gives the system row the only_one minimum width and hides the deep
     * row. 2 system gives both rows the only_two minimum width, and the deep row is also hidden if
     * there are no deep shortcuts. This needs the layout params to be set already.
     */
    public void adjustLayoutWidths(int systemShortcutsNum, int deepShortcutsNum) {
        if (deepShortcutsNum == 0 && systemShortcutsNum == 1) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            systemShortcutsLayout.setMinimumWidth(systemShortcutsLayout.getContext().getResources().
                    getDimensionPixelSize(R.dimen.shortcut_system_item_width_only_one));
        }

        if (systemShortcutsNum == 2) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            systemShortcutsLayout.setMinimumWidth(systemShortcutsLayout.getContext().getResources().
                    getDimensionPixelSize(R.dimen.shortcut_system_item_width_only_two));
            deepShortcutsLayout.setMinimumWidth(deepShortcutsLayout.getContext().getResources().
                    getDimensionPixelSize(R.dimen.shortcut_system_item_width_only_two));
        }
        if (deepShortcutsNum == 0) {
            deepShortcutsLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        deepShortcutsLayout = (LinearLayout)  findViewById(R.id.deep_shortcuts);
        systemShortcutsLayout = (LinearLayout) findViewById(R.id.system_shortcuts);

        new OutlineClipper(deepShortcutsLayout)
                .applyRoundedOutline(getContext().getResources().getDimension(R.dimen.popup_rect_radius));
        new OutlineClipper(systemShortcutsLayout)
                .applyRoundedOutline(getContext().getResources().getDimension(R.dimen.popup_rect_radius));
    }

    @Override
    public boolean onLongClick(View v) {
        // Long presses that are not in touch mode, such as from a keyboard, are ignored.
        if (!v.isInTouchMode()) {
            return false;
        }
        // v must be the icon inside a DeepShortcutView, this section must sit directly in a
        // PopupContainer, and no drag may already be running.
        if (!(v.getParent() instanceof DeepShortcutView) || !(getParent() instanceof PopupContainer)
                || !launcher.canStartDrag() || launcher.getDragController().isDragging()) {
            return false;
        }

        DeepShortcutView sv = (DeepShortcutView) v.getParent();
        PopupContainer popupContainer = (PopupContainer) getParent();
        // The row stops drawing its icon, so only the dragged icon is seen.
        sv.setWillDrawIcon(false);  // Hide icon

        // Move the icon to align with the center-top of the touch point
        dragOffset.x = touchPoint.x - sv.getIconCenter().x;
        // Example: a touch at (120, 40) with the icon center x at 60 and iconSizePx 48 gives an
        // offset of (60, -8).
        dragOffset.y = touchPoint.y - launcher.getDeviceProfile().iconSizePx;

        sv.getIconView().setTranslationX(dragOffset.x);
        sv.getIconView().setTranslationY(dragOffset.y);

        Workspace workspace = launcher.getWorkspace();
        View dragView = sv.getIconView();
        ShortcutInfo info = sv.getFinalInfo();
        new ViewIconBounds(sv.getIconView());

        workspace.beginDragShared(dragView, popupContainer, info);
        launcher.prepareForDrag(true, true);

        // Any floating view that getOpenView returns here is closed with animation once the drag
        // has been set up.
        FloatingView floatingView = FloatingView.getOpenView(launcher, 2);
        if (floatingView != null) {
            floatingView.close(true);
        }

        // The launcher is told only if the drag controller actually entered dragging.
        if (launcher.getDragController().isDragging()) {
            launcher.onDragStartedFromPopup();
        }
        // Returns false even when a drag was started.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming mode is kept and only the size is capped. Example: an AT_MOST 1000 spec
        // with containerWidth 800 is measured as AT_MOST 800.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int measureWidth;
        if (systemShortcuts != null && systemShortcuts.size() == 2) {
            measureWidth = widgetContainerWidth;
        } else {
            measureWidth = containerWidth;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.min(width, measureWidth),
                mode), heightMeasureSpec);
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Only DOWN and MOVE update the point, so after UP or CANCEL the last position stays for
        // onLongClick.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            touchPoint.set((int) event.getX(), (int) event.getY());
        }
        return false;
    }

}
