package com.transsion.xlauncher.iconstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;

import i.g.x.p.color.ColorBean;

/**
 * Settings row that lists the icon colours horizontally. A tap selects the colour, saves it and
 * refreshes the preview icons.
 */
public class IconColorView extends FrameLayout implements View.OnClickListener {
    private final IconStyleManager settings = IconStyleManager.getInstance();
    private final RecyclerView colorList;
    private IconOutLineView selectedView;
    private IconStyleSettingActivity previewActivity;

    public IconColorView(@NonNull Context context) {
        this(context, null);
    }

    public IconColorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconColorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.icon_color_view_layout, this);
        TextView titleView = findViewById(R.id.icon_setting_item_title);
        titleView.setText(R.string.icon_color_view_title);
        colorList = findViewById(R.id.icon_color_list);
        colorList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        colorList.setNestedScrollingEnabled(false);
        colorList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        ColorListAdapter adapter = new ColorListAdapter(context, settings.getColorGradients(), this);
        adapter.setSelectedPosition(settings.getColorIndex(context));
        colorList.setAdapter(adapter);
    }

    public void setPreviewActivity(IconStyleSettingActivity activity) {
        previewActivity = activity;
    }

    /**
     * The listener every colour item shares.
     */
    public View.OnClickListener getOnClickListener() {
        return this;
    }

    /**
     * Keeps exactly one colour outlined.
     */
    public void highlightOutline(IconOutLineView view) {
        if (selectedView != null && selectedView != view) {
            selectedView.setSelected(false);
        }
        view.setSelected(true);
        selectedView = view;
    }

    @Override
    public void onClick(View v) {
        if (!(v instanceof IconOutLineView) || !(v.getTag() instanceof ColorBean)) {
            return;
        }
        highlightOutline((IconOutLineView) v);
        settings.saveColor((ColorBean) v.getTag());
        settings.applyFlags(1024);
        if (previewActivity != null) {
            previewActivity.refreshPreviewIcons();
        }
    }
}
