package com.transsion.flashapp.lobby.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * The menu that a long press on an instant app opens (add to or remove from the favourites): the
 * items in a column, shown above the point given in screen coordinates. A tap on an item goes to
 * the listener with the long-pressed position and the item's index, and closes the menu.
 */
public class FavoritePopupMenu {

    public interface PopupMenuListener {
        void onMenuItemClick(View parent, int position, int id);

        /** Before the menu shows; false keeps it closed. */
        default boolean onPrepareMenu(View parent, View menuView, int position) {
            return true;
        }

        /** A touch on an item; false ignores it. */
        default boolean onMenuItemTouch(View parent, View itemView, int position) {
            return true;
        }
    }

    private final Context context;
    private PopupWindow popupWindow;

    public FavoritePopupMenu(Context context) {
        this.context = context;
    }

    public void show(View parent, int position, int anchorX, int anchorY, List<String> items,
                     PopupMenuListener listener) {
        LinearLayout menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.VERTICAL);
        menuView.setBackgroundColor(Color.WHITE);
        int padding = dp(12);
        for (int i = 0; i < items.size(); i++) {
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setTextColor(Color.BLACK);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            final int id = i;
            item.setOnClickListener(v -> {
                if (listener.onMenuItemTouch(parent, v, position)) {
                    listener.onMenuItemClick(parent, position, id);
                    dismiss();
                }
            });
            menuView.addView(item);
        }
        if (!listener.onPrepareMenu(parent, menuView, position)) {
            return;
        }
        popupWindow = new PopupWindow(menuView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Centred on the x, with its bottom edge at the y.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
                anchorX - menuView.getMeasuredWidth() / 2, anchorY - menuView.getMeasuredHeight());
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
