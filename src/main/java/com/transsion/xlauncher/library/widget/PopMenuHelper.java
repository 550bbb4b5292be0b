/*
 * Builds styled PopupMenus from string lists and tracks the most recently shown one through a
 * static weak reference, so it can be closed from elsewhere. createMenu and createStyledMenu only
 * add the items and the click listener. Callers must call show on the returned wrapper, which
 * records it as current. dismissCurrentMenu closes that menu if it is still reachable and showing,
 * and clears the reference otherwise.
 */
package com.transsion.xlauncher.library.widget;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import app.log.AppLog;
import app.resources2.AppStyles;

import java.lang.ref.WeakReference;
import java.util.List;

public class PopMenuHelper {
    /**
     * Weak, so the helper does not keep a menu alive after callers drop it. Only one menu is
     * tracked at a time, so showing a second menu replaces the first.
     */
    private static WeakReference<PopMenuWrapper> currentMenu;

    public static boolean dismissCurrentMenu() {
        if (currentMenu != null) {
            PopMenuWrapper menuWrapper = currentMenu.get();
            if (menuWrapper != null && menuWrapper.isMenuShowing()) {
                // Returns true only when a showing menu was actually dismissed; an exception
                // during dismiss is logged and reported as false.
                try {
                    menuWrapper.dismiss();
                    return true;
                } catch (Exception e) {
                    AppLog.error("PopMenuHelper Exception:" + e);
                    return false;
                }
            }
        }
        // Reached when nothing is tracked, the menu was garbage-collected, or it is no longer
        // showing, so the stale reference is dropped.
        currentMenu = null;
        return false;
    }

    public static PopMenuWrapper createMenu(View anchor,
            List<String> items, PopupMenu.OnMenuItemClickListener listener) {
        PopMenuWrapper menuWrapper = new PopMenuWrapper(anchor.getContext(), anchor);
        for (String item : items) {
            menuWrapper.getMenu().add(item);
        }
        menuWrapper.setItemClickListener(listener);
        return menuWrapper;
    }

    public static PopMenuWrapper createStyledMenu(View anchor,
            List<String> items, boolean fromGoodAppView, PopupMenu.OnMenuItemClickListener listener) {
        PopMenuWrapper menuWrapper = new PopMenuWrapper(anchor.getContext(), anchor, fromGoodAppView);
        for (String item : items) {
            menuWrapper.getMenu().add(item);
        }
        menuWrapper.setItemClickListener(listener);
        return menuWrapper;
    }

    public static class PopMenuWrapper {
        private final PopupMenu popupMenu;
        /**
         * Set in show and cleared by the dismiss listener; isMenuShowing also requires at least
         * one visible item.
         */
        private Boolean showing = false;

        public PopMenuWrapper(Context context, View anchor) {
            popupMenu = new PopupMenu(context, anchor, 0, 0, AppStyles.LauPopupMenuStyle);
        }

        public PopMenuWrapper(Context context, View anchor, boolean fromGoodAppView) {
            popupMenu = new PopupMenu(context, anchor, 0, 0,
                    fromGoodAppView ? AppStyles.LauListCardPopupWindowStyleRtl : AppStyles.LauListCardPopupWindowStyle);
        }

        public void dismiss() {
            currentMenu = null;
            popupMenu.dismiss();
        }

        public Menu getMenu() {
            return popupMenu.getMenu();
        }

        public boolean isMenuShowing() {
            return popupMenu.getMenu().hasVisibleItems() && showing;
        }

        public void setItemClickListener(PopupMenu.OnMenuItemClickListener listener) {
            popupMenu.setOnMenuItemClickListener(listener);
        }

        public void show() {
            // dismiss() clears currentMenu directly, but a dismissal reported only through the
            // listener resets just showing. The reference then stays until dismissCurrentMenu
            // clears it.
            currentMenu = new WeakReference<>(this);
            popupMenu.show();
            showing = true;
            popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu menu) {
                    showing = false;
                }
            });
        }
    }
}
