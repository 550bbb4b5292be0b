/*
 * Groups card popup menu entries by the view that each one targets inside a root view, filling a
 * shared view-to-ArrayList map of the shape that ClickListenerBinder and PopupClickBinder accept.
 * Each accepted CardPopupMenu is resolved through its targetViewId and appended to that view's
 * list, which is created on first use.
 */
package com.transsion.telrinex.koluncard;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.Consumer;

public final class MenuBinder implements Consumer {
    public final View rootView;
    public final boolean keepVisible;
    public final Map viewMenuMap;

    public MenuBinder(View rootView, boolean keepVisible, Map viewMenuMap) {
        this.rootView = rootView;
        this.keepVisible = keepVisible;
        this.viewMenuMap = viewMenuMap;
    }

    @Override
    public final void accept(Object object) {
        View rootView = this.rootView;
        boolean keepVisible = this.keepVisible;
        Map viewMenuMap = this.viewMenuMap;
        TelrinexCard.CardPopupMenu menu = (TelrinexCard.CardPopupMenu) object;

        View view = rootView.findViewById(menu.targetViewId);
        // An id that is not found only logs a warning; the entry is dropped and the map stays
        // unchanged.
        if (view == null) {
            Log.w("TelrinexCard", new StringBuilder("can't find view id=").append(menu.targetViewId).toString());
        } else {
            if (!keepVisible) {
                // INVISIBLE hides the view but keeps its layout space; with keepVisible set,
                // visibility is not touched.
                view.setVisibility(View.INVISIBLE);
            }

            // Views are the keys, so several entries with the same targetViewId collect in one
            // list in the order they are accepted.
            ArrayList list = (ArrayList)viewMenuMap.get(view);
            if (list == null) {
                list = new ArrayList();
                viewMenuMap.put(view, list);
            }
            list.add(menu);
        }
    }
}
