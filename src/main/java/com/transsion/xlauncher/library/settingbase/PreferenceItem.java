/*
 * Models one row of a settings list and binds it to a recycled view holder. The static factories
 * build rows by setting the type, title, summary, icon source and layout resource, and some return
 * switch or choice subclasses instead. onBindViewHolder picks the icon in a fixed order: a
 * non-null imageUrl first, then iconRes, then a live bitmap, and otherwise it hides the icon.
 * Factories that go through initItem or initIconItem leave the row clickable and enabled, but the
 * category factories do not. The last step of each bind applies the enabled flag to every view in
 * the row.
 */
package com.transsion.xlauncher.library.settingbase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.transsion.xlauncher.library.settingbase.PreferenceAdapter.PreferenceViewHolder;

import launcher.library.ui.common.Drawables;
import app.resources2.LayoutIds;
import app.resources2.ViewIds;

/**
 * layoutResId and widgetResId together choose the view type in PreferenceAdapter. Items with the
 * same pair share recycled holders, so onBindViewHolder must reset everything it may have changed.
 */
public class PreferenceItem extends BaseSettingItem {
    /**
     * Copied to holder.movable on every bind, and every factory here sets it to false.
     */
    public boolean movable;
    public boolean clickable;
    /**
     * Starts false and is set only by initItem, initIconItem and setEnabled, so a row built any
     * other way binds with its whole view tree disabled.
     */
    private boolean enabled;
    /**
     * Consulted only in the imageUrl branch, and only when the holder has an iconEditView.
     */
    private boolean editIconVisible;
    /**
     * Gates the iconRes and bitmap branches only, so a non-null imageUrl still shows an icon when
     * this is false.
     */
    private boolean iconVisible = true;
    /**
     * Used only when iconRes is 0, and a recycled bitmap counts as no icon.
     */
    public Bitmap icon;


    /**
     * Pushed to the holder only when the holder has a summaryView.
     */
    protected boolean arrowVisible = true;
    protected boolean hapticEnabled = false;
    /**
     * Copied to holder.checkable on bind; createCheckItemWithValue writes its checked argument
     * here, not into SwitchPreferenceItem.checked.
     */
    public boolean checkable = true;
    public boolean dimmable = true;

    /**
     * Plain clickable row that uses the preference_item layout.
     */
    public static PreferenceItem createItem(int iconRes, String title, String summary, Intent intent) {
        PreferenceItem item = new PreferenceItem();
        initItem(item,iconRes,title,summary,intent);
        item.layoutResId = LayoutIds.preference_item;
        return item;
    }

    /**
     * This does not set layoutResId, so every caller assigns it afterwards. Passing null returns a
     * new item.
     */
    public static PreferenceItem initItem(PreferenceItem item, int iconRes, String title, String summary, Intent intent) {
        if (item == null) item = new PreferenceItem();
        item.itemType = ITEM_NORMAL;
        item.movable = false;
        item.iconRes = iconRes;
        item.title = title;
        item.summary = summary;
        item.clickable = true;
        // Rows built here bind enabled, unlike category rows, which never call this.
        item.enabled = true;
        item.intent = intent;
        return item;
    }

    public static PreferenceItem createAccountHorizontal(int iconRes,String title,String summary) {
        PreferenceItem item = new PreferenceItem();
        initItem(item,iconRes,title,summary,null);
        item.layoutResId = LayoutIds.preference_item_account_horizontal;
        return item;
    }

    /**
     * Category items skip initItem, so enabled stays false and onBindViewHolder disables their whole
     * view tree.
     */
    public static PreferenceItem createCategoryDivider() {
        PreferenceItem item = new PreferenceItem();
        item.itemType = ITEM_CATEGORY;
        item.movable = false;
        item.clickable = false;
        item.layoutResId = LayoutIds.preference_category_divider;
        return item;
    }

