package com.transsion.xlauncher.library.colorpicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.itel.launcher.R;

/**
 * Lets the user pick the launcher's text colour from a grid of swatches; the current colour is
 * ringed. A pick is handed to the listener and closes the dialog.
 */
public class ColorPickerDialog {
    static final int[] COLORS = {
            Color.WHITE, Color.parseColor("#FFEEEEEE"), Color.parseColor("#FF9E9E9E"), Color.BLACK,
            Color.parseColor("#FFE53935"), Color.parseColor("#FFFF9800"), Color.parseColor("#FFFFEB3B"),
            Color.parseColor("#FF4CAF50"), Color.parseColor("#FF00BCD4"), Color.parseColor("#FF2196F3"),
            Color.parseColor("#FF3F51B5"), Color.parseColor("#FF9C27B0")};

    private PickerDialog dialog;

    /**
     * The dialog that holds the swatches; refresh lays them out again, e.g. after a configuration
     * change.
     */
    public static class PickerDialog extends Dialog {
        private final int selectedColor;
        private final OnColorChangedListener listener;

        PickerDialog(Context context, int selectedColor, OnColorChangedListener listener) {
            super(context);
            this.selectedColor = selectedColor;
            this.listener = listener;
            setTitle(R.string.color_picker_title);
            refresh();
        }

        public void refresh() {
            Context context = getContext();
            float density = context.getResources().getDisplayMetrics().density;
            int size = (int) (48 * density);
            int margin = (int) (8 * density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(margin * 2, margin * 2, margin * 2, margin);
            GridLayout grid = new GridLayout(context);
            grid.setColumnCount(4);
            for (int color : COLORS) {
                View swatch = new View(context);
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                shape.setColor(color);
                shape.setStroke((int) (color == selectedColor ? 4 * density : density),
                        color == selectedColor ? Color.parseColor("#FF1565C0") : Color.GRAY);
                swatch.setBackground(shape);
                swatch.setContentDescription("#" + Integer.toHexString(color));
                swatch.setOnClickListener(v -> {
                    dismiss();
                    if (listener != null) {
                        listener.onColorChanged(color);
                    }
                });
                GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                lp.width = size;
                lp.height = size;
                lp.setMargins(margin, margin, margin, margin);
                grid.addView(swatch, lp);
            }
            root.addView(grid);
            TextView cancel = new TextView(context);
            cancel.setText(android.R.string.cancel);
            cancel.setGravity(Gravity.END);
            cancel.setPadding(margin, margin * 2, margin, margin);
            cancel.setTextColor(Color.parseColor("#FF1565C0"));
            cancel.setOnClickListener(v -> dismiss());
            root.addView(cancel);
            setContentView(root);
        }
    }

    public void show(Activity activity, int selectedColor, OnColorChangedListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new PickerDialog(activity, selectedColor, listener);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public PickerDialog getDialog() {
        return dialog;
    }
}
