package com.transsion.xlauncher.library.settingbase;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.transsion.itel.launcher.R;

/**
 * One row of a settings list. layoutResId and widgetResId choose the row's views in
 * PreferenceAdapter; itemType tells it how the row reacts: 0 a plain clickable row, 1 a category
 * title, 2 a divider, 3 a row with a switch.
 */
public class BaseSettingItem {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_DIVIDER = 2;
    public static final int TYPE_SWITCH = 3;

    public String title;
    /** Tells items of one screen apart when a click is matched. */
    public String key;
    public String summary;
    /** Text shown at the row's end, as for a current value. */
    public String endSummary;
    public int iconRes;
    public Intent intent;
    public int layoutResId = R.layout.preference_item;
    public int widgetResId;
    /** The view inside the widget that shows the item's state. */
    public int widgetId;
    public int itemType = TYPE_NORMAL;
    /** Free value the caller keeps with the item, such as a card id. */
    public int tag;
    public boolean bottomLine = true;
    public boolean showRightArrow;
    /** Set on the row that heads a group of rows. */
    public boolean itemHeader;
    /** Hides the summary line even when a summary is set. */
    public boolean summaryHide;
    public boolean clickable = true;
    /** Shows the dot beside the title, as on a newly added entry. */
    public boolean showTitleDotIcon;
    /** Rounded corners of a row in a card (LauRoundLinearLayout): 0 none, 1 top, 2 bottom, 3 all. */
    public int cornerStyle;
    private boolean enabled = true;
    private boolean showIcon = true;

    private static <T extends BaseSettingItem> T init(T item, int iconRes, String title, String summary, Intent intent) {
        item.iconRes = iconRes;
        item.title = title;
        item.summary = summary;
        item.intent = intent;
        return item;
    }

    public static BaseSettingItem asItem(int iconRes, String title, String summary, Intent intent) {
        return init(new BaseSettingItem(), iconRes, title, summary, intent);
    }

    public static BaseSettingItem asItemWithEndSummary(int iconRes, String title, String endSummary, Intent intent) {
        BaseSettingItem item = init(new BaseSettingItem(), iconRes, title, null, intent);
        item.endSummary = endSummary;
        item.layoutResId = R.layout.preference_item_end_summary;
        return item;
    }

    public static BaseSettingItem asItemWithRightDirectionArrow(int iconRes, String title, String summary, Intent intent) {
        BaseSettingItem item = init(new BaseSettingItem(), iconRes, title, summary, intent);
        item.showRightArrow = true;
        item.layoutResId = R.layout.preference_item_end_summary;
        return item;
    }

    public static BaseSettingItem asCategory(String title) {
        BaseSettingItem item = new BaseSettingItem();
        item.title = title;
        item.itemType = TYPE_CATEGORY;
        item.layoutResId = R.layout.preference_category;
        return item;
    }

    public static BaseSettingItem asHeadCategory(String title) {
        BaseSettingItem item = asCategory(title);
        item.layoutResId = R.layout.preference_head_category;
        return item;
    }

    /**
     * A category row that shows the given layout as it is.
     */
    public static BaseSettingItem asHeadViewCategory(int layoutResId) {
        BaseSettingItem item = new BaseSettingItem();
        item.itemType = TYPE_CATEGORY;
        item.layoutResId = layoutResId;
        return item;
    }

    public static BaseSettingItem asDividerCategory() {
        BaseSettingItem item = new BaseSettingItem();
        item.itemType = TYPE_DIVIDER;
        item.layoutResId = R.layout.preference_category_divider;
        return item;
    }

    public static CheckableSetting asItemSwitch(int iconRes, String title, String summary) {
        CheckableSetting item = init(new CheckableSetting(), iconRes, title, summary, null);
        item.itemType = TYPE_SWITCH;
        item.widgetResId = R.layout.preference_item_widget_switch;
        item.widgetId = R.id.switch_button;
        return item;
    }