    public static PreferenceItem createAccountVertical(int iconRes,String title) {
        PreferenceItem item = new PreferenceItem();
        initItem(item,iconRes,title,"",null);
        item.layoutResId = LayoutIds.preference_item_account_vertical;
        return item;
    }

    public static PreferenceItem createCategory(String title) {
        PreferenceItem item = new PreferenceItem();
        item.itemType = ITEM_CATEGORY;
        item.movable = false;
        item.title = title;
        item.clickable = false;
        item.layoutResId = LayoutIds.preference_category;
        return item;
    }

    public static PreferenceItem createHeadCategory(String title) {
        PreferenceItem item = new PreferenceItem();
        item.itemType = ITEM_HEAD_CATEGORY;
        item.movable = false;
        item.title = title;
        item.clickable = false;
        item.layoutResId = LayoutIds.preference_head_category;
        return item;
    }

    /**
     * Builds through createItem and then replaces the preference_item layout that createItem
     * assigned with the horizontal one.
     */
    public static PreferenceItem createHorizontalItem(int iconRes, String title, String summary, Intent intent) {
        PreferenceItem item = createItem(iconRes,title,summary,intent);
        item.layoutResId = LayoutIds.preference_item_horizontal;
        return item;
    }

    /**
     * Summary is null here because the option, selection and listener are set on the choice
     * subclass after initItem.
     */
    public static MenuChoicePreference createChoiceItem(int iconRes, String title, SparseArray<String> options,
                                                        int selectedKey, MenuChoicePreference.OnMenuOptionSelectedListener listener) {
        MenuChoicePreference item = new MenuChoicePreference();
        initItem(item,iconRes,title,null,null);
        item.layoutResId = LayoutIds.preference_item;
        item.setOptions(options);
        item.setSelectedKey(selectedKey);
        item.setSelectListener(listener);
        return item;
    }

    /**
     * Same as createChoiceItem, but the options come from a plain array instead of keyed entries.
     */
    public static MenuChoicePreference createArrayChoiceItem(int iconRes, String title, String[] options,
                                                        int selectedKey, MenuChoicePreference.OnMenuOptionSelectedListener listener) {
        MenuChoicePreference item = new MenuChoicePreference();
        initItem(item,iconRes,title,null,null);
        item.layoutResId = LayoutIds.preference_item;
        item.setOptions(options);
        item.setSelectedKey(selectedKey);
        item.setSelectListener(listener);
        return item;
    }

    /**
     * Uses the layout with a summary, unlike the menu choice rows, which use preference_item.
     */
    public static PopupChoicePreference createChoiceWithSummaryItem(int iconRes, String title, SparseArray<String> options,
                                                                    int selectedKey, PopupChoicePreference.OnOptionSelectedListener listener) {
        PopupChoicePreference item = new PopupChoicePreference();
        initItem(item,iconRes,title,null,null);
        item.layoutResId = LayoutIds.preference_item_with_summary;
        item.setOptions(options);
        item.setSelectedKey(selectedKey);
        item.setSelectListener(listener);
        return item;
    }

    /**
     * Picks the layout by summary: null or "" gives preference_item_check, and any text gives
     * preference_item_with_switch; both layouts share the switch widget.
     */
    public static SwitchPreferenceItem createCheckItem(int iconRes, String title, String summary) {
        SwitchPreferenceItem item = new SwitchPreferenceItem();
        initItem(item,iconRes,title,summary,null);
        if (TextUtils.isEmpty(summary)) {
            item.layoutResId = LayoutIds.preference_item_check;
        } else {
            item.layoutResId = LayoutIds.preference_item_with_switch;
        }
        item.widgetResId = LayoutIds.preference_item_widget_switch;
        // SwitchPreferenceItem looks up this id to find the switch inside the row.
        item.widgetId = ViewIds.switch_button;
        // Has to come after initItem, which resets itemType to ITEM_NORMAL.
        item.itemType = ITEM_WIDGET;
        return item;
    }

