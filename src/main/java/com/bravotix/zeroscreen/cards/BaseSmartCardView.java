/*
 * Abstract card that fills a shared title bar with the subclass's icon and title while it is being
 * constructed. Card data is passed on to the subclass only on the first position-aware update. The
 * loaded flag belongs to each instance, so each card forwards data once.
 */
package com.bravotix.zeroscreen.cards;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravotix.zeroscreen.base.BaseCardView;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;

/**
 * Same update-once rule as BaseTelrinexCardView: only the first updateView(data, position) forwards
 * the data.
 */
public abstract class BaseSmartCardView extends BaseCardView
        implements View.OnClickListener {
    private boolean loaded;

    public BaseSmartCardView(Context context) {
        this(context, null);
    }

    public BaseSmartCardView(Context context, int id) {
        this(context, null);
        this.id = id;
        // Cards built with an id also set the inherited isEnter flag. The other constructors leave
        // that flag alone.
        isEnter = true;
    }

    public BaseSmartCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSmartCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTitle();
    }

    /**
     * This runs from the constructor, so subclass getIcon and getTitle are called before the
     * subclass's own field initializers have run. They must not depend on those fields. Nothing is
     * set when the layout has no title view.
     */
    private void setTitle() {

        View title = findViewById(R.id.hios_card_title);
        if (title != null) {
            ImageView iconImage = title.findViewById(R.id.iv_card_icon);
            iconImage.setImageDrawable(getIcon());
            TextView textClock = title.findViewById(R.id.tv_card_title);
            textClock.setText(getTitle());
        }

    }

    /**
     * 判断卡片数据更新成功
     */
    protected boolean isUpdated() {
        return loaded;
    }


    /**
     * @param data     卡片数据
     */
    public void updateView(Object data, int position) {
        ZLog.i("setListPosition:", id + "*****" + position);
        // The position is stored on every call. For example, updateView(a, 0) followed by
        // updateView(b, 3) forwards only a and leaves positionInList at 3.
        positionInList = position;
        if (!isUpdated()) {
            loaded = true;
            updateView(data);
        }
    }


    public abstract void updateView(Object data);

    public abstract void updateView();
    public abstract String getTitle();
    public abstract Drawable getIcon();
}
