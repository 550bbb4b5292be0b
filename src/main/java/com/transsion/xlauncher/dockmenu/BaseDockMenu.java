/*
 * Horizontal RecyclerView base for dock menus. A LinearLayoutManager is created once, on the first
 * call to either initView or initAdapter, and a DockMenuDivider is added as an item decoration.
 * isShowing is set by showMenu and cleared by destroyView; setScrollBarRect and setLauncher do
 * nothing here.
 */
package com.transsion.xlauncher.dockmenu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.launcher3.Launcher;
import com.transsion.xlauncher.library.lightness.LightnessProvider;
import com.transsion.xlauncher.library.springview.SpringRecyclerView;

public class BaseDockMenu extends SpringRecyclerView implements LightnessProvider {
    protected LinearLayoutManager layoutManager;
    protected DockMenuDivider divider;

    public BaseDockMenu(Context context) {
        super(context);
    }

    /**
     * The null check makes repeated calls harmless; the inner setLayoutManager call resolves to
     * RecyclerView's overload taking a LayoutManager, not to this method.
     */
    private void setLayoutManager(Context context) {
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            setHasFixedSize(true);
            setLayoutManager(layoutManager);
        }
    }

    /** Whether the menu is up, between showMenu and destroyView. */
    protected boolean isShowing;

    /** Lays the menu out as a horizontal list. */
    protected void initView() {
        setLayoutManager(getContext());
    }

    public void showMenu(Context context) {
        isShowing = true;
    }

    /** Stops the list and marks the menu as gone. */
    public void destroyView() {
        stopScroll();
        isShowing = false;
    }

    public void refreshAdapter() {
        getAdapter();
    }

    public void setScrollBarRect() {

    }

    protected void initAdapter(Context context) {
        setLayoutManager(context);
    }

    /**
     * Order matters: setDockMenuDivider resets the edge flag to false through setDividerInsets, so
     * the flag has to be set afterwards.
     */
    public void setDivider(int dividerRight, boolean edgeDividerEnabled) {
        setDockMenuDivider(dividerRight);
        divider.setEdgeDividerEnabled(edgeDividerEnabled);
    }

    public void setDockMenuDivider(int dividerRight) {
        if (null == divider) {
            divider = new DockMenuDivider(getContext(), LinearLayoutManager.HORIZONTAL);
        } else {
            // Removing first keeps the same decoration from being added twice, which would double
            // its offsets.
            removeItemDecoration(divider);
        }
        // Only the right inset is set here, so each gap takes dividerRight pixels on the item's
        // trailing side.
        divider.setDividerInsets(0, 0, dividerRight, 0);
        addItemDecoration(divider);
    }

    public DockMenuDivider getDivider() {
        return divider;
    }

    public BaseDockMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDockMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLauncher(@NonNull Launcher l) {

    }
}
