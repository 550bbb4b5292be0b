/*
 * A base fragment that lists setting items in a RecyclerView. onViewCreated creates the item list,
 * lets the subclass fill it through createPreferences and addPreference, and applies the icon
 * setting. It then wires a PreferenceAdapter whose clicks come back to onItemClick. A click marks
 * the row for title marquee, closes menu popups, lets the item handle the click and otherwise
 * starts the item's intent. The notify and remove helpers use an item's index in preferences, the
 * list given to the adapter, as its adapter position.
 */
package com.transsion.xlauncher.library.settingbase;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.transsion.itel.launcher.R;

import app.launcher.util.AppHelper;
import app.launcher.util.ItelUtils;
import app.log.AppLog;

import java.util.ArrayList;
import java.util.List;

public abstract class PreferenceFragmentCompat extends Fragment implements PreferenceAdapter.OnItemClickListener {
    private PreferenceAdapter adapter;
    public boolean showDivider;
    private boolean showIcons;
    private List<BaseSettingItem> preferences;
    protected boolean paused = false;
    /**
     * The holder whose title marquee is running, so at most one row scrolls at a time.
     */
    private PreferenceAdapter.PreferenceViewHolder selectedHolder;
    private RecyclerView recyclerView;

    protected abstract void createPreferences();

    /**
     * Switching rows stops the old title's marquee and starts the new one. A null holder, or the
     * row already selected, changes nothing.
     */
    private void selectHolder(PreferenceAdapter.PreferenceViewHolder preferenceViewHolder) {
        PreferenceAdapter.PreferenceViewHolder preferenceViewHolder2 = this.selectedHolder;
        if (preferenceViewHolder2 != preferenceViewHolder && preferenceViewHolder != null) {
            if (preferenceViewHolder2 != null && (preferenceViewHolder2.titleView instanceof MarqueeText)) {
                ((MarqueeText) this.selectedHolder.titleView).setMarquee(false);
            }
            this.selectedHolder = preferenceViewHolder;
            if (preferenceViewHolder.titleView instanceof MarqueeText) {
                ((MarqueeText) preferenceViewHolder.titleView).setMarquee(true);
            }
        }
    }

    /**
     * The list is created in onViewCreated, so items added before then are silently dropped.
     * createPreferences is the point where adding works.
     */
    protected final void addPreference(@NonNull BaseSettingItem baseSettingItem) {
        List<BaseSettingItem> list = this.preferences;
        if (list != null) {
            list.add(baseSettingItem);
        }
    }

    public void clearPreferences() {
        List<BaseSettingItem> list = this.preferences;
        if (list != null) {
            list.clear();
        }
    }

    /**
     * Hook for subclasses. Returning true claims the click and keeps onItemClick from starting the
     * item's intent.
     */
    public boolean shouldStartActivity(@NonNull View view, @NonNull BaseSettingItem baseSettingItem, int i) {
        return false;
    }

    /**
     * A non-null bundle is passed to startActivity as options. Null means a plain startActivity.
     */
    public Bundle getActivityOptions(View view) {
        return null;
    }

    protected final int getPreferenceCount() {
        List<BaseSettingItem> list = this.preferences;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    protected final List<BaseSettingItem> getPreferences() {
        return this.preferences;
    }

    /**
     * This and notifyItemChanged do nothing before onViewCreated creates the adapter.
     */
    protected void notifyDataChanged() {
        RecyclerView.Adapter<?> currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.notifyDataSetChanged();
        }
    }

