/*
 * Gives list items their rounded look. clipRoundCorners clips a canvas to a rectangle whose
 * corners are all, top-only, bottom-only or not rounded. createBackground assembles normal,
 * pressed and optional selected drawables whose style depends on the OS type. Both read sizes and
 * colors through the inherited cardCallback. createBackground hands the normal and pressed
 * drawables to the base helper and returns that helper's getBackground result for item types other
 * than 2.
 */
package com.transsion.widgetslistitemlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.util.DensityUtils;
import com.transsion.widgetslib.util.ListItemBackgroundHelper;

import lib.launcher.theme.util.OsTypeUtils;

import java.util.Arrays;

/**
 * 列表项圆角裁剪与背景生成
 */
public class RoundCornerHelper extends ListItemBackgroundHelper {
    /**
     * Path, rect and radii are created together on the first clip and then reused, so repeated
     * draws allocate nothing; only path is checked for null.
     */
    private RectF rect;
    private float[] radii;
    private Path path;

    public RoundCornerHelper(Context context, View view) {
        super(context, view);
    }

    /**
     * 绘制圆角
     * position: 1 四角圆角, 2 仅上方圆角, 3 仅下方圆角, 其他 无圆角
     */
    public void clipRoundCorners(Canvas canvas, View view, int position) {
        float radius = cardCallback.getResources().getDimension(R.dimen.os_list_item_corners_radius);
        if (this.path == null) {
            this.path = new Path();
            this.rect = new RectF();
            this.radii = new float[8];
        }

        // radii holds x/y pairs in the order top-left, top-right, bottom-right, bottom-left, so
        // indices 0-3 are the top corners and 4-7 the bottom ones; every branch rewrites all eight
        // values because the array carries over from the previous call.
        if (position == 1) {
            Arrays.fill(this.radii, radius);
        } else if (position == 2) {
            Arrays.fill(this.radii, 0, 4, radius);
            Arrays.fill(this.radii, 4, radii.length, 0f);
        } else if (position == 3) {
            Arrays.fill(this.radii, 0, 4, 0f);
            Arrays.fill(this.radii, 4, radii.length, radius);
        } else {
            Arrays.fill(this.radii, 0f);
        }
        this.path.reset();
        // The rect follows the view's current size; the clip affects only what is drawn on the
        // canvas afterwards, so callers must clip before drawing item content.
        this.rect.set(0, 0, view.getWidth(), view.getHeight());
        this.path.addRoundRect(rect, radii, Path.Direction.CCW);
        canvas.clipPath(path);
    }

    /**
     * 生成背景
     *
     * @return
     */
    public Drawable createBackground(int itemType) {

        Drawable normal;
        Drawable bg;
        int backgroundColor = ContextCompat.getColor(cardCallback, R.color.os_press_primary_color);

        // The first OS type gets a pressed state drawn as a rounded rectangle inset from the item
        // edges over a normal drawable resource; other OS types use flat colors for both states.
        if (OsTypeUtils.OS_TYPES[0].equalsIgnoreCase(OsTypeUtils.getOsType())) {

            float[] r = new float[8];
            Arrays.fill(r, cardCallback.getResources().getDimension(R.dimen.os_list_item_corners_radius_inset));
            ShapeDrawable rectPressBg = new ShapeDrawable(new RoundRectShape(r, null, null));
            rectPressBg.getPaint().setColor(backgroundColor);
            InsetDrawable outPressBg = new InsetDrawable(rectPressBg, (int) cardCallback.getResources().getDimension(R.dimen.os_list_item_bg_inset_padding));

            normal = ContextCompat.getDrawable(cardCallback, R.drawable.os_list_item_view_bg_rectangle_normal);
            setDrawableNormal(normal);
            setDrawablePress(outPressBg);
        } else {
            normal = new ColorDrawable(DensityUtils.getItemBackgroundColor(cardCallback));
            setDrawableNormal(normal);
            setDrawablePress(new ColorDrawable(backgroundColor));
        }

        // Type 2 gets a selectable list with a selected color over the normal drawable; the empty
        // state set matches every state, so it has to be added last.
        if (itemType == 2) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            ColorDrawable selectedColor = new ColorDrawable(ContextCompat.getColor(cardCallback, R.color.os_liv_selected));
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedColor);
            stateListDrawable.addState(new int[]{}, normal);
            bg = stateListDrawable;
        } else {
            bg = getBackground();
        }

        return bg;
    }
}