    /**
     * Always uses the hide-app layout, whatever the summary is.
     */
    public static SwitchPreferenceItem createHideAppSwitch(int iconRes, String title, String summary) {
        SwitchPreferenceItem item = new SwitchPreferenceItem();
        initItem(item,iconRes,title,summary,null);
        item.layoutResId = LayoutIds.preference_item_hideapp;
        item.widgetResId = LayoutIds.preference_item_widget_switch;
        item.widgetId = ViewIds.switch_button;
        item.itemType = ITEM_WIDGET;
        return item;
    }

    public static SwitchPreferenceItem createCheckItemWithValue(int iconRes, String title, String summary, int value,boolean checked) {
        SwitchPreferenceItem item = new SwitchPreferenceItem();
        initItem(item,iconRes,title,summary,null);
        if (TextUtils.isEmpty(summary)) {
            item.layoutResId = LayoutIds.preference_item_check;
        } else {
            item.layoutResId = LayoutIds.preference_item_with_switch;
        }
        item.widgetResId = LayoutIds.preference_item_widget_switch;
        item.widgetId = ViewIds.switch_button;
        item.itemType = ITEM_WIDGET;
        // Kept so callers can read it back through getExtraValue.
        item.extraValue = value;
        // SwitchPreferenceItem.checked stays false here; the argument only reaches
        // holder.checkable on bind.
        item.checkable = checked;
        return item;
    }

    public static PreferenceItem createArrowItem(int iconRes, String title, String summary, Intent intent) {
        PreferenceItem item = new PreferenceItem();
        initItem(item,iconRes,title,summary,intent);
        item.layoutResId = LayoutIds.preference_item_with_right_arrow;
        return item;
    }

    /**
     * Works like initItem but stores a bitmap and leaves iconRes untouched; because bind prefers
     * iconRes, the bitmap shows only while iconRes is 0.
     */
    public static PreferenceItem initIconItem(PreferenceItem item, Bitmap iconbtm, String title, String summary, Intent intent) {
        if (item == null) item = new PreferenceItem();
        item.itemType = ITEM_NORMAL;
        item.movable = false;
        item.icon = iconbtm;
        item.title = title;
        item.summary = summary;
        item.clickable = true;
        item.enabled = true;
        item.intent = intent;
        return item;
    }

    /**
     * Switch row with a bitmap icon; its holder's unreadBadge follows the checked state in
     * SwitchPreferenceItem.
     */
    public static SwitchPreferenceItem createUnreadBadgeItem(Bitmap icon, String title, String summary) {
        SwitchPreferenceItem item = new SwitchPreferenceItem();
        initIconItem(item, icon,title,summary,null);
        item.layoutResId = LayoutIds.preference_item_unread_badge;
        item.widgetResId = LayoutIds.preference_item_widget_switch;
        item.widgetId = ViewIds.switch_button;
        item.itemType = ITEM_WIDGET;
        return item;
    }