    protected void notifyItemChanged(int i) {
        RecyclerView.Adapter<?> currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.notifyItemChanged(i);
        }
    }

    /**
     * An item that is null or not in the list triggers nothing.
     */
    protected void notifyPreferenceChanged(@Nullable BaseSettingItem baseSettingItem) {
        List<BaseSettingItem> list = this.preferences;
        if (list != null) {
            int indexOf = list.indexOf(baseSettingItem);
            if (indexOf >= 0) {
                notifyItemChanged(indexOf);
            }
        }
    }

    /**
     * Matches items by title text and refreshes only the first match.
     */
    protected void notifyPreferenceTitleChanged(@Nullable CharSequence charSequence) {
        List<BaseSettingItem> list = this.preferences;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(charSequence, this.preferences.get(i).title)) {
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * Removes only when the adapter exists, so before onViewCreated this returns false even for a
     * listed item.
     */
    protected boolean removePreference(@Nullable BaseSettingItem baseSettingItem) {
        List<BaseSettingItem> list = this.preferences;
        int indexOf = list != null ? list.indexOf(baseSettingItem) : -1;
        if (indexOf < 0 || this.adapter == null) {
            return false;
        }
        this.preferences.remove(indexOf);
        this.adapter.notifyItemRemoved(indexOf);
        return true;
    }

    public void removePreferences(@NonNull BaseSettingItem... preferenceArr) {
        for (BaseSettingItem baseSettingItem : preferenceArr) {
            notifyPreferenceChanged(baseSettingItem);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.preference_list_fragment, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        List<BaseSettingItem> list = this.preferences;
        if (list != null && !list.isEmpty()) {
            // Each item gets onDestroy, which in the shown item types dismisses any popup still
            // open.
            for (BaseSettingItem baseSettingItem : this.preferences) {
                if (baseSettingItem != null) {
                    baseSettingItem.onDestroy();
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int i, PreferenceAdapter.PreferenceViewHolder preferenceViewHolder) {
        // The row is selected for marquee even when no item is found. A null item is then logged
        // and the click ends.
        BaseSettingItem baseSettingItem = this.adapter.getItem(i);
        selectHolder(preferenceViewHolder);
        if (baseSettingItem == null) {
            AppLog.error("onItemClick error position=" + i);
            return;
        }
        // Close popup menus that are still showing
        List<BaseSettingItem> list = this.preferences;
        if (list != null && !list.isEmpty()) {
            for (BaseSettingItem baseSettingItem2 : this.preferences) {
                if (baseSettingItem2 instanceof MenuPreference) {
                    baseSettingItem2.onDestroy();
                }
            }
        }
        // The order matters. A disabled item does nothing. The item's own onItemClick runs first,
        // and a true result, such as an opened popup, skips the rest. Next the subclass hook runs.
        // The intent starts only if it exists and neither of those claimed the click.
        if (baseSettingItem.isEnable() && !baseSettingItem.onItemClick() && !shouldStartActivity(view, baseSettingItem, i) && baseSettingItem.intent != null) {
            Bundle activityOptions = getActivityOptions(view);
            Intent intent = baseSettingItem.intent;
            try {
                if (activityOptions != null) {
                    startActivity(intent, activityOptions);
                } else {
                    startActivity(intent);
                }
            } catch (Exception e2) {
                AppLog.error("startActivitySafe error intent=" + intent);
                AppHelper.showShortToastResId(getActivity(), R.string.activity_not_found);
            }
        }
    }

    @Override
    public void onItemLongClick(PreferenceAdapter.PreferenceViewHolder preferenceViewHolder) {
        selectHolder(preferenceViewHolder);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This class only sets paused; subclasses can read it.
        this.paused = true;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Change animations are turned off, so notifyItemChanged updates rows in place without a
        // cross-fade.
        if (this.recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // The list is kept if the view is created again, so createPreferences then runs on the
        // existing items; clearPreferences empties it.
        if (this.preferences == null) {
            this.preferences = new ArrayList<>();
        }
        createPreferences();
        updateIcons();
        this.adapter = new PreferenceAdapter(getActivity(), this.preferences);
        this.adapter.itemClickListener = this;
        this.recyclerView.setAdapter(this.adapter);
        // The space decoration is always added. The divider is added only if showDivider is
        // already true when the view is created.
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.preference_header_item_space)));
        if (this.showDivider) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getResources().getDimensionPixelSize(R.dimen.preference_divider_padding));
            dividerItemDecoration.setDivider(ContextCompat.getDrawable(getActivity(), R.drawable.preference_divider));
            this.recyclerView.addItemDecoration(dividerItemDecoration);
        }
    }

    public void onItemSelected(int i) {
        getPreferenceCount();
        boolean unused = ItelUtils.isSupported;
    }

    /**
     * Updates the items only when the flag changes. This method does not notify the adapter, so
     * bound rows show the change on their next bind.
     */
    public void setShowIcons(boolean flag) {
        if (this.showIcons != flag) {
            this.showIcons = flag;
            updateIcons();
        }
    }

    void updateIcons() {
        List<BaseSettingItem> list = this.preferences;
        if (list != null) {
            for (BaseSettingItem baseSettingItem : list) {
                baseSettingItem.setShowIcon(this.showIcons);
            }
        }
    }
}
