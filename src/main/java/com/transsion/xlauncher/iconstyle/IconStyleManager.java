/*
 * Holds one shared, lazily created instance of the icon color and shape state used by the icon
 * style screens and ThemedIconHelper. init reads the saved color, corner radius and shape index
 * from preferences, then pushes the color and a copy of the chosen shape to ThemedIconHelper.
 * saveColor and saveShape persist later picks. The corner shape is a single GradientDrawable
 * placed first in the shape list, so its radius changes in place and other code can find it by
 * reference.
 */
package com.transsion.xlauncher.iconstyle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.BackgroundExecutor;
import com.transsion.itel.launcher.R;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import i.g.x.p.color.ColorBean;
import i.g.x.p.color.ThemedIconHelper;

import java.util.ArrayList;

public class IconStyleManager
{
    private Context context = null;
    private float radiusProgress;
    private ArrayList<Drawable> shapeDrawables = new ArrayList<>();
    private GradientDrawable cornerShape;
    private boolean ready;

    public static IconStyleManager getInstance()
    {
        // The nested holder class is initialized on first use, which the JVM does once, so every
        // caller gets the same instance.
        return SingletonHolder.instance;
    }

    public static Drawable copyDrawable(Drawable drawable)
    {
        // Copies through the constant state and mutates the copy, so the copy's state changes
        // leave the source drawable alone; gives null for a null drawable or one without constant
        // state.
        return (drawable != null && drawable.getConstantState() != null) ? drawable.getConstantState().newDrawable().mutate() : null;
    }

    static class SingletonHolder
    {
        static final IconStyleManager instance = new IconStyleManager();
    }

    public ColorBean currentColor = null;
    private ArrayList<ColorBean> colorGradients = null;

    public ArrayList<ColorBean> getColorGradients()
    {
        // Built on first call and cached; the order of the six two-color gradients matters, since
        // saved color indexes point into this list.
        if (colorGradients == null)
        {
            colorGradients = new ArrayList<>();
            ColorBean colorBean1 = new ColorBean(new int[]{Color.parseColor("#FFA200"), Color.parseColor("#0078FF")});
            ColorBean colorBean2 = new ColorBean(new int[]{Color.parseColor("#00D0C8"), Color.parseColor("#6E3EF8")});
            ColorBean colorBean3 = new ColorBean(new int[]{Color.parseColor("#00C6FF"), Color.parseColor("#0079FF")});
            ColorBean colorBean4 = new ColorBean(new int[]{Color.parseColor("#57D600"), Color.parseColor("#FFD500")});
            ColorBean colorBean5 = new ColorBean(new int[]{Color.parseColor("#FF6788"), Color.parseColor("#62A5FF")});
            ColorBean colorBean6 = new ColorBean(new int[]{Color.parseColor("#FFD500"), Color.parseColor("#62A5FF")});
            colorGradients.add(colorBean1);
            colorGradients.add(colorBean2);
            colorGradients.add(colorBean3);
            colorGradients.add(colorBean4);
            colorGradients.add(colorBean5);
            colorGradients.add(colorBean6);
        }

        return colorGradients;
    }

