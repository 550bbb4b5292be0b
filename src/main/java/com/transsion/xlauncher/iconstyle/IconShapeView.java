/*
 * Shows a horizontal list of icon shape drawables and a round-corner seekbar, and writes the
 * user's choice to the IconStyleManager singleton. The constructor loads the shapes, finds which
 * one is the corner shape and which index was saved, and shows the seekbar only when those match.
 * Taps on a list item arrive in onClick, which stores the tapped index and refreshes the preview.
 * Seekbar values go through applyRadius, which rescales the corner shape's outline and saves only
 * when tracking stops. Neither path refreshes the preview until setPreviewActivity has been
 * called.
 */
package com.transsion.xlauncher.iconstyle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.widget.seekbar.OSSeekbar;

import java.util.ArrayList;

public class IconShapeView extends FrameLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView roundCornerTitleView;
    ViewGroup roundCornerContainer;
    private RecyclerView shapeList;
    private IconShapeListAdapter shapeAdapter;
    private IconStyleItemDecoration itemDecoration;
    private OSSeekbar roundCornerSeekbar;
    private float itemSpacing = 4;
    private ArrayList<Drawable> shapeDrawables = new ArrayList<>();
    private IconStyleSettingActivity previewActivity;
    private IconStyleManager settings;
    /**
     * Current round-corner value. The 0.3 set in the constructor is replaced at once by
     * settings.getRadius().
     */
    private float radiusProgress;
    /**
     * Index of the corner shape within shapeDrawables, or -1 when getCornerShape() is null or not
     * in the list. Only this shape gets the round-corner controls.
     */
    private int selectedIndex = -1;
    /**
     * Shape index read from preferences and reset to 0 when out of range, so a stored 7 with five
     * drawables becomes 0.
     */
    private int savedIndex;
    /**
     * Outline view currently shown as selected. updateSelection keeps at most one view selected at
     * a time.
     */
    private IconOutLineView selectedView;

    public IconShapeView(@NonNull Context context) {
        this(context, null);
    }

    public IconShapeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconShapeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        radiusProgress = 0.3f;
        settings = IconStyleManager.getInstance();
        LayoutInflater.from(getContext()).inflate(R.layout.icon_shape_view_layout, this);
        ViewGroup titleContainer = (ViewGroup) findViewById(R.id.icon_shape_title_container);
        titleView = titleContainer.findViewById(R.id.icon_setting_item_title);
        titleView.setText(R.string.icon_shape_view_title);

        roundCornerContainer = (ViewGroup) findViewById(R.id.icon_round_corner_title_container);
        roundCornerTitleView = roundCornerContainer.findViewById(R.id.icon_setting_item_title);
        roundCornerTitleView.setText(R.string.icon_shape_view_round_corner_title);

        shapeList = (RecyclerView) findViewById(R.id.icon_shape_list);
        shapeList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        shapeList.setNestedScrollingEnabled(false);

        radiusProgress = settings.getRadius();

        shapeDrawables.clear();
        shapeDrawables.addAll(settings.getShapeDrawables());
        ArrayList<Drawable> drawables = shapeDrawables;
        GradientDrawable selected = settings.getCornerShape();
        if (selected != null && drawables != null && drawables.size() > 0) {
            for (int i = 0; i < drawables.size(); i++) {
                // The match is by reference, not equals, so only the very Drawable object held in
                // the list counts.
                if (selected == drawables.get(i)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        savedIndex = Utilities.getPrefs(getContext())
                .getInt("icon_shape_select_index", 0);
        if (savedIndex < 0 || savedIndex >= shapeDrawables.size()) {
            savedIndex = 0;
        }

        shapeAdapter = new IconShapeListAdapter(getContext(),
                shapeDrawables, savedIndex, this, this);

        shapeList.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false));
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.icon_shape_item_out_line_width_height);
        int pos0MarginStart = getResources()
                .getDimensionPixelSize(R.dimen.icon_setting_pos0_icon_margin_start);
        itemDecoration = new IconStyleItemDecoration(itemWidth, itemSpacing,
                pos0MarginStart, pos0MarginStart);
        shapeList.addItemDecoration(itemDecoration);
        shapeList.setAdapter(shapeAdapter);

        roundCornerSeekbar = (OSSeekbar) findViewById(R.id.icon_round_corner_seekbar);
        // The range is 0.2 to 1, starting at the radius read from settings.
        roundCornerSeekbar.getConfigBuilder().max(1).min(0.2f)
                .progress(radiusProgress)
                .build();
        roundCornerSeekbar.setOnProgressChangedListener(new ShapeSeekbarListener(this));

        // The round-corner controls show only when the saved shape is the corner shape. With
        // selectedIndex -1 they stay hidden, because savedIndex is at least 0 here.
        if (savedIndex == selectedIndex) {
            setRoundCornerVisible(true);
        } else {
            setRoundCornerVisible(false);
        }
    }

    private void setRoundCornerVisible(boolean visible) {
        if (visible) {
            roundCornerContainer.setVisibility(View.VISIBLE);
            roundCornerSeekbar.setVisibility(View.VISIBLE);
        } else {
            roundCornerContainer.setVisibility(View.GONE);
            roundCornerSeekbar.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the selected state to the given view. A null or non-IconOutLineView argument just
     * clears the current selection.
     */
    private void updateSelection(View selected) {
        IconOutLineView view = null;
        if (selected != null && selected instanceof IconOutLineView) {
            view = (IconOutLineView) selected;
        }
        if (view == null) {
            if (selectedView != null) {
                selectedView.setSelected(false);
                selectedView = null;
            }
        } else {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            view.setSelected(true);
            selectedView = view;
        }
    }

    /**
     * Lets the adapter select a holder's item view under the same single-selection rule as a
     * click.
     */
    public void selectHolder(IconShapeListAdapter.IconShapeViewHolder holder) {
        updateSelection(holder.itemView);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.shape_list_item_view:
            updateSelection(v);
            // This is the item's adapter position in the list. That same
            // number is what gets saved as the shape index.
            int index = shapeList.getChildAdapterPosition(v);
            shapeAdapter.selectedIndex = index;
            // Tapping the corner shape reveals the seekbar and any other shape hides it. The index
            // is then stored, applyFlags is called and the preview reloads its icons.
            if (index == selectedIndex) {
                setRoundCornerVisible(true);
            } else {
                setRoundCornerVisible(false);
            }
            settings.saveShape(index);
            settings.applyFlags(1024);
            if (previewActivity != null) {
                previewActivity.refreshPreviewIcons();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Handles a new round-corner value. Every call updates the radius in settings and rescales the
     * corner shape's outline in the list. Only when stopTracking is true is the value written to
     * preferences and the corner shape saved as the chosen shape, so intermediate values are not
     * persisted.
     */
    static void applyRadius(IconShapeView shapeView, float progress, boolean stopTracking) {
        shapeView.radiusProgress = progress;
        shapeView.settings.updateCornerRadius(shapeView.getContext(), shapeView.radiusProgress);
        // findViewByPosition returns null for a position not laid out, which includes -1.
        View itemView = shapeView.shapeList.getLayoutManager().findViewByPosition(shapeView.selectedIndex);
        shapeView.shapeAdapter.updateOutlineScale(itemView, progress);
        if (stopTracking) {
            // commit() writes synchronously, so the value is stored before the shape is saved and
            // the preview reloaded.
            Utilities.getPrefs(shapeView.getContext()).edit()
                    .putFloat("icon_shape_radius_progress", shapeView.radiusProgress).commit();
            // Setting a radius also makes the corner shape the chosen shape.
            shapeView.settings.saveShape(shapeView.selectedIndex);
            shapeView.settings.applyFlags(1024);
            if (shapeView.previewActivity != null) {
                shapeView.previewActivity.refreshPreviewIcons();
            }
        }
    }

    public void setPreviewActivity(IconStyleSettingActivity activity) {
        previewActivity = activity;
    }
}