    public static CheckableSetting asItemTagSwitch(int iconRes, String title, String summary, int tag, boolean checked) {
        CheckableSetting item = asItemSwitch(iconRes, title, summary);
        item.tag = tag;
        item.checked = checked;
        return item;
    }

    public static CheckableSetting asItemTagSwitch(int iconRes, String title, String summary, int tag, boolean checked,
                                                   Intent intent, boolean showTitleDotIcon) {
        CheckableSetting item = asItemTagSwitch(iconRes, title, summary, tag, checked);
        item.intent = intent;
        item.showTitleDotIcon = showTitleDotIcon;
        return item;
    }

    public static CheckableSetting asHideAppItemSwitch(int iconRes, String title, String summary) {
        CheckableSetting item = asItemSwitch(iconRes, title, summary);
        item.bottomLine = false;
        return item;
    }

    public static MenuPreference asItemMenus(int iconRes, String title, SparseArray<String> values,
                                             int selectedKey, MenuPreference.OnValueSelectedListener listener) {
        MenuPreference item = init(new MenuPreference(), iconRes, title, null, null);
        item.setValues(values);
        item.setSelectedKey(selectedKey);
        item.listener = listener;
        return item;
    }

    /** Menu values from an array: each value's index is its key. */
    public static MenuPreference asItemMenus(int iconRes, String title, String[] values,
                                             int selectedKey, MenuPreference.OnValueSelectedListener listener) {
        SparseArray<String> keyed = new SparseArray<>(values.length);
        for (int i = 0; i < values.length; i++) {
            keyed.put(i, values[i]);
        }
        return asItemMenus(iconRes, title, keyed, selectedKey, listener);
    }

    public static ChoicePreference asItemMenusWithSummary(int iconRes, String title, SparseArray<String> values,
                                                          int selectedKey, ChoicePreference.ChoiceListener listener) {
        ChoicePreference item = init(new ChoicePreference(), iconRes, title, null, null);
        item.values = values;
        item.setSelectedKey(selectedKey);
        item.listener = listener;
        return item;
    }

    public boolean isEnable() {
        return enabled;
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    public void enableCorner(int cornerStyle) {
        this.cornerStyle = cornerStyle;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    /**
     * Handles a tap on the row; true when the item consumed it.
     */
    public boolean onItemClick() {
        return false;
    }

    public void onDestroy() {
    }

    private static void setTreeEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTreeEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Shows title, summary, icon and end text, and the enabled state over the whole row.
     */
    public void onBindViewHolder(PreferenceAdapter.PreferenceViewHolder holder) {
        if (holder.titleView != null) {
            holder.titleView.setText(title);
        }
        if (holder.summaryView != null) {
            String text = endSummary != null ? endSummary : summary;
            holder.summaryView.setText(text);
            holder.summaryView.setVisibility(summaryHide || TextUtils.isEmpty(text) && !showRightArrow ? View.GONE : View.VISIBLE);
        }
        if (holder.titleDot != null) {
            holder.titleDot.setVisibility(showTitleDotIcon ? View.VISIBLE : View.GONE);
        }
        if (cornerStyle != 0 && holder.itemView2 instanceof LauRoundLinearLayout) {
            ((LauRoundLinearLayout) holder.itemView2).setCornerStyle(cornerStyle);
        }
        boolean hasIcon = showIcon && iconRes != 0;
        if (holder.iconView != null) {
            if (hasIcon) {
                holder.iconView.setImageResource(iconRes);
            }
            holder.iconView.setVisibility(hasIcon ? View.VISIBLE : View.GONE);
        }
        if (holder.iconFrame != null) {
            holder.iconFrame.setVisibility(hasIcon ? View.VISIBLE : View.GONE);
        }
        View arrow = holder.findView(R.id.arrow_right);
        if (arrow != null) {
            arrow.setVisibility(showRightArrow ? View.VISIBLE : View.GONE);
        }
        if (itemType == TYPE_NORMAL || itemType == TYPE_SWITCH) {
            setTreeEnabled(holder.itemView2, enabled);
            holder.itemView2.setAlpha(enabled ? 1f : 0.5f);
        }
    }
}