    /**
     * Sets the flag on the root and then recurses depth-first into each child, so every descendant
     * ends with the same enabled state.
     */
    private void setViewTreeEnabled(View rootView,boolean enabled) {
        rootView.setEnabled(enabled);
        if (rootView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) rootView;
            for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                setViewTreeEnabled(parent.getChildAt(i), enabled);
            }
        }
    }

    public void setArrowVisible(boolean visible) {
        arrowVisible = visible;
    }
    public void setEditIconVisible(boolean visible) {
        editIconVisible = visible;
    }

    public int extraValue;

    public int getExtraValue() {
        return extraValue;
    }
    
    public void setIconVisible(boolean visible) {
        this.iconVisible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Every holder field touched here is reassigned on each bind, because a recycled holder keeps
     * the values from the previous item.
     */
    public void onBindViewHolder(PreferenceViewHolder holder) {
        holder.rootView.setHapticFeedbackEnabled(hapticEnabled);
        holder.movable = movable;
        holder.rootView.setClickable(clickable);
        holder.checkable = checkable;
        holder.dimmable = dimmable;
        if (holder.iconView != null && holder.iconFrame != null) {
            // Reset to visible first because an earlier bind may have hidden them.
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconFrame.setVisibility(View.VISIBLE);
            // A non-null imageUrl wins over iconRes and the bitmap, even when iconVisible is
            // false.
            if(imageUrl != null) {
                if(holder.iconEditView != null) {
                    holder.iconEditView.setVisibility(editIconVisible ? View.VISIBLE : View.GONE);
                }
                // An empty URL shows the default avatar straight away, without starting a load.
                if(imageUrl.isEmpty()) {
                    holder.iconView.setImageDrawable(holder.iconView.getResources().getDrawable(Drawables.account_default_avater));
                }else{
                    // Using the application context ties the load to the application's lifecycle,
                    // not the screen's; the default avatar is shown while loading and on error.
                    Glide.with(holder.context.getApplicationContext())
                            .asBitmap().load(imageUrl)
                            .placeholder(holder.iconView.getResources().getDrawable(Drawables.account_default_avater))
                            .error(holder.iconView.getResources().getDrawable(Drawables.account_default_avater))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new BitmapImageViewTarget(holder.iconView) {
                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    // The default avatar is set again after super so a failed load
                                    // always leaves it visible.
                                    super.onLoadFailed(errorDrawable);
                                    holder.iconView.setImageDrawable(holder.iconView.getResources().getDrawable(Drawables.account_default_avater));
                                }

                                @Override
                                protected void setResource(Bitmap resource) {
                                    // Wraps the decoded bitmap in a circular drawable, so avatars
                                    // are drawn round.
                                    Context context = holder.iconView.getContext();
                                    RoundedBitmapDrawable roundedDrawable =
                                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                    roundedDrawable.setCircular(true);
                                    holder.iconView.setImageDrawable(roundedDrawable);
                                }
                            });
                }
            }else if(iconRes != 0 && iconVisible) {
                // A resource icon takes precedence over a bitmap icon.
                holder.iconView.setImageResource(iconRes);
            } else if(icon != null && !icon.isRecycled() && iconVisible) {
                holder.iconView.setImageBitmap(icon);
            } else {
                // GONE removes the icon and frame from the layout, so rows with no icon source or
                // with iconVisible false keep no empty space.
                holder.iconView.setVisibility(View.GONE);
                holder.iconFrame.setVisibility(View.GONE);
            }
        }
        if (holder.titleView != null) {
            holder.titleView.setText(title);
            // The title also serves as the whole row's accessibility description.
            holder.rootView.setContentDescription(title);
        }
        if (holder.summaryView != null) {
            holder.summaryView.setText(summary);
            // The arrow setting is applied only to holders that have a summary view.
            holder.setArrowVisible(arrowVisible);
        }
        if (holder.titleView != null) {
            // The title view's description is replaced with the summary, so it is null when the
            // summary is null.
            holder.titleView.setContentDescription(summary);
        }
        // Runs last so it covers every view changed above, including any widget area.
        setViewTreeEnabled(holder.rootView,isEnabled());
    }

    /**
     * No-op hook that subclasses can override.
     */
    public void onDestroy() {
        //nothing to do
    }

    /**
     * The base row does nothing special on a click and returns false.
     */
    public boolean onItemClick() {
        return false;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    /**
     * Row kinds stored in itemType; category factories set 1 or 2, switch factories set 3, and
     * initItem sets 0.
     */
    public static final int ITEM_NORMAL = 0;
    public static final int ITEM_CATEGORY = 1;
    public static final int ITEM_HEAD_CATEGORY = 2;
    public static final int ITEM_WIDGET = 3;
    /**
     * Null means the row is not an avatar row; "" shows the default avatar; any other value is
     * loaded through Glide.
     */
    public String imageUrl;
}
