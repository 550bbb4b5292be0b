/*
 * Builds PopupMenus with launcher styles and remembers the most recently shown one, so other code
 * can close it. createMenu fills a wrapper with string items and a click listener. show records
 * the wrapper in a static weak reference and marks it showing until the framework's dismiss
 * callback clears the flag. dismissCurrentMenu closes the recorded menu only while it is still
 * showing.
 */
package com.transsion.xlauncher.library.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;

import app.log.AppLog;
import app.launcher.util.FoldableScreenUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class PopupMenuHelper {
    /**
     * The reference is weak so that a remembered menu does not keep its context and anchor view
     * alive.
     */
    private static WeakReference<PopupMenuWrapper> currentMenu;

    @MainThread
    public static boolean dismissCurrentMenu() {
        if (PopupMenuHelper.currentMenu != null) {
            PopupMenuWrapper menu = PopupMenuHelper.currentMenu.get();
            if (menu != null && menu.isMenuShowing()) {
                try {
                    menu.dismiss();
                    return true;
                } catch (Exception e) {
                    AppLog.error("PopMenuHelper Exception:" + e);
                    return false;
                }
            }
        }

        PopupMenuHelper.currentMenu = null;
        return false;
    }

    public static PopupMenuWrapper createMenu(View view, List<String> items, PopupMenu.OnMenuItemClickListener clickListener) {
        // Passing -1 selects the default LauPopupMenuStyle in the int constructor.
        PopupMenuWrapper menu = new PopupMenuWrapper(view.getContext(), view, -1);
        for (String item : items) {
            menu.getMenu().add(item);
        }
        menu.setItemClickListener(clickListener);
        return menu;
    }

    public static class PopupMenuWrapper {
        private final PopupMenu menu;
        private Boolean isShowing = false;

        /**
         * Picks one of two list-card styles by the rtl flag, and anchors to END gravity on folding
         * screens and NO_GRAVITY otherwise.
         */
        public PopupMenuWrapper(@NonNull Context context, @Nullable final View anchor, @Nullable final boolean rtl) {
            int direction = FoldableScreenUtils.isFoldingScreen(context) ? Gravity.END : Gravity.NO_GRAVITY;
            this.menu = new PopupMenu(context, anchor, direction, 0,
                    rtl ? R.style.LauListCardPopupWindowStyleRtl : R.style.LauListCardPopupWindowStyle);
        }

        public PopupMenuWrapper(@NonNull Context context, @Nullable final View anchor, final int layout) {
            int style = R.style.LauPopupMenuStyle;
            // -1 means the default style, and any other value is used directly as a style resource
            // id.
            if (layout != -1) {
                style = layout;
            }
            int direction = FoldableScreenUtils.isFoldingScreen(context) ? Gravity.END : Gravity.NO_GRAVITY;
            this.menu = new PopupMenu(context, anchor, direction, 0, style);
        }

        public void dismiss() {
            PopupMenuHelper.currentMenu = null;
            this.menu.dismiss();
        }

        public Menu getMenu() {
            return this.menu.getMenu();
        }

        public boolean isMenuShowing() {
            // Both conditions must hold, so a menu with no visible items counts as not showing
            // even after show.
            return this.menu.getMenu().hasVisibleItems() && isShowing;
        }

        public void setItemClickListener(PopupMenu.OnMenuItemClickListener clickLister) {
            this.menu.setOnMenuItemClickListener(clickLister);
        }

        public void show() {
            // The wrapper is recorded before the popup opens. The dismiss listener set after show
            // resets isShowing however the popup closes, but it leaves currentMenu in place.
            PopupMenuHelper.currentMenu = new WeakReference<>(this);
            this.menu.show();

            isShowing = true;
            menu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu menu) {
                    isShowing = false;
                }
            });
        }
    }
}