    public void init(Context context)
    {
        if (context == null)
        {
            return;
        }

        this.context = context;

        ColorBean colorBean = null;
        try
        {
            // A system-following color takes precedence over any saved index; -100 or an index
            // outside the gradients leaves colorBean null.
            boolean isFollowSystem = Utilities.getPrefs(context).getBoolean("is_icon_color_follow_system", false);
            if (isFollowSystem)
            {
                colorBean = ThemedIconHelper.createColorBean(context);
            }
            else
            {
                int colorIndex = getColorIndex(context);
                if (colorIndex != -100 && colorIndex >= 0 && colorIndex < getColorGradients().size())
                {
                    colorBean = getColorGradients().get(colorIndex);
                }
            }
        }
        catch (Exception e)
        {
            // On an exception colorBean stays null, so no color is applied below.
            Log.e("ItelLauncher", "initColorInfo error:" + e);
        }

        currentColor = colorBean;
        ThemedIconHelper.setColorBean(colorBean);
        // Default progress is 0.3 when nothing is saved.
        updateCornerRadius(this.context, Utilities.getPrefs(this.context).getFloat("icon_shape_radius_progress", 0.3f));
        // The list is rebuilt on each init from the three resource shapes, with the corner shape
        // inserted at index 0, so the default saved index 0 picks the corner shape.
        shapeDrawables.clear();

        ArrayList<Drawable> tempList = new ArrayList<>();

        if (shapeDrawables.size() > 0)
        {
            ArrayList<Drawable> tempShapeList = new ArrayList<>(shapeDrawables);
            shapeDrawables.addAll(tempShapeList);
        }
        else
        {
            ArrayList<Drawable> list = new ArrayList<>();
            list.add(ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_shap_1, null));
            list.add(ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_shape_2, null));
            list.add(ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_shape_3, null));
            shapeDrawables.addAll(list);
        }

        // the adjustable rounded-corner shape always comes first
        shapeDrawables.add(0, cornerShape);
		
		int currentIndex = Utilities.getPrefs(context).getInt("icon_shape_select_index", 0);
        Drawable drawable = null;
        if(shapeDrawables.size()>0)
        {
            if(currentIndex >=0 && currentIndex < shapeDrawables.size())
            {
                drawable = shapeDrawables.get(currentIndex);
            }
            else
            {
                drawable = shapeDrawables.get(currentIndex);
            }
        }

        ThemedIconHelper.setIconDrawable(copyDrawable(drawable));
    }

    public int getColorIndex(Context context)
    {
        return Utilities.getPrefs(context).getInt("icon_color_select_index", -100);
    }

    public float getRadius()
    {
        return radiusProgress;
    }

    public ArrayList<Drawable> getShapeDrawables()
    {
        return shapeDrawables;
    }

    public GradientDrawable getCornerShape()
    {
        return cornerShape;
    }

    public void markReady()
    {
        this.ready = true;
    }

    public void applyFlags(int flags)
    {
        // Bit 0x200 switches themed icons and bit 0x400 switches the theme shape; both, one or
        // neither may run before icons are reloaded.
        if ((flags & 0x200) != 0)
        {
            XThemeAgent.getInstance().switchThemedIcon(LauncherAppState.getAppContext());
        }

        if ((flags & 0x400)!=0)
        {
            XThemeAgent.getInstance().switchThemeShape();
        }

        LauncherAppState.getInstance().reloadIcons();

        // ready becomes true asynchronously, after reloadIcons returns, so isReady may still read
        // false right after this call.
        BackgroundExecutor.POOL.execute(this::markReady);
    }

    public void setReady(boolean ready)
    {
        this.ready = ready;
    }

    public boolean isReady()
    {
        return ready;
    }

    public void saveColor(ColorBean color)
    {
        final   Context context = LauncherAppState.getAppContext();
        if(context == null)
        {
            return;
        }

        int position = -100;
        // An empty color is saved as -100, which init reads as no gradient, and a color matching
        // no gradient leaves the saved index unchanged. E.g. a color equal to the third gradient
        // saves 2.
        if(!ColorBean.isEmpty(color) && !color.isSameAs(null))
        {
            position = -1;
            ArrayList<ColorBean> colorList = getColorGradients();
            for (int i = 0; i < colorList.size(); i++)
            {
                if (color.isSameAs(colorList.get(i)))
                {
                    position = i;
                    break;
                }
            }
        }

        if(position != -1)
        {
            Utilities.getPrefs(context).edit().putInt("icon_color_select_index", position).commit();
        }
    }

    public void saveShape(int index)
    {
        // Out-of-range indexes are ignored, so neither the preference nor the helper changes.
        if (index >= 0 && index < shapeDrawables.size())
        {
            Utilities.getPrefs(LauncherAppState.getAppContext()).edit().putInt("icon_shape_select_index", index).commit();
            ThemedIconHelper.setIconDrawable(copyDrawable(shapeDrawables.get(index)));
        }
    }

    /**
     * Stores ratio as the progress and sets the corner radius to ratio times half the larger
     * intrinsic side, clamped at 0. The halving is integer division, so sides of 101 and 80 with
     * ratio 0.3 give 0.3 * 50 = 15.
     */
    public Drawable updateCornerRadius(Context context, float ratio)
    {
        this.radiusProgress = ratio;
        if (cornerShape == null)
        {
            // Loaded only once, so later calls change the same object that the shape list and
            // adapter compare against.
            cornerShape = (GradientDrawable) context.getResources().getDrawable(R.drawable.icon_shape_rectangle);
        }

        float radius = Math.max(0.0f, this.radiusProgress * (Math.max(cornerShape.getIntrinsicWidth(), cornerShape.getIntrinsicHeight()) / 2));
        cornerShape.setCornerRadius(radius);
        return cornerShape;
    }
}
